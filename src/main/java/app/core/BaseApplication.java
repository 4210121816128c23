package app.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

import app.crypto.AesCipher;
import app.crypto.SecretStore;

import billing.Prefs;

import elsaren.global.ads.AdDisplayHelper;
import elsaren.global.ads.AdManager;
import elsaren.global.keep.ConfigBase;
import elsaren.global.keep.GremoItem;

import unityads.UnityAdsManager;

/**
 * The application of every app built on this library: creates the shared services once at start,
 * then lets the app open its own settings in initServices.
 */
public abstract class BaseApplication extends Application {
    /**
     * Set once in onCreate; null until then.
     */
    public AdManager adManager;
    public RemoteConfigHelper remoteConfig;
    public AnalyticsLogger configStore;
    public UnityAdsManager unityAds;
    public AdDisplayHelper adsBridge;
    public LinkOpener linkOpener;
    public ViewFlagAccessor viewFlags;
    public AppLister appLister;
    public Handler mainHandler;
    /** The device's locale at start, before any language chosen in the app. */
    public Locale locale;

    /**
     * Made on first use by getCache; use that, not the field.
     */
    private Prefs cache;
    private SecretStore secretStore;

    /**
     * Built with the application object, so it exists before onCreate runs.
     */
    private final ToastHelper toastHelper = new ToastHelper() {
        @Override
        protected BaseApplication getContext() {
            return BaseApplication.this;
        }
    };

    public abstract String getVersionName();

    public abstract ConfigBase getConfig();

    public abstract String getAppId();

    public abstract AppRegistry.AppTarget getAppTarget();

    /** The object whose public boolean fields hold the flag named key. */
    public abstract Object readSetting(String key);

    public abstract boolean isBillingEnabled();

    /** Opens the app's own settings; called once at the end of onCreate. */
    public abstract void initServices();

    /** Reloads the settings of pkg (null for the app's own). */
    public abstract void storeValue(String pkg);

    /** Saves the settings of pkg (null for the app's own). */
    public abstract void removeValue(String pkg);

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // Read at start, so it reflects the device and not a language chosen later in the app.
        locale = LocaleUtils.getSystemLocale(getResources());
        LocaleUtils.saveDefaultLocale(this);

        remoteConfig = new RemoteConfigHelper(this);
        configStore = new AnalyticsLogger(this);
        linkOpener = new LinkOpener(this);
        viewFlags = new ViewFlagAccessor(this);
        unityAds = new UnityAdsManager() {
            @Override
            protected BaseApplication getContext() {
                return BaseApplication.this;
            }
        };
        adsBridge = new AdDisplayHelper() {
            @Override
            protected BaseApplication getContext() {
                return BaseApplication.this;
            }
        };
        adManager = new AdManager(this);
        appLister = new AppLister(this);

        // Last, so the app's own setup can use every service made above.
        initServices();
    }

    /** The purchase cache, made on first use. */
    public synchronized Prefs getCache() {
        if (cache == null) {
            cache = new Prefs(this);
        }
        return cache;
    }

    public GremoItem getItem() {
        // Read from remote config on every call; nothing is kept here.
        return remoteConfig.loadGremoItem();
    }

    public void showLongToast(int res) {
        toastHelper.show(getResString(res), Toast.LENGTH_LONG);
    }

    public void showShortToast(int res) {
        toastHelper.show(getResString(res), Toast.LENGTH_SHORT);
    }

    public void showLongToastText(String text) {
        toastHelper.show(text, Toast.LENGTH_LONG);
    }

    /** A string in the language chosen in the app (as the screens show it). */
    public String getResString(int res) {
        return LocaleContextWrapper.wrapWithSavedLocale(this).getString(res);
    }

    /**
     * Records now as the start of the trial earned by a reward, encrypted in msTryPur. If the
     * cipher can't be had, msTryPur is left as it was.
     */
    public void updateTryPurTime() {
        try {
            // Made on the first call and kept for later ones.
            if (secretStore == null) {
                secretStore = new SecretStore(this);
            }
            final AesCipher cipher = secretStore.getCipher();
            if (cipher != null) {
                // The value is the milliseconds since the epoch as decimal text, encrypted.
                getConfig().msTryPur = cipher.encrypt(String.valueOf(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            // Any failure is only logged; msTryPur keeps its earlier value.
            CoreUtils.logException(e);
        }
    }

    public boolean hasPurchase(String sku) {
        return getCache().hasPurchase(sku);
    }

    public String getSuffix() {
        return getCache().getSuffix();
    }

    /**
     * True while the app holds a granted runtime permission that the system may take back when
     * the app goes unused (API 30 and later, unless the user exempted the app).
     */
    public boolean hasPermission() {
        // Permissions are not taken back from unused apps before API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        final PackageManager pm = getPackageManager();
        try {
            // An exempted app keeps its permissions, so there is nothing it could lose.
            if (pm.isAutoRevokeWhitelisted()) {
                return false;
            }
            final PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the app requests none; the flags array runs in
            // parallel with it.
            for (int i = 0; info.requestedPermissions != null && i < info.requestedPermissions.length; i++) {
                if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
                        && isRuntimePermission(pm, info.requestedPermissions[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any lookup failure counts as false.
            CoreUtils.logException(e);
        }
        return false;
    }

    private static boolean isRuntimePermission(PackageManager pm, String permission) {
        try {
            // Only dangerous permissions are runtime ones; getProtection needs API 28, and this is
            // reached only on 30 and later.
            return pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not know is not counted.
            return false;
        }
    }

    /** The app's toasts: a screen stops them when it leaves. */
    public ToastHelper getToastHelper() {
        return toastHelper;
    }

    /** Saves the language chosen in the app; null or empty goes back to the device's. */
    public void saveLocale(String code) {
        LocaleUtils.saveLocale(this, code);
    }
}
