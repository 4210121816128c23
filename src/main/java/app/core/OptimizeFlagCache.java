/*
 * Caches the flags from DeviceBrands.computeOptFlags. The first query computes them, refresh
 * recomputes them right away, and hasOptimizeFlag tests bit 0x1.
 */
package app.core;

public class OptimizeFlagCache {
    final BaseApplication app;
    private Integer cachedFlags = null;

    public OptimizeFlagCache(BaseApplication app) {
        this.app = app;
    }

    private int getFlags() {
        Integer flags = cachedFlags;
        if (flags == null) {
            flags = DeviceBrands.computeOptFlags(app);
            cachedFlags = flags;
        }
        return flags;
    }

    public boolean hasOptimizeFlag() {
        return (getFlags() & 1) != 0;
    }

    public void refresh() {
        cachedFlags = DeviceBrands.computeOptFlags(app);
    }
}
