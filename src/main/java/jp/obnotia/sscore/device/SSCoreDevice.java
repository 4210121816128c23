package jp.obnotia.sscore.device;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

/**
 * Contains information about the running device.
 */
public final class SSCoreDevice {
    /**
     * The network connection type of the device: {@code wifi|carrier|''} (platform-specific).
     */
    @NonNull public final String networkType;

    /**
     * The ISO 639-1 language code.
     */
    @NonNull public final String language;

    /**
     * The BCP 47 locale code.
     */
    @NonNull public final String locale;

    /**
     * The time zone ID.
     */
    @NonNull public final String timeZone;

    /**
     * The width of the application window in density-independent pixels.
     */
    public final int screenWidthInDp;

    /**
     * The height of the application window in density-independent pixels.
     */
    public final int screenHeightInDp;

    /**
     * The width of the application window in raw pixels.
     */
    public final int screenWidthInPixels;

    /**
     * The height of the application window in raw pixels.
     */
    public final int screenHeightInPixels;

    /**
     * The device's density scale factor.
     */
    public final float density;

    /**
     * The device's orientation: {@code portrait|landscape}.
     */
    @NonNull public final Optional orientation;

    /**
     * The device's model name such as {@code Pixel}.
     */
    @NonNull public final String modelName;

    /**
     * The device's manufacturer's name such as {@code Google}.
     */
    @NonNull public final String manufacturer;

    /**
     * The device's brand name such as {@code google}.
     */
    @NonNull public final String brand;

    /**
     * The device's operating system family name: {@code Android}.
     */
    @NonNull public final String os;

    /**
     * The device's operating system version such as {@code 9.0.0}.
     */
    @NonNull public final String osVersion;

    /**
     * The device's API level number such as {@code 28}.
     */
    public final int apiLevel;

    /**
     * The SIM operator's country code and operator code. Returns an empty string if no SIM card is
     * found, or the SIM card isn't ready.
     */
    @NonNull public final String carrierNumber;

    /**
     * The name of the current network operator, or an empty string if unavailable.
     */
    @NonNull public final String carrierName;

    /**
     * The ISO country code of the current network operator if available.
     */
    @NonNull public final String isoCountryCode;

    /**
     * The processor architecture: {@code arm64-v8a|armeabi-v7a} (ABIs).
     */
    @NonNull public final String architecture;

    /**
     * The processor bitness such as {@code 64}.
     */
    public final int bitness;

    /**
     * Stores every argument as given without validation; the provider normalises missing strings
     * to empty before calling this.
     */
    public SSCoreDevice(@NonNull String networkType,
                        @NonNull String language,
                        @NonNull String locale,
                        @NonNull String timeZone,
                        int screenWidthInDp,
                        int screenHeightInDp,
                        int screenWidthInPixels,
                        int screenHeightInPixels,
                        float density,
                        @NonNull Optional orientation,
                        @NonNull String modelName,
                        @NonNull String manufacturer,
                        @NonNull String brand,
                        @NonNull String os,
                        @NonNull String osVersion,
                        int apiLevel,
                        @NonNull String carrierNumber,
                        @NonNull String carrierName,
                        @NonNull String isoCountryCode,
                        @NonNull String architecture,
                        int bitness) {
        this.networkType = networkType;
        this.language = language;
        this.locale = locale;
        this.timeZone = timeZone;
        this.screenWidthInDp = screenWidthInDp;
        this.screenHeightInDp = screenHeightInDp;
        this.screenWidthInPixels = screenWidthInPixels;
        this.screenHeightInPixels = screenHeightInPixels;
        this.density = density;
        this.orientation = orientation;
        this.modelName = modelName;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.os = os;
        this.osVersion = osVersion;
        this.apiLevel = apiLevel;
        this.carrierNumber = carrierNumber;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.architecture = architecture;
        this.bitness = bitness;
    }

    /**
     * Multi-line debug form listing every field in declaration order; orientation prints through
     * its own toString.
     */
    @Override
    @NonNull
    public String toString() {
        return new StringBuilder()
                .append("SSCoreDevice {\n")
                .append("networkType: ").append(networkType).append(",\n")
                .append("language: ").append(language).append(",\n")
                .append("locale: ").append(locale).append(",\n")
                .append("timeZone: ").append(timeZone).append(",\n")
                .append("screenWidthInDp: ").append(screenWidthInDp).append(",\n")
                .append("screenHeightInDp: ").append(screenHeightInDp).append(",\n")
                .append("screenWidthInPixels: ").append(screenWidthInPixels).append(",\n")
                .append("screenHeightInPixels: ").append(screenHeightInPixels).append(",\n")
                .append("density: ").append(density).append(",\n")
                .append("orientation: ").append(orientation).append(",\n")
                .append("modelName: ").append(modelName).append(",\n")
                .append("manufacturer: ").append(manufacturer).append(",\n")
                .append("brand: ").append(brand).append(",\n")
                .append("os: ").append(os).append(",\n")
                .append("osVersion: ").append(osVersion).append(",\n")
                .append("apiLevel: ").append(apiLevel).append(",\n")
                .append("carrierNumber: ").append(carrierNumber).append(",\n")
                .append("carrierName: ").append(carrierName).append(",\n")
                .append("isoCountryCode: ").append(isoCountryCode).append(",\n")
                .append("architecture: ").append(architecture).append(",\n")
                .append("bitness: ").append(bitness).append(",\n")
                .append("}")
                .toString();
    }

    /**
     * A device's orientation.
     */
    public static final class Orientation {
        /**
         * Holds either "portrait" or "landscape" when created through newInstance.
         */
        @NonNull public final String value;

        public Orientation(@NonNull String value) {
            this.value = value;
        }

        /**
         * Maps a Configuration orientation constant to a wrapped Orientation. Any other value,
         * such as ORIENTATION_UNDEFINED, yields an empty Optional instead of a placeholder string.
         */
        @NonNull
        public static Optional newInstance(int orientation) {
            final String value;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    value = "portrait";
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    value = "landscape";
                    break;
                default:
                    return Optional.empty();
            }
            return Optional.of(new Orientation(value));
        }

        /**
         * Returns only the bare value, so the device's toString prints for example "portrait".
         */
        @Override
        @NonNull
        public String toString() {
            return value;
        }
    }
}
