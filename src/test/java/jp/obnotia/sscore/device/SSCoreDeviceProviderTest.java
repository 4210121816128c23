/*
 * Tests the device, app-info and reachability providers against Robolectric's telephony, display
 * and connectivity shadows. The two providers hand a Result to a callback; record collects them in
 * order and asserts that each arrives on the main thread, so results are read only after the main
 * looper is drained. Reachability is checked by changing the active network's capabilities and
 * info and reading the connection reported each time.
 */
package jp.obnotia.sscore.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SSCoreDeviceProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Result> results = new ArrayList<>();

    /**
     * Fails the test from inside the callback if a provider answers off the main thread.
     */
    private void record(Result result) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        results.add(result);
    }

    @Test
    public void deviceAndAppInfoArriveOnTheMainLooper() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("44010");
        new SSCoreDeviceProvider(app).provideDevice(this::record);
        new SSCoreAppInfoProvider(app).provideAppInfo(this::record);
        // Nothing arrives synchronously: both answers are posted to the main looper and appear
        // only after idle, device first, then app info.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        SSCoreDevice device = (SSCoreDevice) results.get(0).value.unwrap();
        assertEquals("Android", device.os);
        // The operator code is split after its third digit, 44010 giving 440-10.
        assertEquals("440-10", device.carrierNumber);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, device.screenWidthInPixels);
        SSCoreAppInfo info = (SSCoreAppInfo) results.get(1).value.unwrap();
        assertEquals("elsaren.exphonebook", info.appId);
        assertEquals("1.4", info.appVersion);
    }

    @Test
    public void nullContextFails() {
        // A null context still yields one failed Result from each provider rather than a thrown
        // exception, and each carries its provider's own exception type.
        new SSCoreDeviceProvider(null).provideDevice(this::record);
        new SSCoreAppInfoProvider(null).provideAppInfo(this::record);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(results.get(0).isSuccess());
        assertTrue(results.get(0).error.forced() instanceof SSCoreDeviceProvidable.DeviceException);
        assertTrue(results.get(1).error.forced() instanceof SSCoreAppInfoProvidable.AppInfoException);
    }

    @Test
    public void reachabilityFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // The same capabilities object is changed below, so each getConnection reads the
        // transports as they are at that moment.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        SSCoreReachability.Reachable reachable = SSCoreReachability.getInstance();

        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Wi-Fi maps to WIFI; once it is removed and cellular added, the answer is CELLULAR, and
        // Reachability counts that network as reachable.
        assertEquals(SSCoreReachability.Connection.WIFI, reachable.getConnection(Optional.of(app)));
        shadowOf(capabilities).removeTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(SSCoreReachability.Connection.CELLULAR, reachable.getConnection(Optional.of(app)));
        assertTrue(new SSCoreReachability.Reachability(app).isReachable());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnected active network info gives UNAVAILABLE even though the capabilities still
        // list cellular, and the network then counts as unreachable.
        assertEquals(SSCoreReachability.Connection.UNAVAILABLE, reachable.getConnection(Optional.of(app)));
        assertFalse(new SSCoreReachability.Reachability(app).isReachable());
        // An empty context also gives UNAVAILABLE.
        assertEquals(SSCoreReachability.Connection.UNAVAILABLE, reachable.getConnection(Optional.of(null)));
    }
}
