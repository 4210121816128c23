/*
 * Tests how the Unity Ads manager tracks per-type loading and ready bits and how it answers load
 * listeners. The manager is taken from the application and initialised before each test, with the
 * main looper drained until the SDK reports initialised. In these tests the rewardedVideo
 * placement uses type 2 and inter uses type 1.
 */
package unityads;

import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BaseApplication;
import elsaren.global.ads.AdDisplayHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsManagerTest {
    private UnityAdsManager m;

    /**
     * Keeps every onLoaded answer in order, so a test sees both how many answers came and which.
     */
    static class Recorder extends AdDisplayHelper.AdListener {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onLoaded(boolean ok) {
            got.add(ok);
        }
    }

    @Before
    public void initialized() {
        m = ((BaseApplication) RuntimeEnvironment.getApplication()).unityAds;
        m.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityAds.isInitialized());
    }

    @Test
    public void loadMovesItsOwnBitFromLoadingToReady() {
        final Recorder a = new Recorder(), b = new Recorder(), c = new Recorder();
        assertTrue(m.loadPlacement("rewardedVideo", a));
        assertTrue(m.loadPlacement("rewardedVideo", b));
        // Two loads of the same placement while one is pending both return true and share the one
        // loading bit.
        assertTrue(m.isLoading(2));
        assertFalse(m.isTypeReady(2));

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(m.isLoading(2));
        // Draining the looper finishes the load: bit 2 moves from loading to ready, bit 1 is
        // untouched, and each waiting listener hears true exactly once.
        assertTrue(m.isTypeReady(2));
        assertFalse(m.isTypeReady(1));
        assertEquals(Arrays.asList(true), a.got);
        assertEquals(Arrays.asList(true), b.got);

        // already ready: answered at once
        assertTrue(m.loadPlacement("rewardedVideo", c));
        assertEquals(Arrays.asList(true), c.got);
        // clearLoaded drops the ready bit of type 2 alone.
        m.clearLoaded(2);
        assertFalse(m.isTypeReady(2));
    }

    @Test
    public void failedLoadClearsTheBitsAndFailsEveryWaitingListener() {
        final Recorder a = new Recorder(), b = new Recorder();
        m.loadPlacement("inter", a);
        m.loadPlacement("rewardedVideo", b);
        // The failure is called directly, before the looper runs, so both loads are still pending.
        m.onUnityAdsFailedToLoad("inter", UnityAds.UnityAdsLoadError.NO_FILL, "no fill");
        assertFalse(m.isLoading(1));
        assertTrue(m.isLoading(2));
        assertFalse(m.isTypeReady(1));
        assertEquals(Arrays.asList(false), a.got);
        // Only bit 1 is cleared, yet the rewardedVideo listener also hears false: a failure
        // answers every waiting listener.
        assertEquals(Arrays.asList(false), b.got);
        // unknown placements are never ready
        assertFalse(m.canShow("banner"));
    }
}
