/*
 * Builds an SSCoreAppInfo for the running package from PackageManager data and hands it to a
 * listener wrapped in a Result. provideAppInfo only posts deliverAppInfo to the main looper, so
 * the listener runs later on the main thread and never inside the provideAppInfo call. A missing
 * context or an unknown package name produces a failure Result carrying AppInfoException.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class SSCoreAppInfoProvider extends SSCoreAppInfoProvidable {
    @NonNull public final Optional context;

    public SSCoreAppInfoProvider(@Nullable Context context) {
        // A null context is stored as given and reported as a failure only when deliverAppInfo
        // runs.
        this.context = Optional.of(context);
    }

    @Override
    public void provideAppInfo(@Nullable OnAppInfoProvidedListener listener) {
        new Handler(Looper.getMainLooper())
                .post(() -> deliverAppInfo(listener));
    }

    private void deliverAppInfo(@Nullable OnAppInfoProvidedListener listener) {
        if (context.isEmpty()) {
            if (listener != null) {
                listener.onAppInfoProvided(Result.failure(new AppInfoException(
                        "The AppInfo instance isn't created because the context is null.")));
            }
            return;
        }
        // forced() is reached only after the isEmpty check above, so the Optional holds a context
        // here.
        final Context context = (Context) this.context.forced();
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // Flags of 0 ask for basic package info, which is enough for versionName and
            // versionCode.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onAppInfoProvided(Result.failure(new AppInfoException(e.toString())));
            }
            return;
        }
        final String appId = (String) Optional.of(context.getPackageName()).orElse("");
        final String appName = packageManager
                .getApplicationLabel(context.getApplicationInfo()).toString();
        // A null versionName becomes an empty string so the NonNull field of SSCoreAppInfo holds a
        // value.
        final String appVersion = (String) Optional.of(packageInfo.versionName).orElse("");
        //noinspection deprecation
        final int buildNumber = packageInfo.versionCode;
        final SSCoreAppInfo appInfo = new SSCoreAppInfo(appId, appName, appVersion, buildNumber);
        // With a null listener the built info is dropped and nothing is reported.
        if (listener != null) {
            listener.onAppInfoProvided(Result.success(appInfo));
        }
    }
}
