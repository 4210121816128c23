/*
 * Drives the device-optimisation screen and the brand helpers under Robolectric, faking the
 * build's manufacturer and brand, the battery-optimisation exemption and which activities resolve.
 * setUp points the application at a non-optimising brand, so each test starts from that and
 * changes only what it needs. The screen test walks the battery dialog, the rows, a row tap, the
 * done box and the close button in turn, reading results back from the application's config. The
 * other two tests call the static brand helpers directly and check their answers as brand and
 * config change.
 */
package elsaren.global.screen;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.core.BaseApplication;
import app.core.DeviceBrands;
import app.core.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {
    /**
     * The one brand-specific screen these tests make resolvable; its class name is both the row's
     * label and, through hashCode, the key recorded in glOptTap.
     */
    private static final ComponentName AUTOSTART = new ComponentName("com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity");
    private BaseApplication app;

    @Before
    public void setUp() {
        // The screen writes its taps and flags into this application's config, which is where the
        // tests read them back.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        brand("Google", "google");
    }

    /**
     * Both values feed the brand matching: the manufacturer by containment or prefix, the brand
     * only by exact match, as optimizeBrandMatchTypes shows.
     */
    private static void brand(String manufacturer, String brand) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBrand(brand);
    }

    /**
     * Sets whether the PowerManager shadow reports this package as exempt from battery
     * optimisation, which the power-saver step counts as done.
     */
    private void setExempt(boolean exempt) {
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), exempt);
    }

    @Test
    public void showsRowsRecordsTapsAndClears() {
        brand("Xiaomi", "Redmi");
        ShadowBuild.setModel("Note 9");
        // Without this the autostart component doesn't resolve and no brand row is added for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(AUTOSTART);
        final OptimizeActivity a = Robolectric.buildActivity(OptimizeActivity.class,
                new Intent(app, OptimizeActivity.class)).setup().get();
        // Runs whatever was posted to the main looper during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The label joins manufacturer and model; the brand string set above does not appear in
        // it.
        assertEquals("Xiaomi Note 9", ((TextView) a.findViewById(IdRes.modelText)).getText().toString());

        // Not exempt on an optimising brand: the battery dialog asks to ignore battery optimisations.
        final AlertDialog battery = (AlertDialog) a.batteryTip.getDialog();
        assertTrue(battery.isShowing());
        // The positive button leads to the system request to exempt this one package, addressed by
        // a package: URI.
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        // Battery row, settings row, then the one brand screen that resolves.
        final TableLayout table = a.findViewById(IdRes.linkTable);
        // Three rows: the battery row, the settings row and the single brand row, which sits at
        // index 2.
        assertEquals(3, table.getChildCount());
        final TextView row = table.getChildAt(2).findViewById(IdRes.rowText);
        assertEquals(AUTOSTART.getClassName(), row.getText().toString());
        // An untapped brand row carries an animation; tapping it clears the animation, records the
        // tap by hash and starts the brand screen.
        assertNotNull(table.getChildAt(2).getAnimation());
        table.getChildAt(2).performClick();
        assertNull(table.getChildAt(2).getAnimation());
        assertTrue(app.getConfig().glOptTap.contains(AUTOSTART.getClassName().hashCode()));
        assertEquals(AUTOSTART, shadowOf(a).getNextStartedActivity().getComponent());

        final CompoundButton done = a.findViewById(IdRes.prefCheck);
        // The done box starts unchecked, and checking it sets glOptWC, which computeOptFlags later
        // takes as the power saver being done.
        assertFalse(done.isChecked());
        done.performClick();
        assertTrue(app.getConfig().glOptWC);

        a.findViewById(IdRes.closeButton).performClick();
        // Closing clears glOpt and finishes the activity.
        assertFalse(app.getConfig().glOpt);
        assertTrue(a.isFinishing());
    }

    @Test
    public void optimizeBrandMatchTypes() {
        // Three match types: a manufacturer containing the name, a manufacturer starting with it,
        // or an exact brand; the negative cases show that containment not at the start, or a
        // longer brand, fails.
        brand("Beijing Xiaomi", "x");        // 0: contained
        assertTrue(DeviceBrands.isOptimizeBrand(app));
        brand("Acer Inc", "x");              // 1: prefix
        assertTrue(DeviceBrands.isOptimizeBrand(app));
        brand("MyAcer", "x");
        assertFalse(DeviceBrands.isOptimizeBrand(app));
        brand("generic", "BLU");             // 2: exact, brand too
        assertTrue(DeviceBrands.isOptimizeBrand(app));
        brand("generic", "Bluboo");
        assertFalse(DeviceBrands.isOptimizeBrand(app));
        brand("Google", "google");
        assertFalse(DeviceBrands.isOptimizeBrand(app));
    }

    @Test
    public void optFlagBits() {
        setExempt(false);
        // Read across these cases, bit 0x1 is set when some step is on offer and bit 0x2 when
        // every offered step counts as done; here nothing is offered, giving 0x2 alone.
        assertEquals(0x2, DeviceBrands.computeOptFlags(app));

        shadowOf(app.getPackageManager()).addActivityIfNotPresent(AUTOSTART);
        // A resolving, untapped brand screen is offered but not done: 0x1.
        assertEquals(0x1, DeviceBrands.computeOptFlags(app));
        app.getConfig().glOptTap.add(AUTOSTART.getClassName().hashCode());
        // Recording its hash as tapped makes it done: 0x1 | 0x2 = 0x3.
        assertEquals(0x3, DeviceBrands.computeOptFlags(app));

        // The power saver of an optimising brand can't be marked done, except through glOptWC.
        brand("Xiaomi", "xiaomi");
        // An optimising brand adds the power saver, offered and not exempt, so 0x2 drops again.
        assertEquals(0x1, DeviceBrands.computeOptFlags(app));
        app.getConfig().glOptWC = true;
        assertEquals(0x3, DeviceBrands.computeOptFlags(app));
        app.getConfig().glOptWC = false;
        setExempt(true);
        // With glOptWC reset, the exemption alone also counts the power saver as done.
        assertEquals(0x3, DeviceBrands.computeOptFlags(app));
    }
}
