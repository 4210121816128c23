/*
 * Creates a version 1 SQLite database with one share table of text key and value columns.
 */
package app.uricache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDbHelper extends SQLiteOpenHelper {
    public SettingsDbHelper(Context context) {
        super(context, "glb_sha", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keys are not declared unique, so the table can hold several rows for the same key.
        db.execSQL("CREATE TABLE share ( _id INTEGER PRIMARY KEY AUTOINCREMENT, k text, v text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
