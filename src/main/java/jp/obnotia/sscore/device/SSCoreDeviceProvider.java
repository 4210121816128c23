/*
 * Gathers a snapshot of network, locale, display, hardware, telephony and CPU data into an
 * SSCoreDevice and delivers it to a listener as a Result on the main looper. provideDevice only
 * posts deliverDevice, so every value is read when the posted task runs rather than at call time.
 * The network type comes from the shared SSCoreReachability instance, which is passed the stored
 * Optional context. A null context gives a failure Result with DeviceException, and most missing
 * string values fall back to empty strings.
 */
package jp.obnotia.sscore.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class SSCoreDeviceProvider extends SSCoreDeviceProvidable {
    @NonNull public final Optional context;

    public SSCoreDeviceProvider(@Nullable Context context) {
        this.context = Optional.of(context);
    }

    @Override
    public void provideDevice(@Nullable OnDeviceProvidedListener listener) {
        new Handler(Looper.getMainLooper())
                .post(() -> deliverDevice(listener));
    }

    @SuppressWarnings({"deprecation", "WeakerAccess"})
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void deliverDevice(@Nullable OnDeviceProvidedListener listener) {
        if (context.isEmpty()) {
            if (listener != null) {
                listener.onDeviceProvided(Result.failure(new DeviceException(
                        "The Device instance isn't created because the context is null.")));
            }
            return;
        }
        final Context context = (Context) this.context.forced();

        String networkType = "";
        // WIFI maps to "wifi" and CELLULAR to "carrier"; UNAVAILABLE and any other value leave the
        // empty string.
        switch (SSCoreReachability.getInstance().getConnection(this.context)) {
            case WIFI:
                networkType = "wifi";
                break;
            case CELLULAR:
                networkType = "carrier";
                break;
            case UNAVAILABLE:
            default:
                break;
        }
        final String language = Locale.getDefault().getLanguage();
        final String locale = Locale.getDefault().toString();
        final String timeZone = (String) Optional.of(TimeZone.getDefault().getID()).orElse("");
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // Pixels are divided by density and rounded to the nearest dp, e.g. 1080 px at density
        // 2.625 gives 411.43 + 0.5 = 411.93, cast to 411.
        final int screenWidthInDp = (int) (dm.widthPixels / dm.density + 0.5f);
        final int screenHeightInDp = (int) (dm.heightPixels / dm.density + 0.5f);
        final int screenWidthInPixels = dm.widthPixels;
        final int screenHeightInPixels = dm.heightPixels;
        final float density = dm.density;
        // Stays an empty Optional when the configuration reports neither portrait nor landscape.
        final Optional orientation = SSCoreDevice.Orientation.newInstance(
                resources.getConfiguration().orientation);
        final String modelName = (String) Optional.of(Build.MODEL).orElse("");
        final String manufacturer = (String) Optional.of(Build.MANUFACTURER).orElse("");
        final String brand = (String) Optional.of(Build.BRAND).orElse("");
        final String os = "Android";
        final String osVersion = (String) Optional.of(Build.VERSION.RELEASE).orElse("");
        final int apiLevel = Build.VERSION.SDK_INT;
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String carrierNumber;
        final String simOperator = manager.getSimOperator();
        // The SIM operator string is the mobile country code followed by the network code, so
        // "44010" becomes "440-10" by inserting a dash after the three-digit country code; an
        // empty string means no usable SIM.
        if (simOperator.isEmpty()) {
            carrierNumber = "";
        } else {
            carrierNumber = new StringBuilder(simOperator).insert(3, "-").toString();
        }
        final String carrierName =
                (String) Optional.of(manager.getNetworkOperatorName()).orElse("");
        final String isoCountryCode =
                (String) Optional.of(manager.getNetworkCountryIso()).orElse("");
        final String architecture;
        // The first supported ABI is used; CPU_ABI is read only when the list is null or empty.
        final String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            architecture = abis[0];
        } else {
            //noinspection deprecation
            architecture = Build.CPU_ABI;
        }
        final int bitness;
        // Bitness is 64 only when the chosen architecture appears among the 64-bit ABIs, and 32 in
        // every other case.
        if (Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains(architecture)) {
            bitness = 64;
        } else {
            bitness = 32;
        }
        // The architecture is wrapped again so that a null CPU_ABI is stored as an empty string.
        final SSCoreDevice device = new SSCoreDevice(
                networkType,
                language,
                locale,
                timeZone,
                screenWidthInDp,
                screenHeightInDp,
                screenWidthInPixels,
                screenHeightInPixels,
                density,
                orientation,
                modelName,
                manufacturer,
                brand,
                os,
                osVersion,
                apiLevel,
                carrierNumber,
                carrierName,
                isoCountryCode,
                (String) Optional.of(architecture).orElse(""),
                bitness);
        // With a null listener the gathered device is dropped and nothing is reported.
        if (listener != null) {
            listener.onDeviceProvided(Result.success(device));
        }
    }
}
