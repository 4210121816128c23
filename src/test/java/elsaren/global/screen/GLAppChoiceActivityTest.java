/*
 * Exercises the app choice screen, which receives a preselection in the "datas" extra and hands
 * the final selection back in the "ret" extra. One test checks that an extra pick is merged with
 * the preselection and returned with RESULT_OK. The other feeds a selection too large to return
 * and expects the screen to stay open with a rejection toast.
 */
package elsaren.global.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import app.core.AppRes;
import app.core.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLAppChoiceActivityTest {
    @Before
    public void setUp() {
        // Runs background tasks inline, so the list is ready once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static GLAppChoiceActivity start(String... datas) {
        return Robolectric.buildActivity(GLAppChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GLAppChoiceActivity.class).putExtra("datas", datas))
                .setup().get();
    }

    @Test
    public void okReturnsTheMergedSelection() {
        AppSelectActivityTest.installLaunchable("com.example.alpha");
        final GLAppChoiceActivity a = start("com.example.kept");
        AppSelectActivityTest.check(a, "com.example.alpha");
        a.findViewById(IdRes.ok).performClick();

        final ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        // Set.of on the returned array also throws if it holds a duplicate, so this checks the
        // preselected entry is not returned twice.
        assertEquals(Set.of("com.example.kept", "com.example.alpha"), Set.of(s.getResultIntent().getStringArrayExtra("ret")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tooLargeResultIsRejectedAndTheScreenStays() {
        // About 600 KB once parcelled: more than a binder transaction can safely carry.
        final String[] many = new String[200];
        for (int i = 0; i < many.length; i++) {
            // The %01500d pattern zero-pads the index to 1500 digits, so each name is about 1512
            // characters; parcelled strings take two bytes per character, about 3 KB each, times
            // 200.
            many[i] = String.format("com.example.p%01500d", i);
        }
        final GLAppChoiceActivity a = start(many);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(IdRes.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(AppRes.selectionRejected), ShadowToast.getTextOfLatestToast());
    }
}
