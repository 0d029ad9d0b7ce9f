/*
 * Stand-in for the device's media store under Robolectric: a content provider for the "media"
 * authority that keeps each inserted row as given (as a device did before scoped storage, where an
 * app names the file in _data) and answers a query with all rows.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

public class HostMediaStore extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	public static void install() {
		ShadowContentResolver.registerProviderInternal("media", new HostMediaStore());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	/**
	 * Selection and order are ignored, so every row comes back; the device's media store filters
	 * and sorts.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = projection;
		if (null == columns) {
			columns = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; ++i) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
