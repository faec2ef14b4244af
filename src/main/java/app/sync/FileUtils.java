/*
 * Resolves a picked Uri to a readable local file path. File-scheme and scheme-less Uris return
 * their own path directly. Any other Uri is queried for its display name, and its content is
 * streamed into the cache directory, returning the copy's absolute path or null on any failure.
 * The two other public methods only delegate to getPath.
 */
package app.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picture or document picked from another app (a file: or content: Uri) into a local file
 * path the screens can read and upload: file Uris are used as they are, content is copied into the
 * app's cache under its display name.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        // Fallback name, picked_ followed by the current milliseconds, used when the provider
        // gives no display name or the query throws.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getName keeps only the last path segment, so a display name such as "a/b.pdf" is written
        // as b.pdf directly in the cache directory; a later pick with the same name overwrites it.
        File out = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // The FileOutputStream has already created the empty target file, so a null stream
            // leaves that file in the cache and returns null.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return out.getAbsolutePath();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
