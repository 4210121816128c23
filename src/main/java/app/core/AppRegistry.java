package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

import elsaren.global.keep.JApCode;
import elsaren.global.shared.SharedProvider;

/**
 * The maker's apps that know each other: this app and its companion.
 */
public abstract class AppRegistry {
    public static class AppTarget {
        public final String packageName;
        public final int labelRes;
        public final int summaryRes;
        public final int iconRes;
        public final int colorRes;
        /** Prefix of the app's ad keys in remote config. */
        public final JApCode type;
        /** Prefix of the app's interstitial keys in remote config. */
        public final JApCode kind;
        /** The app's code: prefix of its item key in remote config. */
        public final JApCode code;
        private final boolean active;

        /**
         * Package-private: the targets are the fixed set declared below.
         */
        AppTarget(String packageName, int labelRes, int summaryRes, int iconRes, int colorRes, JApCode code, boolean active) {
            this.packageName = packageName;
            this.labelRes = labelRes;
            this.summaryRes = summaryRes;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            // type, kind and code all take the one code, so an app's ad, interstitial and item
            // keys share a prefix.
            this.type = code;
            this.kind = code;
            this.code = code;
            this.active = active;
        }

        public boolean isInstalled(Context context) {
            try {
                // Any installed package counts, launchable or not.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Starts the app's launcher screen.
         */
        public void launchFrom(BaseApplication app) {
            // Call only for an installed app with a launcher activity; otherwise there is no
            // intent to start.
            final Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
            // Required because the application context, not an activity, starts it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }

        /** The app's shared key/value provider. */
        public Uri getShareUri() {
            return SharedProvider.buildUri(packageName);
        }

        public boolean isSelf(Context context) {
            // True only for the target whose package is the running app's.
            return packageName.equals(context.getPackageName());
        }

        /** Still offered: launchable and sharing its store. */
        public boolean isActive() {
            return active;
        }

        /** The app as described by this registry (its icon is a resource of this package). */
        public ApplicationInfo getAppInfo() {
            // Only packageName and icon are filled; every other field keeps its default.
            final ApplicationInfo info = new ApplicationInfo();
            info.packageName = packageName;
            info.icon = iconRes;
            return info;
        }
    }

    public static final AppTarget exPhoneBookTarget = new AppTarget("elsaren.exphonebook",
            AppRes.label_exphonebook, AppRes.summary_exphonebook, AppRes.icon_exphonebook, AppRes.color_exphonebook,
            JApCode.mb, true);

    public static final AppTarget copyHistoryTarget = new AppTarget("elsaren.copyhistory",
            AppRes.label_copyhistory, AppRes.summary_copyhistory, AppRes.icon_copyhistory, AppRes.color_copyhistory,
            JApCode.cp, true);

    /**
     * This order is the order getLaunchableTargets returns.
     */
    public static final AppTarget[] allTargets = {exPhoneBookTarget, copyHistoryTarget};

    /**
     * A new array each call, so callers may reorder it.
     */
    public static AppTarget[] getLaunchableTargets() {
        final ArrayList<AppTarget> list = new ArrayList<AppTarget>();
        for (AppTarget t : allTargets) {
            if (t.isActive()) {
                list.add(t);
            }
        }
        // An empty array, never null, when no target is active.
        return list.toArray(new AppTarget[0]);
    }
}
