/*
 * Checks the contacts permission flow of ExActivity. With READ_CONTACTS already granted, it
 * finishes at once with RESULT_OK. Otherwise it requests the permission and waits, then finishes
 * with RESULT_OK after a grant or with RESULT_CANCELED after a refusal while a rationale is still
 * due.
 */
package elsaren.exphonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExActivityTest {
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedReturnsOkAtOnce() {
        shadowOf(app).grantPermissions(CONTACTS);
        final ExActivity a = Robolectric.buildActivity(ExActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void asksThenAnswersOkOnGrantAndFinishesOnRefusal() {
        shadowOf(app).denyPermissions(CONTACTS);
        ExActivity a = Robolectric.buildActivity(ExActivity.class).setup().get();
        // Denied at start, the activity stays open and has asked for READ_CONTACTS.
        assertFalse(a.isFinishing());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(CONTACTS);
        // Delivers the request result by hand, because Robolectric does not answer a permission
        // request; the shadow grant above keeps the package state in line with this array.
        a.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Refused with the rationale still to show: the caller gets no result.
        shadowOf(app).denyPermissions(CONTACTS);
        // Makes shouldShowRequestPermissionRationale return true for contacts in the activity
        // built next.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[0], true);
        a = Robolectric.buildActivity(ExActivity.class).setup().get();
        a.onRequestPermissionsResult(1, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
