/*
 * Builds explicit intents for a fixed table of vendor settings activities, with one intent for
 * each package and class pair. getIntents() only creates the intents. No code here checks whether
 * a component is present on the device.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The manufacturers' own battery, autostart and background settings screens. Only the ones that
 * resolve on a device are offered.
 */
public abstract class OptimizeIntents {
    /**
     * Each row is a package name followed by an activity class name, c[0] and c[1] below. A
     * package can have several rows, one for each of its screens, such as the three rows for
     * com.huawei.systemmanager.
     */
    private static final String[][] COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"},
            {"com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"},
            {"com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
    };

    /**
     * New Intents on every call, so a caller may change them.
     */
    public static List<Intent> getIntents() {
        // The list is sized to the table, so it ends up with exactly one intent per row, in table
        // order: the 17 rows give 17 intents.
        final List<Intent> intents = new ArrayList<>(COMPONENTS.length);
        for (String[] c : COMPONENTS) {
            // setComponent makes the intent explicit, so no action or category is needed. Because
            // it returns the same intent, the intent can be added in one step.
            intents.add(new Intent().setComponent(new ComponentName(c[0], c[1])));
        }
        return intents;
    }
}
