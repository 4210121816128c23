/*
 * Checks that the debug screen joins the application's purchase cache through restore and leaves
 * the cache's listener list when destroyed, so the cache keeps no reference to a dead activity.
 */
package elsaren.global.screen;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.core.BaseApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JDBGActivityTest {
    @Test
    public void unregistersFromThePurchaseCacheOnClose() {
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final ActivityController<JDBGActivity> c = Robolectric.buildActivity(JDBGActivity.class,
                new Intent(app, JDBGActivity.class)).setup();
        final JDBGActivity a = c.get();
        app.getCache().restore(a);
        // The private listeners field is read by reflection; the same list object is kept, so the
        // second check sees its state after destroy.
        final List<?> listeners = ReflectionHelpers.getField(app.getCache(), "listeners");
        assertTrue(listeners.contains(a));

        c.pause().stop().destroy();
        assertFalse(listeners.contains(a));
    }
}
