package elsaren.exphonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneContentProviderTest {
    /** The system's contacts provider: one row naming the URI and selection it was asked. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            final MatrixCursor c = new MatrixCursor(new String[]{"uri", "sel"});
            // Selection and first argument share one column so both can be checked. args[0] throws
            // on null or empty args, so every query here passes one argument.
            c.addRow(new Object[]{uri.toString(), sel + "/" + args[0]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Uri ask(String q) {
        // The target URI travels encoded in the q parameter of the read authority.
        return Uri.parse("content://elsaren.exphonebook.read/x").buildUpon().appendQueryParameter("q", q).build();
    }

    @Test
    public void passesContactsQueriesOnAndRefusesOthers() {
        // PhoneContentProvider and SharedProvider come from the manifest, as the app has them.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();

        final String phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString();
        final Cursor c = r.query(ask(phones), null, "k = ?", new String[]{"v"}, null);
        assertTrue(c.moveToFirst());
        assertEquals(phones, c.getString(0));
        assertEquals("k = ?/v", c.getString(1));
        c.close();

        // Only contacts URIs are passed on: the app's own share authority and an http URI with the
        // contacts host both give null.
        assertNull(r.query(ask("content://elsaren.exphonebook.sha2prv/share"), null, "k = ?", new String[]{"v"}, null));
        assertNull(r.query(ask("http://com.android.contacts/contacts"), null, "k = ?", new String[]{"v"}, null));

        // Writes have no target here: they are refused instead of coming back to this provider.
        final Uri own = ask(phones);
        assertThrows(IllegalStateException.class, () -> r.delete(own, null, null));
        assertThrows(IllegalStateException.class, () -> r.insert(own, new ContentValues()));
        assertThrows(IllegalStateException.class, () -> r.update(own, new ContentValues(), null, null));
        // getType answers null rather than throwing like the writes.
        assertNull(r.getType(own));
    }
}
