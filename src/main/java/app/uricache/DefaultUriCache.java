package app.uricache;

import android.content.Context;

/**
 * Shared key/value store over the providers of all registered apps.
 */
public class DefaultUriCache extends SharedCache {
    /**
     * Uses the inherited computeUris: one provider for each launchable registered app.
     */
    public DefaultUriCache(Context context) {
        super(context);
    }
}
