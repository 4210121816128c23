/*
 * Creates a LocaleList from an array of locales; LocaleList needs API level 24.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
