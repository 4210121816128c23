package info;

import android.content.Context;

import java.io.File;

/**
 * Where the info CSV of a locale is kept: files/info/&lt;locale&gt;.csv.
 */
public abstract class InfoFiles {
    /**
     * The info folder is not created here. For example, locale "ja" maps to files/info/ja.csv.
     */
    public static File locate(Context context, String locale) {
        return new File(new File(context.getFilesDir(), "info"), locale + ".csv");
    }
}
