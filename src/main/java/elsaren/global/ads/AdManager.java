/*
 * Central ads service for the application. It holds the AdConfig and the cap cache controller,
 * picks an inline controller for a screen, and initializes each SDK once per network. It turns the
 * priority config into ads through an AdFactory callback. Controllers call reportShow and
 * reportClick, which log an event and update the cache that isCapped reads; prepare reloads that
 * cache before a screen builds its ads, and release frees it.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.NumberParser;
import elsaren.global.screen.BaseActivity;

public class AdManager {
    /**
     * Callback for applyPriorities that creates and registers the ad for one network and format;
     * it may return null to skip that pair.
     */
    interface AdFactory {
        BaseAd create(JAdNet net, JAdFormat format);
    }

    final AdCacheController cacheController;
    public final AdConfig config;
    final BaseApplication appContext;
    /**
     * Bit set of initialized networks, one JAdNet.mask bit each.
     */
    private int initMask;

    public AdCallback listener;

    /**
     * 指定のユニットIDが有効か
     */
    public static boolean isValidUnitId(String s) {
        return !("dummy".equals(s)) && !TextUtils.isEmpty(s);
    }

    public AdManager(BaseApplication appContext) {
        this.appContext = appContext;
        this.config = new AdConfig(appContext);
        this.cacheController = new AdCacheController(appContext);
    }

    public BaseInlineAdController createAd(BaseActivity a) {
        {
            final BaseInlineAdController ad = new InlineAdController(a);
            if (ad.isAvailable()) {
                return ad;
            }
        }
        {
            final QueuedAdLoader ad = new QueuedAdLoader(a);
            if (ad.isAvailable()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * ネットワーク初期化
     */
    public void initNetwork(BaseActivity a, JAdNet n) {
        try {
            if ((n.mask & initMask) != 0) {
                return;
            }
            switch (n) {
                case fb:
                    AudienceNetworkAds.initialize(appContext);
                    break;
                case un:
                    appContext.unityAds.initialize();
                    break;
            }
            // The bit is set only after initialization succeeds, so a thrown exception leaves the
            // network to be retried. Networks other than fb and un are only marked.
            initMask |= n.mask;
        } catch (Exception e) {
            CoreUtils.logException(e);
        }
    }

    /**
     * 広告優先度をフォーマットフラグを解釈して取得
     */
    void applyPriorities(int formats, AdFactory crt) {
        final String[] p = CoreUtils.nullToEmpty(config.getPriorityConfig()).split(",");
        final JAdNet[] nets = JAdNet.values();
        int i = 0;
        // Each network owns five tokens: its name, then one value per format. Groups are matched
        // to JAdNet constants by position, not by the name token; e.g. network index 2, format
        // index 1 reads p[12].
        final int nc = Math.min(nets.length, p.length / 5);
        for (int ni = 0; ni < nc; ++ni) {
            final JAdNet n = nets[ni];
            if (!config.isLocaleMatch(n)) {
                continue;
            }
            final JAdFormat[] fs = JAdFormat.values();
            final int fc = fs.length;
            for (int fi = 0; fi < fc; ++fi) {
                final JAdFormat f = fs[fi];
                i = ni * 5 + fi + 1;
                if ((f.mask() & formats) == 0) {
                    continue;
                }

                final int prio = NumberParser.parseInt(p[i], -1);
                // A -1 result (the parse fallback) creates no ad; a null from the factory gets no
                // priority.
                final BaseAd ad = prio == -1 ? null : crt.create(n, f);
                if (ad != null) {
                    ad.priority = prio;
                }
            }
        }
    }

    /**
     * Re-reads the cap config before a screen builds its ads; unchanged config keeps the histories.
     */
    public void prepare() {
        cacheController.getCache().reload();
    }

    public void onCreate(BaseActivity a) {

    }

    public boolean isCapped(final JAdNet n, final JAdGDP gdpId) {
        return cacheController.getCache().isFresh(n, gdpId);
    }

    boolean isInitialized(JAdNet net) {
        return (net.mask & initMask) != 0;
    }

    void reportClick(BaseAd b) {
        appContext.configStore.logEvent2("jad_click", b);
        cacheController.recordClick(b);
    }

    void reportShow(BaseAd b) {
        appContext.configStore.logEvent2("jad_show", b);
        cacheController.recordShow(b);
    }

    public void release() {
        cacheController.getCache().release();
    }
}
