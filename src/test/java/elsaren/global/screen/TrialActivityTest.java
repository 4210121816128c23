/*
 * Follows one rewarded-trial flow end to end: the trial screen starts the reward activity, the
 * reward activity's work runs while the main looper advances a second, and the trial screen then
 * finishes with RESULT_OK. The stored trial time is read back by decrypting it and by loading the
 * settings afresh.
 */
package elsaren.global.screen;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.IdRes;
import app.crypto.SecretStore;
import elsaren.exphonebook.ConfigCommon;
import elsaren.global.keep.ConfigBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {
    /** Watch -> RewardActivity -> Unity rewarded ad completes -> trial time stored encrypted, saved, RESULT_OK. */
    @Test
    public void completedRewardExtendsTheTrial() throws Exception {
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final ActivityController<TrialActivity> trial = Robolectric.buildActivity(TrialActivity.class).setup();
        final long before = System.currentTimeMillis();

        trial.get().findViewById(IdRes.watchButton).performClick();
        // The watch button starts the reward screen through the application, so the intent is
        // taken from the application's shadow and used to build that activity.
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
        final RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, started).setup().get();
        // Advancing the looper by one second lets the reward screen's posted and delayed work run
        // to its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // After the completed reward, the reward screen's ad loader reports itself blocked.
        assertTrue(reward.adLoader.isBlocked());
        assertEquals(Activity.RESULT_OK, shadowOf(trial.get()).getResultCode());
        assertTrue(trial.get().isFinishing());
        assertEquals(app.getString(AppRes.rewardMessage), ShadowToast.getTextOfLatestToast());

        final String stored = app.getConfig().msTryPur;
        assertNotNull(stored);
        // The stored value decrypts to a millisecond time taken during this test, so it must fall
        // between before and the current time.
        final long t = Long.parseLong(new SecretStore(app).getCipher().decrypt(stored));
        assertTrue(t >= before && t <= System.currentTimeMillis());
        // saved: a fresh load of the settings holds the same value
        assertEquals(stored, ConfigCommon.getInstance(ConfigBase.openDB(app)).msTryPur);
    }
}
