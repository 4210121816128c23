package core;

import android.content.Intent;

import java.util.List;

import app.core.OptimizeIntents;

/**
 * The same list as OptimizeIntents, which DeviceBrands counts.
 */
public abstract class SettingsIntents {
    public static List<Intent> all() {
        return OptimizeIntents.getIntents();
    }
}
