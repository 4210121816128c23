package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.type.Result;

/**
 * Asynchronously provides the information about the running device.
 */
public abstract class SSCoreDeviceProvidable {
    /**
     * Provides the information about the running device asynchronously.
     *
     * @param listener A listener that is notified when device info is available.
     */
    public abstract void provideDevice(@Nullable OnDeviceProvidedListener listener);

    /**
     * Represents a set of methods that are called when device info is provided.
     */
    public interface OnDeviceProvidedListener {
        /**
         * Called when device info is available.
         *
         * @param result A {@link jp.obnotia.sscore.type.Result
         *               Result}<{@link jp.obnotia.sscore.device.SSCoreDevice SSCoreDevice}>
         */
        void onDeviceProvided(@NonNull Result result);
    }

    /**
     * An exception type that is thrown when device info couldn't be retrieved.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class DeviceException extends Exception {
        /**
         * Initializes a new instance of {@link DeviceException} with detail message.
         *
         * @param message Detail message.
         */
        public DeviceException(@NonNull String message) {
            // The message is passed straight to Exception, so getMessage returns it unchanged.
            super(message);
        }
    }
}
