/*
 * Checks that a plan kept in the config counts until the Play Billing answer arrives on the main
 * looper. After that, the store's purchases replace the cache both in memory and on disk. The
 * purchase helper builds a Purchase from minimal JSON with a fixed purchase time and an empty
 * signature.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import elsaren.exphonebook.App;
import elsaren.exphonebook.ConfigCommon;
import elsaren.global.keep.ConfigBase;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
    }

    static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state + "}", "");
    }

    @Test
    public void storeAnswerReplacesThePersistedCache() throws Exception {
        // A plan kept from an earlier run counts until the store answers.
        app.getConfig().pur.add("monthly");
        // purchaseState 4 for monthly and 0 for yearly, which the asserts after the idle read as
        // PENDING and HAS.
        BillingClient.setTestPurchases(app, purchase("monthly", 4), purchase("yearly", 0));
        final Prefs p = app.getCache();
        // Before the looper runs, statuses come only from the kept plan: monthly is HAS and yearly
        // is NON.
        assertEquals(PurchaseStatus.HAS, p.getMonthlyStatus());
        assertEquals(PurchaseStatus.NON, p.getYearlyStatus());

        // Runs the queued billing callback that delivers the store answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PurchaseStatus.PENDING, p.getMonthlyStatus());
        assertEquals(PurchaseStatus.HAS, p.getYearlyStatus());
        // The pending monthly plan no longer counts as owned, while yearly still makes any_subs
        // true.
        assertTrue(app.hasPurchase("any_subs"));
        assertFalse(app.hasPurchase("monthly"));
        assertEquals(Arrays.asList("yearly", "monthly"), p.purchases.getItems());
        // Only the owned plan gets a non-empty stored value under its key.
        assertNotEquals("", p.getString(p.keyFor("yearly")));
        assertEquals("", p.getString(p.keyFor("monthly")));
        // The answer was saved: a fresh load of the config holds it.
        final ConfigCommon saved = ConfigCommon.getInstance(ConfigBase.openDB(app));
        assertEquals(Collections.singleton("yearly"), saved.pur);
        assertEquals(Long.valueOf(1700000000000L), saved.purMsHis.get(p.keyFor("yearly")));
    }
}
