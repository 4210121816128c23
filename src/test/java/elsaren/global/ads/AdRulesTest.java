package elsaren.global.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BaseApplication;
import elsaren.exphonebook.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    /**
     * Keys accumulate and put() resends the whole map, so earlier keys stay in effect, unlike a
     * single-key call.
     */
    private final Map<String, Object> remote = new HashMap<>();
    private final long now = System.currentTimeMillis();

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<String, Object>());
    }

    private void put(String key, String value) {
        remote.put(key, value);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
    }

    private List<String> inlineAds() {
        // create() only: the ad list is read as built, before the screen starts or resumes.
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        final List<String> r = new ArrayList<>();
        for (ViewAd ad : ((InlineAdController) a.adController).ads) {
            r.add(ad.getNet() + " " + ad.getFormat() + " " + ad.priority);
        }
        return r;
    }

    @Test
    public void priorityStringIsLookedUpMostSpecificFirstThenReadByPositionAndSorted() {
        // The built-in default, used before any key is set.
        assertTrue(app.adManager.config.getPriorityConfig().startsWith("gs,-,-,-,-,fb,w,1,1,-,al,"));
        put("mb_ad_prio", "gs,-,-,-,-,fb,w,3,-,-,al,-,-,-,-,nd,-,-,-,-,am,-,-,-,-,ag,2,1,-,-,un,1,-,-");
        // The language key is looked up before "mb_ad_prio_1" and "mb_ad_prio".
        put("mb_ad_prio_1_" + app.locale.getLanguage(), "locale");
        assertEquals("locale", app.adManager.config.getPriorityConfig());
        remote.remove("mb_ad_prio_1_" + app.locale.getLanguage());
        // An empty "mb_ad_prio_1" falls through to "mb_ad_prio".
        put("mb_ad_prio_1", "");
        // Fields are read by network position; "w" is no ad, and the last, short record is dropped.
        assertEquals(Arrays.asList("ag nat 1", "ag ban 2", "fb nat 3"), inlineAds());
        // A "!" rule leaves the network out in that language.
        put("match_locale_fb", "!" + app.locale.getLanguage());
        // Sorted by priority: ag nat 1 and ban 2 from "ag,2,1"; fb nat 3 from "fb,w,3"; un's
        // record has four fields, not five.
        assertEquals(Arrays.asList("ag nat 1", "ag ban 2"), inlineAds());
    }

    /** Writes a history file as LoadHistory keeps it: raw longs, newest first. */
    private void history(String name, long... minutesAgo) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(app.getFilesDir(), "img38/" + name)))) {
            for (long m : minutesAgo) {
                // Minutes are turned into absolute milliseconds; callers list them in ascending
                // minutes so the file is newest first.
                out.writeLong(now - m * 60000L);
            }
        }
    }

    @Test
    public void capStringsCapANetworkOnceItsSlotsAreAllWithinTheWindow() throws IOException {
        // Per slot for every network: bc, bv, nc, nv, iv, rv.
        put("gdp_def", "3/2H,3/2H,,,1/30M,");
        // Per network and slot, network-major; overrides the slot default for that network only.
        final String[] ex = new String[JAdNet.values().length * JAdGDP.values().length];
        // Index is network ordinal * 6 + slot ordinal; the 6 must match the number of JAdGDP
        // values.
        Arrays.fill(ex, "");
        ex[JAdNet.un.ordinal() * 6 + JAdGDP.bv.ordinal()] = "1/1H";
        put("gdp_ex", String.join(",", ex));
        // Cap 3/2H on bv: ag's 70, 80 and 90 minutes are all within 120, so ag is capped. un's
        // override 1/1H sees its newest at 70 minutes, outside 60.
        history("ag_bv", 70, 80, 90);
        history("un_bv", 70, 80, 90);
        history("ag_bc", 10, 20);
        // Cap 1/30M on iv: ag's 20 minutes is inside the window, un's 40 is not.
        history("ag_iv", 20);
        history("un_iv", 40);

        assertTrue(app.adManager.isCapped(JAdNet.ag, JAdGDP.bv));
        assertFalse(app.adManager.isCapped(JAdNet.un, JAdGDP.bv));
        // The third slot was never filled.
        assertFalse(app.adManager.isCapped(JAdNet.ag, JAdGDP.bc));
        assertTrue(app.adManager.isCapped(JAdNet.ag, JAdGDP.iv));
        assertFalse(app.adManager.isCapped(JAdNet.un, JAdGDP.iv));
        // An empty entry sets no cap.
        history("ag_nv", 1);
        assertFalse(app.adManager.isCapped(JAdNet.ag, JAdGDP.nv));

        // Released histories read their files again.
        history("ag_bv", 70, 80, 130);
        // The file now holds 130 minutes, outside 2H, but the cached history still reads capped
        // until release().
        assertTrue(app.adManager.isCapped(JAdNet.ag, JAdGDP.bv));
        app.adManager.release();
        assertFalse(app.adManager.isCapped(JAdNet.ag, JAdGDP.bv));

        // A changed cap takes effect when a screen prepares its ads.
        put("gdp_def", "3/2H,3/3H,,,1/30M,");
        // A 3H window covers 130 minutes, so ag's bv is capped again once prepare() reads the new
        // cap.
        app.adManager.prepare();
        assertTrue(app.adManager.isCapped(JAdNet.ag, JAdGDP.bv));
    }
}
