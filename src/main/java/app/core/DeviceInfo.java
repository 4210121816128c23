/*
 * Returns the device's manufacturer and model as Build reports them.
 */
package app.core;

import android.os.Build;

public abstract class DeviceInfo {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
