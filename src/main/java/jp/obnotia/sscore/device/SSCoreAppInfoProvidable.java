package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.type.Result;

/**
 * Asynchronously provides the information about the running application.
 */
public abstract class SSCoreAppInfoProvidable {
    /**
     * Provides the information about the running application asynchronously.
     *
     * @param listener A listener that is notified when app info is available.
     */
    public abstract void provideAppInfo(@Nullable OnAppInfoProvidedListener listener);

    /**
     * Represents a set of methods that are called when app info is provided.
     */
    public interface OnAppInfoProvidedListener {
        /**
         * Called when app info is available.
         *
         * @param result A {@link jp.obnotia.sscore.type.Result
         *               Result}<{@link jp.obnotia.sscore.device.SSCoreAppInfo SSCoreAppInfo}>
         */
        void onAppInfoProvided(@NonNull Result result);
    }

    /**
     * An exception type that is thrown when app info couldn't be retrieved.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class AppInfoException extends Exception {
        /**
         * Initializes a new instance of {@link AppInfoException} with detail message.
         *
         * @param message Detail message.
         */
        public AppInfoException(@NonNull String message) {
            // The message is passed straight to Exception, so getMessage returns it unchanged.
            super(message);
        }
    }
}
