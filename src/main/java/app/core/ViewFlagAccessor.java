/*
 * Reads and writes a boolean setting tied to a view through reflection. The resource entry name of
 * the view's id is both the key passed to readSetting and the name of a public boolean field on
 * the returned object. Any failure, including a view without a resource id or a missing field, is
 * rethrown as RuntimeException.
 */
package app.core;

import android.view.View;

public class ViewFlagAccessor {
    private final BaseApplication app;

    public ViewFlagAccessor(BaseApplication app) {
        this.app = app;
    }

    public boolean readViewFlag(View view) {
        try {
            String name = app.getResources().getResourceEntryName(view.getId());
            Object target = app.readSetting(name);
            return target.getClass().getField(name).getBoolean(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeViewFlag(View view, boolean value) {
        try {
            String name = app.getResources().getResourceEntryName(view.getId());
            Object target = app.readSetting(name);
            target.getClass().getField(name).setBoolean(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
