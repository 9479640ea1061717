// Stand-in for the system's MediaStore provider (authority "media"): image rows kept in SQLite. Its
// media scanner (call "scan_file", which the platform makes when an app hands the camera a file to
// write) indexes nothing and gives back the file's own uri.
// Register it in a test with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images(_id integer primary key autoincrement, _data text, _size integer, "
				+ "bucket_id text, bucket_display_name text, title text, _display_name text, description text, "
				+ "date_added integer, mime_type text)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("images", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	/**
	 * Applies the selection given; a uri ending in a row id selects that row too.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where = selection;
		String[] args = selectionArgs;
		if (isRow(uri)) {
			where = "_id = ?" + (selection == null ? "" : " and (" + selection + ")");
			String[] all = new String[1 + (args == null ? 0 : args.length)];
			all[0] = uri.getLastPathSegment();
			if (args != null) System.arraycopy(args, 0, all, 1, args.length);
			args = all;
		}
		return db.query("images", projection, where, args, null, null, sortOrder);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		try {
			if (!isRow(uri) || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			c.close();
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	private static boolean isRow(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}
}
