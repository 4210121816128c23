package elsaren.global.ads;

import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.socdm.adgeneration.ADG;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.IdRes;
import elsaren.exphonebook.MainActivity;
import elsaren.global.screen.BaseActivity;
import elsaren.global.screen.GLInfoActivity;
import elsaren.global.view.LineArea;
import widget.AdContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InlineAdControllerTest {
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<String, Object>());
    }

    /**
     * On the main screen the Audience Network ads come first (installed from the store, so
     * they pass the installer check) but never fill; the controller falls back to the Unity banner,
     * shows it in the adArea and records the show in its cap file under img38.
     */
    @Test
    public void mainScreenFallsBackToTheNextNetworkAndShowsItsBanner() {
        // Installer and initiator both set to the store package, so the Audience Network ads pass
        // the installer check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo(
                RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending", "com.android.vending");
        // Per network in JAdNet order: name, then ban, nat, ins, rew priorities.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("mb_ad_prio",
                "gs,-,-,-,-,fb,1,1,-,-,al,-,-,-,-,nd,-,-,-,-,am,-,-,-,-,ag,3,-,-,-,un,2,-,-,-"));

        // From the record: fb ban 1 and nat 1, un ban 2, ag ban 3, so the list is fb, fb, un, then
        // ag.
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LineArea area = a.findViewById(IdRes.adArea);
        // The SDK reports its failures 500 ms after each load.
        for (int i = 0; i < 20 && area.getChildCount() == 0; i++) {
            // At most 20 simulated seconds; stops as soon as a banner is in the area.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        assertTrue(a.adController instanceof InlineAdController);
        final InlineAdController c = (InlineAdController) a.adController;
        assertEquals(JAdNet.fb, c.ads.get(0).getNet());
        assertTrue(c.ads.get(0).isErrored() && c.ads.get(1).isErrored());
        assertEquals(JAdNet.un, area.shownAd.getNet());
        assertEquals(1, area.getChildCount());
        assertTrue(area.getChildAt(0) instanceof BannerView);
        // The default cap "8/24H" keeps eight timestamps.
        assertEquals(64, new File(a.getFilesDir(), "img38/un_bv").length());

        // A tap on the banner reports a click and releases it: the next network's banner takes
        // the area and a fresh Unity banner takes the released one's place in the list.
        final ViewAd clicked = area.shownAd;
        area.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Eight longs of 8 bytes each: 64 bytes for the click file too.
        assertEquals(64, new File(a.getFilesDir(), "img38/un_bc").length());
        assertEquals(JAdNet.ag, area.shownAd.getNet());
        assertTrue(area.getChildAt(0) instanceof ADG);
        // Index 2 is un's place, after the two fb ads.
        assertTrue(c.ads.get(2) != clicked && !c.ads.get(2).isReleased());
    }

    /** Pauses and resumes the screen, returning what its controller's listener and presenter heard. */
    private static List<String> pauseAndResume(ActivityController<? extends BaseActivity> screen, ViewAd owner) {
        final List<String> heard = new ArrayList<>();
        final BaseInlineAdController c = screen.get().adController;
        // The listener records onStart and onStop; onDone is not part of the expected sequence.
        c.addCallback(new AdListener() {
            @Override public void onDone() { }
            @Override public void onStart() { heard.add("start"); }
            @Override public void onStop() { heard.add("stop"); }
        });
        // An inner presenter bound to owner, which the controller pauses and resumes with the
        // screen.
        c.bindAdView(owner, owner.new AdPresenter() {
            @Override public void bind(AdContainer parent, ViewGroup adView) { }
            @Override public void unbind() { }
            @Override public void onPaused() { heard.add("paused"); }
            @Override public void onResumed() { heard.add("resumed"); }
        });
        screen.pause();
        // Marks the boundary: everything before it came from pause(), everything after from
        // resume().
        heard.add("|");
        screen.resume();
        return heard;
    }

    @Test
    public void pausingAndResumingTheScreenPausesAndResumesItsAds() {
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewAd owner = ((InlineAdController) main.get().adController).ads.get(0);
        assertEquals(List.of("stop", "paused", "|", "start", "resumed"), pauseAndResume(main, owner));

        final ActivityController<GLInfoActivity> info = Robolectric.buildActivity(GLInfoActivity.class).setup();
        assertTrue(info.get().adController instanceof QueuedAdLoader);
        // The owner from the main screen is reused; the queued loader must give the same sequence
        // as the inline controller.
        assertEquals(List.of("stop", "paused", "|", "start", "resumed"), pauseAndResume(info, owner));
    }
}
