/*
 * Exposes one SQLite key/value table through a content provider backed by SettingsDbHelper.
 * onCreate must run first: it opens the helper and prepares a strict query builder whose
 * projection map admits only the value column, so queries return values but not keys. Rows can be
 * inserted freely, deleted only by an exact key match, and never updated.
 */
package elsaren.global.shared;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.uricache.SettingsDbHelper;

public class SharedProvider extends ContentProvider
{
	private static String TABLE_SHARE = "share";
	private static String FIELD_KEY = "k";
	private static String FIELD_VALUE = "v";

	// 処理対象uri
	public static Uri buildUri(String packageName)
	{
		return Uri.parse("content://" + packageName + ".sha2prv/" + TABLE_SHARE);
	}

	private Map projectionMap = new HashMap();

	private SettingsDbHelper dbHelper;
	private SQLiteQueryBuilder queryBuilder;

	// データの削除
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Only the exact selection " k = ? " with exactly one argument passes, so a delete always
		// targets rows with one given key; anything else throws.
		if(selectionArgs == null || selectionArgs.length != 1 || !(" " + FIELD_KEY + " = ? ").equals(selection))
			throw new IllegalStateException("no support");

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(TABLE_SHARE, selection, selectionArgs);
	}

	// MIMEタイプを返す
	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	// データの挿入
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId;
		rowId = db.insert(TABLE_SHARE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise the
		// new row id is appended to the given uri.
		return (rowId >= 0) ? Uri.withAppendedPath(uri, String.valueOf(rowId)) : null;
	}

	// データの作成時
	@Override
	public boolean onCreate()
	{
		dbHelper = new SettingsDbHelper(getContext());

		{
			projectionMap.put(FIELD_VALUE, FIELD_VALUE);
		}

		queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setStrict(true);
		queryBuilder.setTables(TABLE_SHARE);
		queryBuilder.setProjectionMap(projectionMap);

		return false;
	}

	// データの検索
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return queryBuilder.query(
			db
			, projection
			, selection
			, selectionArgs
			, null //groupBy
			, null //having
			, sortOrder
		);
	}

	// データの更新
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new IllegalStateException("no support");
	}
}
