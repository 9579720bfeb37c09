/*
 * Serves the app's bundled assets through content URIs, where the URI path without its leading
 * slash is the asset name. openAssetFile and openTypedAssetFile open that asset through the
 * AssetManager taken in onCreate. query opens it only to read its length, then returns a single
 * row with name, size, type and data. Insert, update and delete change nothing, and every URI is
 * reported as a JPEG image.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Set in onCreate; every open and query call reads it.
	 */
	private AssetManager assetManager;

	private static String buildErrorMessage(Uri uri) {
		// Formats the unable_to_open_file string resource with the URI, and is used as the message
		// of every FileNotFoundException thrown here.
		return AndromoApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// The same type is returned for every URI, whatever the asset actually holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		this.assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Drops the leading slash so the path is an asset name, e.g. "/img/a.jpg" becomes
		// "img/a.jpg". A URI with no path has no asset name.
		String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
		if (path == null)
			throw new FileNotFoundException(buildErrorMessage(uri));
		try {
			// openFd throws IOException when the asset is missing or stored compressed, and that
			// is rethrown as the FileNotFoundException this method declares.
			return this.assetManager.openFd(path);
		} catch(IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}
	
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Same path handling and error mapping as openAssetFile; the MIME filter and options are
		// not consulted.
		String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
		if (path == null)
			throw new FileNotFoundException(buildErrorMessage(uri));
		try {
			return this.assetManager.openFd(path);
		} catch(IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
		// Stays 0 when there is no path, when the asset can't be opened, or when the asset is
		// empty, and 0 leaves out the SIZE column.
		long length = 0;
		if (path != null) {
			AssetFileDescriptor fd;
			try {
				fd = this.assetManager.openFd(path);
				if (fd != null) {
					length = fd.getLength();
					// The descriptor is only needed for its length, so it is closed at once.
					fd.close();
				}
			} catch (IOException e) {
				// keep the length read so far
			}
		}
		// For example, the URI /img/a.jpg of 2048 bytes gives the row (a.jpg, 2048, image/jpeg,
		// a.jpg), and with length 0 it gives (a.jpg, image/jpeg, a.jpg).
		String[] resultColumns = length == 0 ? 
				new String[]{ MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
				: new String[]{ MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		// The requested columns, selection and sort order are ignored, and the cursor always holds
		// exactly one row.
		MatrixCursor cursor = new MatrixCursor(resultColumns);
		cursor.addRow(length == 0 ? 
				new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
				: new Object[]{ uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment() });
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns 0 rows changed, as delete does.
		return 0;
	}
}
