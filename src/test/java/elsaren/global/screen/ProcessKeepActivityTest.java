/*
 * Checks that the process-keeping activity finishes during its own setup.
 */
package elsaren.global.screen;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessKeepActivityTest {
    @Test
    public void finishesAtOnce() {
        // setup runs create through resume, and isFinishing is true only if finish was called in
        // that span.
        assertTrue(Robolectric.buildActivity(ProcessKeepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcessKeepActivity.class)).setup().get().isFinishing());
    }
}
