// Stand-in for the device's media provider as it answers an app that targets API 28: it keeps the
// file path (_data) that the app inserts, and finds the row again by that path. Robolectric's own
// media provider refuses _data; the host (the tests) registers this one under MediaStore.AUTHORITY.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaProvider extends ContentProvider {

	/** The path of each row; a row's _ID is its place here plus one. */
	private final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	/** Answers the one query the app makes: the _ID of the row whose _data is the first argument. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
		int id = paths.indexOf(selectionArgs[0]) + 1;
		if (id > 0) {
			cursor.addRow(new Object[] { id });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
