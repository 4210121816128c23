package app.uricache;

import android.content.Context;
import android.net.Uri;

import elsaren.global.shared.SharedProvider;

/**
 * Shared key/value store that only uses this package's own provider.
 */
public class PackageUriCache extends SharedCache {
    public PackageUriCache(Context context) {
        super(context);
    }

    /**
     * Runs from the SharedCache constructor, so it may use only the passed context, not fields of
     * this class.
     */
    @Override
    protected Uri[] computeUris(Context context) {
        return new Uri[]{SharedProvider.buildUri(context.getPackageName())};
    }
}
