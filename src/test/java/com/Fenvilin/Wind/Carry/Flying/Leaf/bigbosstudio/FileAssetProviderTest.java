/*
 * Tests the content provider that serves app assets, taking the URI path after the authority as
 * the asset path. Each test compares both opening routes against the asset read directly, then
 * checks the single query row and the reported type. A path with no asset must fail both opens
 * with the same message, yet still answer a query.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The manifest's FileAssetProvider, reached as the apps a photo is shared with reach it. A resolver's
 * openInputStream and its "r" opens go to openTypedAssetFile; a provider client reaches openAssetFile.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static final String BASE = "content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void opensQueryAndTypeDescribeTheAsset() throws Exception {
        String photo = "Gallery199953/gallery_962865_656757_199953/photo3.jpg";
        Uri uri = Uri.parse(BASE + photo);
        // The expected bytes come straight from the AssetManager, so each route must return the
        // asset unchanged.
        byte[] bytes = RuntimeEnvironment.getApplication().getAssets().open(photo).readAllBytes();

        assertArrayEquals(bytes, client(uri).openAssetFile(uri, "r").createInputStream().readAllBytes());
        // Asks for any image type, which a jpeg asset must satisfy.
        assertArrayEquals(bytes, resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream().readAllBytes());
        Cursor row = resolver.query(uri, null, null, null, null);
        row.moveToFirst();
        // The one row gives the last path segment as the display name, plus the byte count and the
        // MIME type that getType also reports.
        assertEquals("photo3.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(bytes.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void aPathThatIsNoAssetCannotBeOpenedAndHasNoSize() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery199947/none.jpg");
        // The expected message is the resource string formatted with the whole URI.
        String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri);
        try {
            client(uri).openAssetFile(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        // A missing asset still answers a query with a name taken from the path alone, but SIZE is
        // left out of the columns, hence index -1.
        Cursor row = resolver.query(uri, null, null, null, null);
        row.moveToFirst();
        assertEquals("none.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
    }

    private ContentProviderClient client(Uri uri) {
        return resolver.acquireContentProviderClient(uri);
    }
}
