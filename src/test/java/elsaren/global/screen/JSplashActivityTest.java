/*
 * Runs the splash screen on the looper clock to check its order of steps. After window focus it
 * shows its views, waits three seconds and starts the interstitial; once that closes it sends the
 * broadcast carried in the "br" extra, runs the adsBridge listeners and finishes. Animator scale
 * and remote config are reset after each test so other tests see defaults.
 */
package elsaren.global.screen;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.BaseApplication;
import app.core.IdRes;
import callbacks.RunCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// the splash measures its 3 s with System.currentTimeMillis: instrumented, that call follows the looper clock
@Config(instrumentedPackages = "elsaren.global.screen.JSplashActivity")
public class JSplashActivityTest {
    /** Animations off (as the developer option does): the looper clock then moves only by idleFor. */
    private static void setAnimatorDurationScale(float scale) {
        // setDurationScale is a hidden static method of ValueAnimator, so it is reached by
        // reflection; a scale of 0 makes animations end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, scale));
    }

    @After
    public void restore() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>emptyMap());
        setAnimatorDurationScale(1f);
    }

    /** Reveal, wait >= 3 s from first focus, show the ready ad, then broadcast "br", run the listeners, finish. */
    @Test
    public void waitsThreeSecondsShowsTheAdThenBroadcastsAndFinishes() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("mb_lvad0", "1,8,86400,ins"));
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        final int[] runs = {0};
        // The listener counts its runs; the test expects exactly one run and an empty list
        // afterwards.
        app.adsBridge.listeners.add(new RunCallback() {
            @Override
            protected void onRun() {
                runs[0]++;
            }
        });
        setAnimatorDurationScale(0f);
        final Intent intent = new Intent(app, JSplashActivity.class).putExtra("br", new Intent("test.SPLASH_DONE"));
        final ActivityController<JSplashActivity> c = Robolectric.buildActivity(JSplashActivity.class, intent).setup();
        final JSplashActivity splash = c.get();
        // Robolectric's setup does not give the window focus, so it is given here; the wait is
        // counted from this point.
        c.windowFocusChanged(true);
        // 2900 ms is just under the 3000 ms wait: the views must be revealed but no ad screen
        // started yet.
        looper.idleFor(2900, TimeUnit.MILLISECONDS);

        final ViewGroup children = splash.findViewById(IdRes.splashContainer);
        for (int i = 0; i < children.getChildCount(); i++) {
            assertEquals(View.VISIBLE, children.getChildAt(i).getVisibility());
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        // 200 more ms brings the total to 3100 ms, past the wait, so the interstitial must now
        // have been started while the splash stays open.
        looper.idleFor(200, TimeUnit.MILLISECONDS);
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterAdActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        // Building the ad screen by hand lets it run; the extra second lets it close and hand
        // control back to the splash.
        Robolectric.buildActivity(InterAdActivity.class, started).setup();
        looper.idleFor(1, TimeUnit.SECONDS);

        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.stream().filter(b -> "test.SPLASH_DONE".equals(b.getAction())).count());
        assertEquals(1, runs[0]);
        assertTrue(app.adsBridge.listeners.isEmpty());
        assertTrue(splash.isFinishing());
    }
}
