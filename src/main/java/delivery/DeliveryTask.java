package delivery;

import app.sharepoint.MaterialDownloader;

import java.io.File;

/**
 * Posted to the main thread by a finished download; delivers the file (null when there is none)
 * through MaterialDownloader.deliver, which drops it if the download was cancelled meanwhile.
 */
public final class DeliveryTask implements Runnable {
    public final int kind;
    public final MaterialDownloader downloader;
    public final File file;

    public DeliveryTask(int kind, MaterialDownloader downloader, File file) {
        this.kind = kind;
        this.downloader = downloader;
        this.file = file;
    }

    @Override
    public final void run() {
        MaterialDownloader.deliver(downloader, file);
    }
}
