/*
 * Holds, for each network and cap slot, a maximum count and a time window parsed from two config
 * strings, and lazily builds a LoadHistory with those limits. reload returns early if both strings
 * are unchanged. Otherwise parseExtra applies each extra entry to one slot on every network, and
 * the base string then overrides single network and slot pairs. Any cached history whose limits
 * changed is dropped. isCapped and isFreshForBanner map an ad's format to slots and ask that
 * slot's history through checkCap.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import java.io.File;

import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.NumberParser;

public class AdCapTable {
    private final BaseApplication context;
    private final File cacheDir;

    private final int netCount = JAdNet.values().length;
    private final int gdpCount = JAdGDP.values().length;
    private final int[][] maxLoads;
    private final long[][] intervals;
    private final LoadHistory[][] histories;

    /**
     * Start empty, so a first reload whose config values are both null or empty returns early.
     * Every count then stays 0, and LoadHistory treats a count of 0 as never capped.
     */
    private String adConfig = "";
    private String adConfigExtra = "";

    AdCapTable(BaseApplication context, AdCacheController cache) {
        this.context = context;
        this.cacheDir = cache.cacheDir;
        maxLoads = new int[netCount][gdpCount];
        intervals = new long[netCount][gdpCount];
        histories = new LoadHistory[netCount][gdpCount];
        reload();
    }

    private LoadHistory getHistory(JAdNet net, JAdGDP gdp) {
        final int ni = net.ordinal();
        final int gi = gdp.ordinal();
        LoadHistory history = histories[ni][gi];
        if (null == history) {
            // The history sizes its buffer from the limits in force at this moment; reload drops
            // it if they later change.
            history = new LoadHistory(cacheDir, net, gdp, maxLoads[ni][gi], intervals[ni][gi]);
            histories[ni][gi] = history;
        }
        return history;
    }

    private boolean isFreshFor(BaseAd ad, JAdGDP gdp) {
        return getHistory(ad.getNet(), gdp).checkCap(ad);
    }

    // Parses "count/interval", the interval ending in H, M or S.
    private void parseEntry(int netOrdinal, int gdpOrdinal, String set) {
        // An empty entry keeps whatever value was set before, including one from an earlier
        // reload.
        if (CoreUtils.isEmptyText(set)) return;
        final String[] vs = set.split("/");
        // Without a "/" nothing changes. A number that can't be parsed falls back to the default
        // 0.
        if (vs.length >= 2) {
            maxLoads[netOrdinal][gdpOrdinal] = NumberParser.parseInt(vs[0], 0);
            // Example: "3/2H" gives a count of 3 and 2 * 60 * 60 * 1000 = 7,200,000 ms. If the
            // suffix isn't H, M or S, the interval keeps its earlier value.
            if (vs[1].endsWith("H")) {
                intervals[netOrdinal][gdpOrdinal] =
                        NumberParser.parseLong(vs[1].substring(0, vs[1].length() - 1), 0L)
                                * 60L * 60L * 1000L;
            } else if (vs[1].endsWith("M")) {
                intervals[netOrdinal][gdpOrdinal] =
                        NumberParser.parseLong(vs[1].substring(0, vs[1].length() - 1), 0L)
                                * 60L * 1000L;
            } else if (vs[1].endsWith("S")) {
                intervals[netOrdinal][gdpOrdinal] =
                        NumberParser.parseLong(vs[1].substring(0, vs[1].length() - 1), 0L) * 1000L;
            }
        }
    }

    private void parseExtra() {
        // Entry i applies to slot i on all networks. "5/1H,2/30M" sets slot 0 to 5 per hour and
        // slot 1 to 2 per 30 minutes. Entries past gdpCount are ignored.
        final String[] extras = adConfigExtra.split(",");
        for (int i = 0; i < Math.min(extras.length, gdpCount); ++i) {
            for (int j = 0; j < netCount; ++j) {
                parseEntry(j, i, extras[i]);
            }
        }
    }

    void recordClick(BaseAd ad, JAdGDP format) {
        getHistory(ad.getNet(), format).recordTimestamp();
    }

    /**
     * checkCap also tells the ad's context the remaining time when the click slot is capped.
     */
    boolean isFreshForBanner(BaseAd ad) {
        switch (ad.getFormat()) {
            case ban:
                return isFreshFor(ad, JAdGDP.bc);
            case nat:
                return isFreshFor(ad, JAdGDP.nc);
            case ins:
            case rew:
            default:
                return false;
        }
    }

    /**
     * Unlike isFreshFor, this asks the history's isFresh, which reports nothing to any ad context.
     */
    public boolean isFresh(JAdNet net, JAdGDP format) {
        return getHistory(net, format).isFresh();
    }

    boolean isCapped(BaseAd ad) {
        switch (ad.getFormat()) {
            case ban:
                // The || short-circuits. When the view slot is capped, the click slot isn't
                // checked, so onAdShown fires only once.
                return isFreshFor(ad, JAdGDP.bv) || isFreshFor(ad, JAdGDP.bc);
            case nat:
                return isFreshFor(ad, JAdGDP.nv) || isFreshFor(ad, JAdGDP.nc);
            case ins:
                return isFreshFor(ad, JAdGDP.iv);
            case rew:
                return isFreshFor(ad, JAdGDP.rv);
            default:
                return false;
        }
    }

    void recordShow(BaseAd ad, JAdGDP format) {
        getHistory(ad.getNet(), format).recordTimestamp();
    }

    /**
     * Drops the in-memory histories; their files stay and they rebuild lazily with the current caps.
     */
    public void release() {
        for (int i = 0; i < netCount; ++i) {
            for (int j = 0; j < gdpCount; ++j) {
                histories[i][j] = null;
            }
        }
    }

    public void reload() {
        final String base = CoreUtils.nullToEmpty(context.adManager.config.getExcludedGdp());
        final String extra = CoreUtils.nullToEmpty(context.adManager.config.getDefaultGdp());
        if (TextUtils.equals(adConfig, base) && TextUtils.equals(adConfigExtra, extra)) return;

        adConfig = base;
        adConfigExtra = extra;

        // The extra string goes first, so entries from the base string override it for their own
        // network and slot.
        parseExtra();

        final String[] configs = adConfig.split(",");
        for (int i = 0; i < configs.length; ++i) {
            // The base string is row-major. Entries 0 to gdpCount-1 belong to network 0, the next
            // gdpCount entries to network 1, and so on. Entries past netCount * gdpCount are
            // skipped.
            final int netOrdinal = i / gdpCount;
            final int gdpOrdinal = i % gdpCount;
            if (netOrdinal < netCount && gdpOrdinal < gdpCount)
                parseEntry(netOrdinal, gdpOrdinal, configs[i]);
        }

        // A dropped history is rebuilt by getHistory with the new limits and a new buffer size,
        // and it rereads its file then.
        for (int i = 0; i < netCount; ++i) {
            for (int j = 0; j < gdpCount; ++j) {
                final LoadHistory history = histories[i][j];
                if (null != history && history.differs(maxLoads[i][j], intervals[i][j])) {
                    histories[i][j] = null;
                }
            }
        }
    }
}
