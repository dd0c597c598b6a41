// Stand-in for MapLibre's FileSource (offline storage); only the members the app's tasks use.
package org.maplibre.android.storage;

import android.content.Context;

public class FileSource {
    private static FileSource instance;

    public boolean active = true;

    /** The shared file source (getInstance). */
    public static synchronized FileSource b(Context context) {
        if (instance == null) {
            instance = new FileSource();
        }
        return instance;
    }

    /** The internal cache path (getInternalCachePath). */
    public static String c(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public void deactivate() {
        this.active = false;
    }
}
