/*
 * Follows one interstitial through adsBridge. show starts InterAdActivity from the host screen,
 * the test builds that activity from the captured intent, and idling the main looper lets the ad
 * run to its end. The run callback passed to show must then have fired exactly once.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.core.BaseApplication;
import callbacks.RunCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterAdActivityTest {
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>emptyMap());
    }

    /** adsBridge picks the interstitial, InterAdActivity shows the Unity ad and calls back once. */
    @Test
    public void showsTheUnityInterstitialAndCallsBackOnce() {
        // The ad setup comes from the mb_lvad0 remote-config default; the After method empties the
        // defaults so later tests start without it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("mb_lvad0", "1,8,86400,ins"));
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final BaseActivity host = Robolectric.buildActivity(TrialActivity.class).setup().get();
        final int[] runs = {0};

        app.adsBridge.show(host, new RunCallback() {
            @Override
            protected void onRun() {
                runs[0]++;
            }
        });
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterAdActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so the ad screen is built by hand from the
        // same intent to make it run.
        final InterAdActivity ad = Robolectric.buildActivity(InterAdActivity.class, started).setup().get();
        // Twenty seconds of looper time are allowed for the ad to load, show and close before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);

        assertTrue(ad.adLoader.isBlocked());
        assertTrue(ad.isFinishing());
        assertEquals(1, runs[0]);
    }
}
