/*
 * Checks that config changes made while MainActivity runs are saved on pause. They must then be
 * read back by a second App built over the same base context, which stands in for a new process.
 * The test also expects the first start to write locale_def.txt into the files folder.
 */
package elsaren.exphonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void settingSavedOnPauseSurvivesANewApp() {
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "locale_def.txt").exists());

        app.getConfig().glOptWC = true;
        app.getConfig().apps.add("a.b");
        c.pause();

        // A new process: a new App over the same files.
        final App again = new App();
        // attachBaseContext is protected, so it is called by reflection, and it must come before
        // onCreate so that the new App reads the same files.
        ReflectionHelpers.callInstanceMethod(again, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
        again.onCreate();
        assertNotSame(app.getConfig(), again.getConfig());
        assertTrue(again.getConfig().glOptWC);
        assertEquals("[a.b]", again.getConfig().apps.toString());
    }
}
