/*
 * Builds a context whose resources use the app's chosen locale. wrapWithSavedLocale starts from
 * the JVM default, replaces it with the locale in locale_def.txt if that file exists, then with
 * the one in locale_set.txt if that exists, so the user's choice wins. A read error is logged and
 * keeps the previous value. wrapWithLocale copies the current configuration, applies the locale
 * and layout direction, and wraps the resulting configuration context.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithSavedLocale(Context context) {
        Locale locale = Locale.getDefault();
        try {
            File file = new File(context.getFilesDir(), "locale_def.txt");
            if (file.exists()) {
                locale = LocaleUtils.parseLocale(FileIo.readText(file));
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
        try {
            File file = new File(context.getFilesDir(), "locale_set.txt");
            if (file.exists()) {
                locale = LocaleUtils.parseLocale(FileIo.readText(file));
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
        return wrapWithLocale(context, locale);
    }

    public static ContextWrapper wrapWithLocale(Context context, Locale locale) {
        // A copy is changed so the base context's own configuration object stays as it was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            NoOp.touch();
            LocaleList localeList = LocaleListFactory.createLocaleList(new Locale[]{locale});
            // This also changes the process-wide default locale list, not just the returned
            // context.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            config.setLayoutDirection(locale);
            context = context.createConfigurationContext(config);
        } else {
            // Before API 24 there is no LocaleList, so only the single locale and layout direction
            // are set.
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            context = context.createConfigurationContext(config);
        }
        return new LocaleContextWrapper(context);
    }
}
