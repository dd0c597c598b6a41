// Stand-in for AndroidX Core's FileProvider: content URIs for the app's files under the roots of res/xml/file_paths.xml.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Roots are fixed here; AndroidX reads them from XML meta-data.
 */
public class FileProvider extends ContentProvider {
    /**
     * content://<authority>/<root name>/<path under the root>, with the roots declared in
     * res/xml/file_paths.xml: cache-path "cache" (".") and files-path "files" (".").
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String[] names = {"cache", "files"};
        File[] roots = {context.getCacheDir(), context.getFilesDir()};
        for (int i = 0; i < roots.length; i++) {
            String rootPath;
            try {
                rootPath = roots[i].getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + roots[i]);
            }
            if (path.startsWith(rootPath + "/")) {
                String relative = path.substring(rootPath.length() + 1);
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(names[i]) + '/' + Uri.encode(relative, "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here, unlike AndroidX's cursor of display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here, unlike AndroidX's MIME type from the file extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, unlike AndroidX, which deletes the file.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
