package elsaren.exphonebook;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Read-only proxy that forwards queries to the contacts provider; every write throws.
 */
public class PhoneContentProvider extends ContentProvider
{
    private ContentResolver resolver;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new IllegalStateException("no support");
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new IllegalStateException("no support");
    }

    @Override
    public boolean onCreate()
    {
        resolver = getContext().getContentResolver();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // the real target URI is passed in the "q" query parameter
        final Uri u = Uri.parse(uri.getQueryParameter("q"));
        if(!ContentResolver.SCHEME_CONTENT.equals(u.getScheme()) || !ContactsContract.AUTHORITY.equals(u.getAuthority()))
            return null;
        // The query runs under this app's READ_CONTACTS permission, so a caller only needs access
        // to this provider.
        return resolver.query(u, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new IllegalStateException("no support");
    }
}
