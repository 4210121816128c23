/*
 * Sends analytics events through a Firebase Analytics instance that is created on first use. That
 * first use also sets user properties for package name, version name, install and update times, a
 * "dbg" value of "0" and the SDK level. Later events reuse the instance. logEvent2 rebuilds one
 * shared Bundle from the given fillers on every call and is synchronized, so concurrent callers
 * cannot mix their parameters. Any failure is logged through CoreUtils.logException and swallowed.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import callbacks.BundleFiller;

public class AnalyticsLogger {
    private final BaseApplication app;
    private FirebaseAnalytics firebaseAnalytics;
    private final Bundle eventParams = new Bundle();

    AnalyticsLogger(BaseApplication app) {
        this.app = app;
    }

    private FirebaseAnalytics getAnalytics() {
        // Lazy setup with no lock of its own; logEvent2 calls it while holding the instance lock.
        if (this.firebaseAnalytics == null) {
            try {
                this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.app);
                this.firebaseAnalytics.setUserProperty("pkg", this.app.getPackageName());
                this.firebaseAnalytics.setUserProperty("ver", this.app.getVersionName());

                PackageInfo packageInfo = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0);
                this.firebaseAnalytics.setUserProperty("ins", TimeFormats.formatDateTime(packageInfo.firstInstallTime));
                this.firebaseAnalytics.setUserProperty("upd", TimeFormats.formatDateTime(packageInfo.lastUpdateTime));
                this.firebaseAnalytics.setUserProperty("dbg", "0");
                this.firebaseAnalytics.setUserProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
            } catch (Exception e) {
                CoreUtils.logException(e);
            }
        }
        return this.firebaseAnalytics;
    }

    public synchronized void logEvent2(String eventName, BundleFiller... fillers) {
        try {
            // Clearing first keeps parameters from the previous event out of this one, since the
            // Bundle is reused.
            this.eventParams.clear();
            if (fillers != null) {
                for (BundleFiller filler : fillers) {
                    filler.fill(this.eventParams);
                }
            }
            // If setup failed and getAnalytics returns null, this call throws and the catch below
            // logs it.
            getAnalytics().logEvent(eventName, this.eventParams);
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
    }
}
