/*
 * Merges a secondary offline map database in stages posted through the manager's handler. Kind 0
 * checks the file, then posts kind 1 for a writable file; for one that is only readable, it copies
 * the file into the FileSource directory and posts kind 2 with the copy. Kinds 1 and 2 call the
 * manager's e method with the file, the callback and a flag that is false for the original and
 * true for the copy. Errors are posted as ErrorTask kind 2 with their message.
 */
package app.tasks;

import android.os.Handler;

import callbacks.MergeCallback;

import common.ErrorTask;

import files.FileUtils;

import java.io.File;
import java.io.IOException;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.storage.FileSource;

public final class SecondaryDatabaseTask implements Runnable {
    // 0 checks the file and schedules the merge, 1 merges it in place, anything else merges a copy.
    public final int kind;
    public final File file;
    public final MergeCallback callback;
    public final OfflineManager manager;

    /**
     * Builds the kind 0 stage that checks the file.
     */
    public SecondaryDatabaseTask(File file, OfflineManager manager, MergeCallback callback) {
        this.kind = 0;
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                OfflineManager offlineManager = this.manager;
                Handler handler = offlineManager.b;
                File file = this.file;
                MergeCallback callback = this.callback;
                String error = null;

                // Writability is checked first, so a writable file is merged in place and never
                // copied; an unreadable one gets a fixed error message.
                if (file.canWrite()) {
                    handler.post(new SecondaryDatabaseTask(offlineManager, file, callback, 1));
                } else if (!file.canRead()) {
                    error = "Secondary database needs to be located in a readable path.";
                } else {
                    // The copy keeps the original file name inside the directory FileSource.c
                    // gives for the manager's context; an IOException while copying becomes the
                    // error message.
                    File copy = new File(FileSource.c(offlineManager.c), file.getName());
                    try {
                        FileUtils.copyFile(file, copy);
                        handler.post(new SecondaryDatabaseTask(offlineManager, copy, callback, 2));
                    } catch (IOException e) {
                        e.printStackTrace();
                        error = e.getMessage();
                    }
                }
                if (error != null) {
                    handler.post(new ErrorTask(2, callback, error));
                    return;
                }
                return;
            case 1:
                this.manager.e(this.file, this.callback, false);
                return;
            default:
                this.manager.e(this.file, this.callback, true);
                return;
        }
    }

    public SecondaryDatabaseTask(OfflineManager manager, File file, MergeCallback callback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }
}
