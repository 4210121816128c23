package elsaren.global.shared;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SharedProviderTest {
    @Test
    public void refusesOtherDeletesUpdatesAndColumns() {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri uri = SharedProvider.buildUri("elsaren.exphonebook");
        final ContentValues values = new ContentValues();
        values.put("k", "a");
        values.put("v", "1");
        resolver.insert(uri, values);

        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, "k = ?", new String[]{"a"}));
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, " k = ? ", new String[]{"a", "b"}));
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, null, null));
        assertThrows(IllegalStateException.class, () -> resolver.update(uri, values, " k = ? ", new String[]{"a"}));
        // Strict projection: only "v" may be read.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri, new String[]{"k"}, null, null, null));

        assertEquals(1, resolver.delete(uri, " k = ? ", new String[]{"a"}));
    }
}
