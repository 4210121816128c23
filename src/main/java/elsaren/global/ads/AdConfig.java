/*
 * Reads ad settings from the host's remote config. buildKey joins the parts into '_' keys, and
 * each getter falls back from the most specific key (app target type, priority, language) to more
 * general ones and finally to a built-in default. AdManager reads getPriorityConfig and
 * isLocaleMatch when it builds ads. isVerifyNet decides whether a network must pass the
 * install-source check. When testMode is on, the listed test networks get priority 1 and locale
 * checks always pass.
 */
package elsaren.global.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.NumberParser;

/** 広告関連のプロパティを取得 */
public class AdConfig {
    /** 優先度コード */
    public static int priority = 1;

    /** テスト用のネットワークリスト */
    private static final JAdNet[] testNets = {
    };

    /** テストモード */
    public static final boolean testMode = testNets.length > 0;

    private final BaseApplication host;

    public AdConfig(BaseApplication host) {
        this.host = host;
    }

    /**
     * Joins the non-empty parts with '_' and looks the key up in remoteConfig; e.g. ("a", "", "b")
     * reads "a_b".
     */
    private String buildKey(String... kStr) {
        StringBuilder b = new StringBuilder();
        for(String k : kStr) {
            if(CoreUtils.isEmptyText(k)) {
                continue;
            }
            if(b.length() == 0) {
                b.append(k);
            } else {
                b.append('_').append(k);
            }
        }
        return host.remoteConfig.getString(CoreUtils.nullToEmpty(b.toString()));
    }

    private String getLocale() {
        Locale locale = host.locale;
        // Only the language code is used, so a language-specific key ignores the region; with no
        // locale the part is empty and buildKey skips it.
        return locale == null ? "" : CoreUtils.nullToEmpty(locale.getLanguage());
    }

    public int getBanRetryCount() {
        return NumberParser.parseInt(buildKey("ad_ban_retry"), 2);
    }

    /**
     * 広告の優先度をネットワークごとに"net,フォーマット別の優先度"の形式で返す
     */
    public String getPriorityConfig() {
        // Keys are tried from most to least specific, then the built-in list. For example, with
        // priority 1 and language ja the order is <type>_ad_prio_1_ja, then <type>_ad_prio_1, then
        // <type>_ad_prio. AdManager.applyPriorities reads each entry as a network name followed by
        // one value per format.
        String adPrio = "";
        {
            if (CoreUtils.isEmptyText(adPrio)) {
                adPrio = buildKey(host.getAppTarget().type.name(), "ad_prio", String.valueOf(priority), getLocale());
            }
            if (CoreUtils.isEmptyText(adPrio)) {
                adPrio = buildKey(host.getAppTarget().type.name(), "ad_prio", String.valueOf(priority));
            }
            if (CoreUtils.isEmptyText(adPrio)) {
                adPrio = buildKey(host.getAppTarget().type.name(), "ad_prio");
            }
            if (CoreUtils.isEmptyText(adPrio)) {
                adPrio = "gs,-,-,-,-,fb,w,1,1,-,al,4,-,4,4,nd,3,3,3,2,am,3,-,3,-,ag,2,1,2,2,un,1,-,1,1,im,3,3,2,2,af,3,-,3,3,in,4,4,4,4,as,3,2,2,2,zk,2,2,2,-,mp,-,-,-,-";
            }
        }

        // In test mode the remote value is discarded. Each JAdNet, in declaration order, gets
        // ",1,1,1,1" when it is listed in testNets and ",d,d,d,d" otherwise, which keeps five
        // tokens per network.
        if (testMode) {
            final List<String> s = new ArrayList<>();
            final List<JAdNet> a = Arrays.asList(testNets);
            for (JAdNet n : JAdNet.values()) {
                s.add(n.name() + (a.contains(n) ? ",1,1,1,1" : ",d,d,d,d"));
            }
            adPrio = StringUtils.join(s, ",");
        }
        return adPrio;
    }

    public String getUnitId(BaseAd b, int resId) {
        // The key is the app id's simple class name, net and format, e.g. <app>_<net>_<format>;
        // when remote config has no value, the string resource resId supplies the unit id.
        String unitId = buildKey(CoreUtils.simpleClassName(host.getAppId()), b.getNet().name(), b.getFormat().name());
        if (CoreUtils.isEmptyText(unitId)) {
            unitId = host.getString(resId);
        }
        return unitId;
    }

    /** 確認対象のネットワークならインストール元を確認する */
    public boolean isVerifyNet(final JAdNet n) {
        // verify_nets is matched with String.contains, so a name counts when it appears anywhere
        // in the value; without the key only fb is verified. Unlisted networks skip the installer
        // check and return true.
        String mns = buildKey("verify_nets");
        if (CoreUtils.isEmptyText(mns)) {
            mns = JAdNet.fb.name();
        }
        return mns != null && mns.contains(n.name()) ? AdInstallChecker.checkInstaller(host) : true;
    }

    String getDefaultGdp() {
        String defGdp = "";
        {
            if (CoreUtils.isEmptyText(defGdp)) {
                // The target-type key is tried first, then the global gdp_def, then the built-in
                // default.
                defGdp = buildKey(host.getAppTarget().type.name(), "gdp_def");
            }
            if (CoreUtils.isEmptyText(defGdp)) {
                defGdp = buildKey("gdp_def");
            }
        }
        return CoreUtils.isEmptyText(defGdp) ? "8/24H,8/24H,,,8/24H,8/24H" : defGdp;
    }

    String getExcludedGdp() {
        String excluded = "";
        {
            if (CoreUtils.isEmptyText(excluded)) {
                // The target-type key is tried first, then the global gdp_ex, then the built-in
                // default.
                excluded = buildKey(host.getAppTarget().type.name(), "gdp_ex");
            }
            if (CoreUtils.isEmptyText(excluded)) {
                excluded = buildKey("gdp_ex");
            }
        }
        return CoreUtils.isEmptyText(excluded) ? ",,,,,,1/6H,1/6H,1/1H,1/1H,1/1H,1/1H,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,," : excluded;
    }

    public boolean isLocaleMatch(final JAdNet n) {
        final String lm;
        {
            String localeM = "";
            if (CoreUtils.isEmptyText(localeM)) {
                // The rule is looked up as <type>_match_locale_<net>, then match_locale_<net>,
                // then the network's own match_locale() default.
                localeM = buildKey(host.getAppTarget().type.name(), "match_locale", n.name());
            }
            if (CoreUtils.isEmptyText(localeM)) {
                localeM = buildKey("match_locale", n.name());
            }
            if (CoreUtils.isEmptyText(localeM)) {
                localeM = n.match_locale();
            }
            lm = localeM;
        }

        // Test mode, an empty rule or an unknown host locale all accept the network.
        if (testMode) {
            return true;
        } else if (lm == null || CoreUtils.isEmptyText(lm) || host.locale == null) {
            return true;
        }

        final String l = getLocale();
        final boolean r;
        // A leading "!" excludes one language: the rule "!ja" accepts every language except ja,
        // while "ja" accepts only ja. replace strips every "!" in the rule, not just the first.
        if (lm.startsWith("!")) {
            // not
            r = !lm.replace("!", "").equals(l);
        } else {
            // inc
            r = lm.equals(l);
        }

        return r;
    }
}
