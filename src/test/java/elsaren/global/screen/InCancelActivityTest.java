/*
 * Checks that the purchase cancel screen lists the product ids of the cached purchases, one per
 * line. It is built once with no purchases. The billing client is then given two test purchases
 * and the application's purchase cache is refreshed, and a second instance is built to read the
 * new state.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.IdRes;
import elsaren.exphonebook.App;
import elsaren.exphonebook.ConfigCommon;
import elsaren.global.keep.ConfigBase;

@RunWith(RobolectricTestRunner.class)
public class InCancelActivityTest {
    @Test
    public void listsPurchasesAndClearsInReal() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        InCancelActivity a = Robolectric.buildActivity(InCancelActivity.class).setup().get();
        assertEquals("", ((TextView) a.findViewById(IdRes.titleView)).getText().toString());
        assertFalse(ConfigCommon.getInstance(ConfigBase.openDB(app)).inReal);

        // Only the yearly purchase sets a purchaseState; both must still be listed.
        BillingClient.setTestPurchases(app, JSubsActivityTest.monthly(),
                new Purchase("{\"productId\":\"yearly\",\"purchaseState\":4}", ""));
        app.getCache().restore(a);
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilding the screen makes its setup read the refreshed cache.
        a = Robolectric.buildActivity(InCancelActivity.class).setup().get();
        assertEquals("monthly\nyearly\n", ((TextView) a.findViewById(IdRes.titleView)).getText().toString());
    }
}
