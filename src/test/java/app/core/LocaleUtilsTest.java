/*
 * Checks how LocaleUtils.resolveLocale picks a language from a saved choice and the device locale,
 * and that saveDefaultLocale records only the first default. The resolve helper saves the choice
 * and then overrides app.locale before resolving.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    private String resolve(String saved, Locale device) {
        app.saveLocale(saved);
        app.locale = device;
        return LocaleUtils.resolveLocale(app);
    }

    @Test
    public void savedChoiceThenLanguageThenLanguageCountryThenEnglish() {
        assertEquals("ko", resolve("ko", Locale.JAPAN));
        // An unsupported saved code such as "xx" gives "en" rather than falling back to the device
        // language.
        assertEquals("en", resolve("xx", Locale.JAPAN));
        assertEquals("ja", resolve(null, Locale.JAPAN));
        // An empty saved choice acts like no choice, and Taiwan resolves to language plus country,
        // "zh-TW".
        assertEquals("zh-TW", resolve("", Locale.TAIWAN));
        assertEquals("en", resolve(null, new Locale("xx", "YY")));
    }

    @Test
    public void defaultLocaleIsRecordedOnceAndParsedBack() {
        final Locale first = app.locale;
        app.locale = Locale.GERMANY;
        // The locale recorded before stays, so the wrapped context still reports first rather than
        // GERMANY.
        LocaleUtils.saveDefaultLocale(app);
        final android.content.Context wrapped = LocaleContextWrapper.wrapWithSavedLocale(app);
        assertEquals(first, wrapped.getResources().getConfiguration().getLocales().get(0));
    }
}
