/*
 * Checks how adsBridge.getAdType reads a comma-separated remote config string. A first field of 1
 * allows ads, and the third field is an expiry in seconds after the last show (alcool). The
 * trailing ins and rew entries choose the type. Installs older than 30 days, judged from msNew,
 * read "mb_lvad1" instead of "mb_lvad0".
 */
package elsaren.global.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.BaseApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayHelperTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    private static void remote(String key, String value) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(key, value));
    }

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>emptyMap());
    }

    @Test
    public void typeFollowsTheConfigStringOfTheInstallAge() {
        // this app is an active target: its default "0,..." shows nothing
        assertEquals(0, app.adsBridge.getAdType());
        remote("mb_lvad0", "1,8,86400,ins");
        assertEquals(1, app.adsBridge.getAdType());
        remote("mb_lvad0", "1,8,86400,ins,rew");
        // Adding "rew" raises the type to 2, and a first field of 2 instead of 1 turns ads off.
        assertEquals(2, app.adsBridge.getAdType());
        remote("mb_lvad0", "2,8,86400,ins,rew");
        assertEquals(0, app.adsBridge.getAdType());

        // installs 30 days old and more read "_lvad1"
        remote("mb_lvad0", "1,8,86400,ins");
        app.getConfig().msNew = System.currentTimeMillis() - 31 * 86400000L;
        // With msNew 31 days back, the lookup moves to mb_lvad1, which is still unset here, so the
        // mb_lvad0 value no longer applies.
        assertEquals(0, app.adsBridge.getAdType());
        remote("mb_lvad1", "1,8,86400,rew");
        assertEquals(2, app.adsBridge.getAdType());
    }

    @Test
    public void noAdWithinTheExpiryWindowOfTheLastShow() {
        final long now = System.currentTimeMillis();
        remote("mb_lvad0", "1,8,60,ins");
        // A last show 30 s ago falls inside the 60 s expiry, so there is no ad; at 61 s ago it is
        // past the expiry.
        app.getConfig().alcool = now - 30 * 1000L;
        assertEquals(0, app.adsBridge.getAdType());
        app.getConfig().alcool = now - 61 * 1000L;
        assertEquals(1, app.adsBridge.getAdType());
        // an empty expiry field falls back to one day
        remote("mb_lvad0", "1,8,,ins");
        // alcool is still 61 s back, which lies inside the one-day fallback.
        assertEquals(0, app.adsBridge.getAdType());
    }
}
