/*
 * Stands in for the device's media store (the gallery's content provider on a person's phone):
 * content://media/external/images/media/<n> is the n-th image, by file name, in <data>/media/.
 * The start command (Device) and the tests register it with register(dataDir).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;

import org.robolectric.Robolectric;

public class MediaStoreProvider extends ContentProvider {

	private File mDir;

	public static void register(File dataDir) {
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		MediaStoreProvider provider = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
		provider.mDir = new File(dataDir, "media");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The n-th file (from 1, sorted by name) of the media folder, or null. */
	private File file(Uri uri) {
		File[] files = mDir.listFiles();
		int n;
		try {
			n = Integer.parseInt(uri.getLastPathSegment());
		} catch (NumberFormatException e) {
			return null;
		}
		if (files == null || n < 1 || n > files.length) return null;
		Arrays.sort(files);
		return files[n - 1];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
		File file = file(uri);
		if (file != null) cursor.addRow(new Object[] { Long.valueOf(uri.getLastPathSegment()), file.getAbsolutePath() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		File file = file(uri);
		return file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = file(uri);
		if (file == null) throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
