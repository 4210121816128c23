package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;

/**
 * Contains information about the running application.
 */
public final class SSCoreAppInfo {
    /**
     * The bundle identifier or package name of the application.
     */
    @NonNull public final String appId;

    /**
     * The name of the application.
     */
    @NonNull public final String appName;

    /**
     * The version string of the application.
     */
    @NonNull public final String appVersion;

    /**
     * The build number of the application.
     */
    public final int buildNumber;

    /**
     * Stores the arguments as given without checking them, so the non-null contract rests entirely
     * on callers.
     */
    public SSCoreAppInfo(@NonNull String appId,
                         @NonNull String appName,
                         @NonNull String appVersion,
                         int buildNumber) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.buildNumber = buildNumber;
    }

    /**
     * Multi-line debug form with one field per line; every field line ends with a comma, including
     * the last.
     */
    @Override
    @NonNull
    public String toString() {
        return new StringBuilder()
                .append("SSCoreAppInfo {\n")
                .append("appId: ").append(appId).append(",\n")
                .append("appName: ").append(appName).append(",\n")
                .append("appVersion: ").append(appVersion).append(",\n")
                .append("buildNumber: ").append(buildNumber).append(",\n")
                .append("}")
                .toString();
    }
}
