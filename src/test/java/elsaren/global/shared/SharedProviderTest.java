package elsaren.global.shared;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The provider Uri for this package's shared values.
     */
    private final Uri uri = SharedProvider.buildUri("elsaren.exphonebook");

    private ContentValues insert(String k, String v) {
        final ContentValues values = new ContentValues();
        values.put("k", k);
        values.put("v", v);
        resolver.insert(uri, values);
        // The values are returned so the update check can reuse them.
        return values;
    }

    @Test
    public void refusesOtherDeletesUpdatesAndColumns() {
        final ContentValues values = insert("a", "1");

        // Only the selection " k = ? " with one argument is accepted. Without the spaces, with two
        // arguments, or with null, it throws.
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, "k = ?", new String[]{"a"}));
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, " k = ? ", new String[]{"a", "b"}));
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, null, null));
        // Update is refused even with the accepted selection.
        assertThrows(IllegalStateException.class, () -> resolver.update(uri, values, " k = ? ", new String[]{"a"}));
        // Strict projection: only "v" may be read.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri, new String[]{"k"}, null, null, null));

        // The accepted delete reports the one removed row.
        assertEquals(1, resolver.delete(uri, " k = ? ", new String[]{"a"}));
    }

    @Test
    public void aCursorOpenedBeforeAnInsertStaysReadable() {
        insert("a", "1");
        // The provider's own cursor, as the binder side holds it before its rows are fetched.
        final ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        // Queried on the local provider, which skips the resolver's own cursor wrapping.
        final Cursor c = client.getLocalContentProvider().query(uri, new String[]{"v"}, " k = ? ", new String[]{"a"}, null);
        // The insert must not close or invalidate the cursor that is already open.
        insert("b", "2");

        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        c.close();
        client.close();
    }
}
