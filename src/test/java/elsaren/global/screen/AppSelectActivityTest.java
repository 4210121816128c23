/*
 * Drives the app picker in its two modes. Fake packages get a launcher filter, the picker is
 * built, a row is checked with the same item click a tap makes, and OK is pressed; each test then
 * reads the stored app set from the application config. The static helpers are also reused by the
 * choice-screen test in this package.
 */
package elsaren.global.screen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Set;

import app.core.AppEntry;
import app.core.BaseApplication;
import app.core.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSelectActivityTest {
    private BaseApplication app;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The list task runs at once; its result is delivered on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs an app with a launcher activity. */
    static void installLaunchable(String pkg) {
        final ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        final ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn);
        // Both ACTION_MAIN and CATEGORY_LAUNCHER are added, so a query for launchable activities
        // resolves this component; the bare activity would not match it.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    /** Checks the row of pkg as a tap does; fails when it is not listed. */
    static void check(BaseActivity a, String pkg) {
        // The list loads in a task whose result arrives on the main looper, so the looper is
        // drained before the adapter is read; otherwise the adapter may still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = a.findViewById(IdRes.list);
        final ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AppEntry) adapter.getItem(i)).packageName.equals(pkg)) {
                // The first row whose package matches is clicked and the search stops there.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(pkg + " not listed");
    }

    @Test
    public void addModeAddsCheckedInstalledApps() {
        installLaunchable("com.example.alpha");
        installLaunchable("com.example.beta");
        final AppSelectActivity a = Robolectric.buildActivity(AppSelectActivity.class,
                new Intent(app, AppSelectActivity.class)).setup().get();
        // Only beta is checked, so alpha, though installed and listed, must not reach the config.
        check(a, "com.example.beta");
        a.findViewById(IdRes.ok).performClick();

        assertEquals(Set.of("com.example.beta"), app.getConfig().apps);
        assertTrue(a.isFinishing());
    }

    @Test
    public void removeModeListsConfiguredAppsAndRemovesCheckedOnes() {
        // The configured set holds two packages that were never installed; remove mode must still
        // list both, as the count of two below checks.
        app.getConfig().apps.addAll(Set.of("com.example.gone", "com.example.kept"));
        app.removeValue(null);
        // The boolean extra "rem" switches the screen to remove mode; without it the screen lists
        // installed apps, as the first test shows.
        final AppSelectActivity a = Robolectric.buildActivity(AppSelectActivity.class,
                new Intent(app, AppSelectActivity.class).putExtra("rem", true)).setup().get();
        check(a, "com.example.gone");
        assertEquals(2, ((ListView) a.findViewById(IdRes.list)).getAdapter().getCount());
        a.findViewById(IdRes.ok).performClick();

        // Checked rows are the ones removed, so only the unchecked entry survives.
        assertEquals(Set.of("com.example.kept"), app.getConfig().apps);
    }
}
