/*
 * Decides whether the app may serve networks that require verification. checkInstaller accepts the
 * app only when its target package equals its app id and the installing package is one of the
 * listed store packages. Otherwise it logs a j_unknown event and returns false.
 */
package elsaren.global.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.BaseApplication;
import app.core.CoreUtils;
import callbacks.BundleFiller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AdInstallChecker {
    public static boolean checkInstaller(final BaseApplication appContext) {
        final String target = appContext.getAppTarget().packageName;
        final String appId = appContext.getAppId();
        // The installer lookup runs before the test-mode check, so it happens even when test mode
        // returns true.
        final boolean Ok = isInstalledFromPlayStore(appContext);
        if (AdConfig.testMode) {
            return true;
        } else if (!(TextUtils.equals(target, appId) && Ok)) {
            // The event records both package names and whether the installer check passed ("ok" or
            // "ng"), so the two kinds of mismatch can be told apart.
            appContext.configStore.logEvent2("j_unknown", new BundleFiller() {
                @Override
                public void fill(Bundle b) {
                    b.putString("pkg1", String.valueOf(target));
                    b.putString("pkg2", String.valueOf(appId));
                    b.putString("mrk", Ok ? "ok" : "ng");
                }
            });
            return false;
        }
        return true;
    }

    private static boolean isInstalledFromPlayStore(final Context c) {
        try {
            final List<String> packages = new ArrayList<String>(Arrays.asList(
                    "com.android.vending",
                    "com.google.android.feedback"
            ));
            final PackageManager manager = c.getPackageManager();
            if (manager == null) {
                return false;
            }
            String name;
            // API 30 and up read the installer from getInstallSourceInfo; older versions use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                name = manager.getInstallSourceInfo(c.getPackageName()).getInstallingPackageName();
            } else {
                name = manager.getInstallerPackageName(c.getPackageName());
            }
            return name != null && packages.contains(name);
        } catch (Throwable e) {
            CoreUtils.logException(e);
            return false;
        }
    }
}
