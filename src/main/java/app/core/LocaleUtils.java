/*
 * Reads, resolves and stores the app's locale choice as files in the app's files directory.
 * locale_set.txt holds the user's choice; saveLocale writes it and readSavedLocale reads it.
 * locale_def.txt is written once by saveDefaultLocale as language-country-variant. resolveLocale
 * turns these inputs into a tag from SUPPORTED_LANGUAGES, falling back to "en", and parseLocale
 * turns a hyphenated tag back into a Locale.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public abstract class LocaleUtils {
    /**
     * Entries are bare language codes except Chinese, which is split into "zh-CN" and "zh-TW";
     * isSupportedLanguage compares exactly and case-sensitively.
     */
    public static final String[] SUPPORTED_LANGUAGES = new String[]{"af", "am", "ar", "az", "be", "bg", "bn", "bs", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "eu", "fa", "fi", "fil", "fr", "fy", "ga", "gd", "gl", "gu", "ha", "haw", "hi", "hr", "hu", "hy", "ig", "in", "is", "it", "iw", "ja", "ji", "ka", "kk", "km", "kn", "ko", "ky", "lb", "lo", "lt", "lv", "mg", "mk", "ml", "mn", "mr", "ms", "mt", "my", "nb", "ne", "nl", "pa", "pl", "ps", "pt", "ro", "ru", "si", "sk", "sl", "sn", "so", "sq", "sr", "sv", "sw", "ta", "te", "tg", "th", "tr", "uk", "ur", "uz", "vi", "yo", "zh-CN", "zh-TW", "zu"};

    private static boolean isSupportedLanguage(String lang) {
        if (!TextUtils.isEmpty(lang)) {
            for (String supported : SUPPORTED_LANGUAGES) {
                if (supported.equals(lang)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String readSavedLocale(Context context) {
        try {
            File file = new File(context.getFilesDir(), "locale_set.txt");
            if (file.exists()) {
                // Returns the raw file contents with no trimming, so any surrounding whitespace
                // makes the value fail the supported-language check.
                return FileIo.readText(file);
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
        return null;
    }

    public static Locale getSystemLocale(Resources resources) {
        // On API 24 and later this takes the first entry of the locale list; older versions use
        // the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? resources.getConfiguration().getLocales().get(0)
                : resources.getConfiguration().locale;
    }

    public static Locale parseLocale(String localeStr) {
        if (!TextUtils.isEmpty(localeStr)) {
            // Example: "en-US-" as written by saveDefaultLocale with an empty variant splits to
            // ["en","US"], because trailing empty strings are dropped, giving Locale("en","US"). A
            // string with more than three parts, or "--", which splits to nothing, falls through
            // to the default.
            String[] parts = localeStr.split("-");
            if (parts.length == 1) {
                return new Locale(parts[0]);
            } else if (parts.length == 2) {
                return new Locale(parts[0], parts[1]);
            } else if (parts.length == 3) {
                return new Locale(parts[0], parts[1], parts[2]);
            }
        }
        return Locale.getDefault();
    }

    public static String resolveLocale(BaseApplication app) {
        String savedLocale = readSavedLocale(app);
        // Example with no saved choice: an app locale of fr_FR returns "fr". zh_CN fails as "zh"
        // but passes as "zh-CN". A saved value that is not supported, or any other unmatched
        // locale, gives "en".
        if (TextUtils.isEmpty(savedLocale)) {
            String language = app.locale.getLanguage();
            if (isSupportedLanguage(language)) {
                return language;
            }
            savedLocale = app.locale.getLanguage() + "-" + app.locale.getCountry();
        }
        return isSupportedLanguage(savedLocale) ? savedLocale : "en";
    }

    public static void saveLocale(Context context, String value) {
        try {
            File file = new File(context.getFilesDir(), "locale_set.txt");
            // An empty value deletes the file, so resolveLocale falls back to the app locale
            // again.
            if (CoreUtils.isEmptyText(value)) {
                file.delete();
            } else {
                FileIo.writeTextFile(file, value);
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
    }

    public static void saveDefaultLocale(BaseApplication app) {
        try {
            File file = new File(app.getFilesDir(), "locale_def.txt");
            // The file is written only if absent, so the first recorded locale is kept across
            // later changes.
            if (!file.exists()) {
                String content = CoreUtils.nullToEmpty(app.locale.getLanguage())
                        + "-"
                        + CoreUtils.nullToEmpty(app.locale.getCountry())
                        + "-"
                        + CoreUtils.nullToEmpty(app.locale.getVariant());
                FileIo.writeTextFile(file, content);
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
    }
}
