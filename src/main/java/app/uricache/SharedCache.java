/*
 * Stores string entries in rows of one or more content providers, matching on column k and
 * returning column v. The provider list is fixed at construction by computeUris, which subclasses
 * may override. Reads try each URI in order and return the first hit. Writes replace the entry in
 * every URI. Integers are stored as decimal strings and parsed back on read.
 */
package app.uricache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import app.core.AppRegistry;
import app.core.CoreUtils;
import app.core.NumberParser;

/**
 * Key/value store kept in the "k"/"v" columns of one or more content providers.
 * Reads return the first value found; writes go to every provider.
 */
public abstract class SharedCache extends ContextWrapper {
    private final Uri[] uris;
    private final ContentResolver resolver;
    /**
     * A single ContentValues is reused by every write; writeString clears it before filling it.
     */
    private final ContentValues values = new ContentValues();

    public SharedCache(Context context) {
        super(context);
        this.resolver = getContentResolver();
        this.uris = computeUris(context);
    }

    private String queryValue(String key, String defVal, Uri... uri) {
        final String[] ks = {key};
        final String[] vs = {"v"};
        // If a query throws, it is logged and the next URI is tried; defVal is returned only after
        // every URI fails or has no match.
        for (Uri x : uri) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(x, vs, " k = ? ", ks, null);
                // Only the first matching row is read, even when several rows share the key.
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                CoreUtils.logException(e);
            } finally {
                CoreUtils.closeQuietly(cursor);
            }
        }
        return defVal;
    }

    public int readInt(String key) {
        return readIntOr(key, 0);
    }

    public int readIntOr(String key, int defVal) {
        return NumberParser.parseInt(readString(key, null), defVal);
    }

    public String readString(String key, String defVal) {
        return queryValue(key, defVal, uris);
    }

    protected Uri[] computeUris(Context context) {
        final AppRegistry.AppTarget[] targets = AppRegistry.getLaunchableTargets();
        final int size = targets.length;
        final Uri[] u = new Uri[size];
        int i = 0;
        // Keeps each target's share URI in registry order and remembers the index of the last
        // target that is this app.
        for (int x = 0; x < size; x++) {
            u[x] = targets[x].getShareUri();
            if (targets[x].isSelf(context)) {
                i = x;
            }
        }
        // Moves this app's own URI to the front so reads try it first. For example, with A,B,S and
        // S at index 2, the order becomes S,B,A. Index 0 needs no swap.
        if (i > 0) {
            final Uri t = u[0];
            u[0] = u[i];
            u[i] = t;
        }
        return u;
    }

    public void writeInt(String key, int value) {
        writeString(key, String.valueOf(value));
    }

    public void writeString(String key, String value) {
        values.clear();
        values.put("k", key);
        values.put("v", value);
        final String[] ks = {key};
        for (Uri uri : uris) {
            try {
                // Deleting first leaves a single row for the key after the insert. A failure on
                // one provider is ignored, and the rest are still written.
                resolver.delete(uri, " k = ? ", ks);
                resolver.insert(uri, values);
            } catch (Exception ignored) {
            }
        }
    }
}
