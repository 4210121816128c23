package intents;

import android.content.Intent;
import android.os.Parcel;

/**
 * Guards a result Intent against the binder limit: setResult hands it to the system in one
 * transaction, which fails when its parcel is too large (a very long selection).
 */
public abstract class IntentGuard {
    /** Half of the 1 MB binder buffer, which the whole process shares. */
    private static final int MAX_BYTES = 512 * 1024;

    /**
     * True when the parcelled intent exceeds 512 KB. The parcel is recycled even when writing
     * throws.
     */
    public static boolean rejects(Intent intent) {
        final Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            return parcel.dataSize() > MAX_BYTES;
        } finally {
            parcel.recycle();
        }
    }
}
