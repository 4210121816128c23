/*
 * Opens a version 1 Tray preferences module while a PrefsLoadGuard is held, so creating the
 * preferences is guarded by that lock.
 */
package app.prefs;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

import app.lock.PrefsLoadGuard;

public class LoaderPreferences extends TrayPreferences {
    public final Context appContext;

    private LoaderPreferences( Context context,  String module) {
        super(context, module, 1);
        this.appContext = context;
    }

    public static LoaderPreferences open( Context context,  String module) {
        final PrefsLoadGuard guard = new PrefsLoadGuard(context, "pref__loader");
        try {
            guard.acquire();
            return new LoaderPreferences(context, module);
        } finally {
            // Runs in finally, so the guard is released even when the constructor throws.
            guard.release();
        }
    }
}
