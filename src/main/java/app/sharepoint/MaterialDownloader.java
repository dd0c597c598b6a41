/*
 * Shared state for one material download. The worker task reads the source and cache directory and
 * publishes its connection and temp file in volatile fields. deliver() runs from the main-looper
 * handler and passes the result to the listener, or deletes the file once cancelled is set.
 */
package app.sharepoint;

import android.os.Handler;
import android.os.Looper;

import com.galnonia.mobile.LectureRecordingActivity;

import java.io.File;
import java.net.HttpURLConnection;

public final class MaterialDownloader {
    public final File cacheDir;
    public final Handler handler;
    public final MaterialReadyCallback listener;
    public final LectureMaterialSource source;
    /**
     * Polled by the download task between steps.
     */
    public volatile boolean cancelled;
    public volatile HttpURLConnection connection;
    public volatile File tempFile;

    public MaterialDownloader(LectureRecordingActivity activity, LectureMaterialSource lectureMaterialSource, MaterialReadyCallback materialReadyCallback) {
        this.source = lectureMaterialSource;
        this.listener = materialReadyCallback;
        this.cacheDir = new File(activity.getCacheDir(), "lecture-materials");
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static void deliver(MaterialDownloader materialDownloader, File file) {
        if (materialDownloader.cancelled) {
            if (file != null) {
                file.delete();
            }
        } else {
            materialDownloader.listener.invoke(file);
        }
    }
}
