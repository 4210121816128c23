/*
 * Checks the screen shown before subscribing: it lists owned plans by product id, shows an empty
 * message when there are none, and its continue button opens the subscription screen and closes
 * this one.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BaseApplication;
import app.core.IdRes;

@RunWith(RobolectricTestRunner.class)
public class JSubsBeforeActivityTest {
    @Test
    public void listsOwnedPlansAndContinuesToTheSubscriptionScreen() throws Exception {
        JSubsBeforeActivity a = Robolectric.buildActivity(JSubsBeforeActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) a.findViewById(IdRes.listContainer)).getChildCount());
        assertTrue(a.findViewById(IdRes.emptyMessageView).isShown());

        // A monthly test purchase is set and the cache refreshed; the first instance is then
        // replaced, since only a newly built one is checked for the row.
        BillingClient.setTestPurchases(a, JSubsActivityTest.monthly());
        ((BaseApplication) RuntimeEnvironment.getApplication()).getCache().restore(a);
        shadowOf(Looper.getMainLooper()).idle();
        a = Robolectric.buildActivity(JSubsBeforeActivity.class).setup().get();
        final ViewGroup list = a.findViewById(IdRes.listContainer);
        assertEquals(1, list.getChildCount());
        assertEquals("monthly", ((TextView) list.getChildAt(0)).getText().toString());
        assertFalse(a.findViewById(IdRes.emptyMessageView).isShown());

        // Continue must both start the subscription screen and finish this one.
        a.findViewById(IdRes.continueButton).performClick();
        assertEquals(JSubsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
