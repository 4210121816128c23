/*
 * Checks that logEvent2 on the application's configStore builds each event's parameter bundle only
 * from the callbacks passed for that event, and that a FirebaseAnalytics instance is held. Both
 * are read from private fields by reflection, so renaming eventParams or firebaseAnalytics breaks
 * this test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Events go to the served Firebase Analytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void eachEventCarriesOnlyItsOwnParameters() {
        app.configStore.logEvent2("j_first", b -> b.putString("a", "1"), b -> b.putInt("n", 2));
        final Bundle sent = ReflectionHelpers.getField(app.configStore, "eventParams");
        assertEquals("1", sent.getString("a"));
        assertEquals(2, sent.getInt("n"));
        app.configStore.logEvent2("j_second", b -> b.putString("b", "3"));
        // sent still refers to the bundle read after the first event, so this passes only if that
        // bundle is reused and emptied of a and n before b is added.
        assertEquals(Collections.singleton("b"), sent.keySet());
        final FirebaseAnalytics fa = ReflectionHelpers.getField(app.configStore, "firebaseAnalytics");
        assertNotNull(fa);
    }
}
