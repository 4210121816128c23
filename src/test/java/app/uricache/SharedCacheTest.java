/*
 * Checks that values written through DefaultUriCache are read back through PackageUriCache over
 * the app's own SharedProvider content URI, and that rewriting a key leaves a single row.
 */
package app.uricache;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elsaren.global.shared.SharedProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedCacheTest {
    @Test
    public void valueWrittenThroughOneCacheReadsBackThroughAnother() {
        final Application app = RuntimeEnvironment.getApplication();

        // The companion app's provider is absent: its writes fail and its reads are skipped.
        final DefaultUriCache all = new DefaultUriCache(app);
        all.writeString("name", "first");
        all.writeString("name", "second");
        all.writeInt("count", 42);

        final PackageUriCache own = new PackageUriCache(app);
        // The second write to "name" replaced the first.
        assertEquals("second", own.readString("name", null));
        assertEquals(42, own.readInt("count"));
        // Reading an int under a key that holds the string "second" gives the fallback 7.
        assertEquals(7, own.readIntOr("name", 7));
        // A key that was never written returns the given default.
        assertEquals("none", new DefaultUriCache(app).readString("missing", "none"));

        // Each write deletes before inserting, so a key keeps one row.
        try (Cursor c = app.getContentResolver().query(SharedProvider.buildUri(app.getPackageName()),
                new String[]{"v"}, " k = ? ", new String[]{"name"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
