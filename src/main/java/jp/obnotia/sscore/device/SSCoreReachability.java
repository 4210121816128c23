package jp.obnotia.sscore.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

/**
 * Provides methods for checking and identifying network connection.
 */
public abstract class SSCoreReachability {
    /**
     * Represents the network connection is WiFi or Cellular or other.
     */
    public enum Connection {
        /**
         * No network connection.
         */
        UNAVAILABLE,

        /**
         * Wifi network connection.
         */
        WIFI,

        /**
         * Carrier network connection.
         */
        CELLULAR
    }

    /**
     * Public and mutable, so a caller can replace the instance; getInstance creates the default
     * only while this field is null.
     */
    public static Reachable instance = null;

    /**
     * Represents a set of methods for network reachability checks.
     */
    @Deprecated
    public interface Reachable {
        /**
         * Checks the connected network.
         *
         * @param context The context for the application.
         * @return The connected network type.
         */
        @NonNull
        Connection getConnection(@NonNull Optional context);
    }

    /**
     * Returns the network connection instance.
     *
     * @return The instance of the {@link NetworkConnectivity NetworkConnectivity}.
     */
    @Deprecated
    @NonNull
    public static synchronized Reachable getInstance() {
        // Lazy creation inside the synchronized method, so concurrent first calls share a single
        // instance.
        if (instance == null) {
            instance = new NetworkConnectivity();
        }
        return instance;
    }

    public static final class NetworkConnectivity implements Reachable {
        @Override
        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        @SuppressLint("MissingPermission")
        @NonNull
        public Connection getConnection(@NonNull Optional context) {
            // When there is no connected active network the result is UNAVAILABLE, and
            // capabilities are never queried.
            if (!isReachable(context)) {
                return Connection.UNAVAILABLE;
            }
            // Any exception, including a failed unwrap of an empty context or empty capabilities,
            // is logged and reported as UNAVAILABLE.
            try {
                final ConnectivityManager manager = (ConnectivityManager) ((Context) context.unwrap())
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // checkstyle:off
                final NetworkCapabilities capabilities = (NetworkCapabilities) Optional
                        .of(manager.getNetworkCapabilities(manager.getActiveNetwork()))
                        .unwrap();
                // checkstyle:on
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return Connection.WIFI;
                }
                // Any connected transport other than Wi-Fi, such as Ethernet or VPN, is reported
                // as CELLULAR.
                return Connection.CELLULAR;
            } catch (Exception e) {
                SSCoreLogger.DEFAULT.error("Failed to get network connection type.", e);
                return Connection.UNAVAILABLE;
            }
        }

        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        public boolean isReachable(@NonNull Optional context) {
            // A failed unwrap of an empty context or a missing active network ends up in the catch
            // and returns false.
            try {
                final ConnectivityManager manager = (ConnectivityManager) ((Context) context.unwrap())
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = (NetworkInfo) Optional.of(manager.getActiveNetworkInfo())
                        .unwrap();
                return networkInfo.isConnected();
            } catch (Exception e) {
                SSCoreLogger.DEFAULT.error("Failed to check network connection.", e);
                return false;
            }
        }
    }

    /**
     * Provides information about whether the device has network connection or not.
     */
    public interface SimpleReachable {
        /**
         * Checks whether the device has network connection or not.
         *
         * @return {@code true} if the device has network connection; {@code false} otherwise.
         */
        @SuppressWarnings("unused")
        boolean isReachable();
    }

    /**
     * Implements {@link SimpleReachable}.
     */
    public static final class Reachability implements SimpleReachable {
        @NonNull public final NetworkConnectivity connectivity = new NetworkConnectivity();
        @NonNull public final Context appContext;

        /**
         * Initializes a new instance of {@link Reachability}.
         *
         * @param context The context for the application.
         */
        @SuppressWarnings("unused")
        public Reachability(@NonNull Context context) {
            // Keeps the application context rather than the given one, so a short-lived context
            // such as an Activity is not held.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public boolean isReachable() {
            return connectivity.isReachable(Optional.of(appContext));
        }
    }
}
