// Stand-in for net.grandcentrix.tray.TrayPreferences (Tray library, not served): a key/value store
// per module kept in an SQLite database of the app, so values survive restarts.
package net.grandcentrix.tray;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrayPreferences {
    private static Helper helper;

    private final String module;

    /**
     * The version is there for migrations, which this stand-in has none of.
     */
    public TrayPreferences(Context context, String module, int version) {
        this.module = module;
        final Context app = context.getApplicationContext();
        synchronized (TrayPreferences.class) {
            // One helper per application; a new application (a new process, or a new test) gets its own.
            if (helper == null || helper.context != app) {
                if (helper != null) {
                    helper.close();
                }
                helper = new Helper(app);
            }
        }
    }

    public String getString(String key, String defaultValue) {
        final Cursor c = helper.getReadableDatabase().query("tray", new String[]{"v"},
                "m = ? AND k = ?", new String[]{module, key}, null, null, null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    /**
     * A stored value that is not a number gives the default.
     */
    public int getInt(String key, int defaultValue) {
        final String v = getString(key, null);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean put(String key, String value) {
        final ContentValues values = new ContentValues();
        values.put("m", module);
        values.put("k", key);
        values.put("v", value);
        return helper.getWritableDatabase().insertWithOnConflict("tray", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    /**
     * Reads and writes the database directly, where real Tray goes through its own
     * ContentProvider.
     */
    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "tray.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tray (m TEXT NOT NULL, k TEXT NOT NULL, v TEXT, PRIMARY KEY (m, k))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
