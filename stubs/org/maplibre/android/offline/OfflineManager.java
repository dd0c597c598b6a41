// Stand-in for MapLibre's OfflineManager (offline region database); only the members the app's tasks use.
package org.maplibre.android.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callbacks.MergeCallback;

import java.io.File;

import org.maplibre.android.storage.FileSource;

public class OfflineManager {
    public final FileSource a;
    public final Handler b = new Handler(Looper.getMainLooper());
    public final Context c;

    public OfflineManager(Context context) {
        this.c = context;
        this.a = FileSource.b(context);
    }

    /** Merges a secondary database; the native merge is not served, so no region is added. */
    public void e(File file, MergeCallback callback, boolean isTemporaryFile) {
        if (isTemporaryFile) {
            file.delete();
        }
        callback.onMerge(new OfflineRegion[0]);
    }

    public interface FileSourceCallback {
        void onError(String message);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }
}
