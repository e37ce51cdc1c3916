/*
 * Stand-in for the device's media provider (MediaStore, authority "media") on the emulated device,
 * which has none. Android asks it to scan a file:// EXTRA_OUTPUT before a capture intent leaves the
 * app (Intent.migrateExtraStreamToClipData, "scan_file" with the path); this one answers with the
 * file's own URI instead of a media id, so the camera's JPEG lands at that path. Queries find no
 * gallery images.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class StandInMediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
