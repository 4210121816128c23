/*
 * Covers the subscription screen and its static launch routing with BillingClient test purchases.
 * With no purchases the plan table and status views stay empty or hidden. Once a monthly purchase
 * is set, either the restore button or a cache restore makes it visible to the screen and to
 * launch.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.IdRes;

@RunWith(RobolectricTestRunner.class)
public class JSubsActivityTest {
    /**
     * A monthly purchase with only productId and purchaseTime in its JSON and an empty signature;
     * the cancel and pre-subscription tests reuse it.
     */
    static Purchase monthly() throws Exception {
        return new Purchase("{\"productId\":\"monthly\",\"purchaseTime\":1700000000000}", "");
    }

    /**
     * Returns and removes the oldest activity start Robolectric recorded, so each call sees the
     * next one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unpaidShowsNoPlanAndRestoreFindsANewPurchase() throws Exception {
        final JSubsActivity a = Robolectric.buildActivity(JSubsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) a.findViewById(IdRes.optionTable)).getChildCount());
        assertFalse(a.monthlyPriceView.isShown());
        assertFalse(a.statusView.isShown());

        a.findViewById(IdRes.purchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid tap on purchase must open an alert dialog.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        a.findViewById(IdRes.manageButton).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions", nextStarted().getDataString());

        // Bought elsewhere: restore asks the store again and the screen refreshes when it answers.
        BillingClient.setTestPurchases(a, monthly());
        a.findViewById(IdRes.restoreButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the owned plan's price view shows, reading Subscribed; the yearly view is
        // INVISIBLE, which keeps its layout space, not GONE.
        assertEquals(View.VISIBLE, a.monthlyPriceView.getVisibility());
        assertEquals("Subscribed", a.monthlyPriceView.getText().toString());
        assertEquals(View.INVISIBLE, a.yearlyPriceView.getVisibility());
        assertTrue(a.hasAccess());
    }

    @Test
    public void launchPicksTheScreenByPurchases() throws Exception {
        final JSubsActivity a = Robolectric.buildActivity(JSubsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no purchase cached, launch opens this screen itself.
        JSubsActivity.launch(a);
        assertEquals(JSubsActivity.class.getName(), nextStarted().getComponent().getClassName());

        BillingClient.setTestPurchases(a, monthly());
        // The cache is refreshed and the looper drained before launch is called again.
        a.app.getCache().restore(a);
        shadowOf(Looper.getMainLooper()).idle();
        JSubsActivity.launch(a);
        assertEquals(JSubsBeforeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A new instance built after the refresh lists the owned plan as the only table row.
        final JSubsActivity b = Robolectric.buildActivity(JSubsActivity.class).setup().get();
        final ViewGroup table = b.findViewById(IdRes.optionTable);
        assertEquals(1, table.getChildCount());
        assertTrue(((TextView) table.getChildAt(0)).getText().toString().startsWith("monthly"));
    }
}
