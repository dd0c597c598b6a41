/*
 * Downloads one lecture material and reports the outcome through the downloader's main-looper
 * handler. Mode 0 opens the URI without following redirects. It requires HTTP 200, a declared size
 * within MAX_BYTES and a response MIME type equal to the expected one. It then copies the body to
 * a uniquely named cache file while polling cancellation and the running total. The finally block
 * always disconnects, deletes the temporary file unless a kept file resulted, and posts either a
 * DeliveryTask with the file or a mode-1 copy of this task, which delivers null.
 */
package app.sharepoint;

import delivery.DeliveryTask;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

public final class MaterialDownloadTask implements Runnable {
    // Largest accepted material size, 20 MiB
    private static final long MAX_BYTES = 20971520L;

    public final int mode;
    public final MaterialDownloader downloader;

    public MaterialDownloadTask(MaterialDownloader downloader, int mode) {
        this.mode = mode;
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: download(); return;
            // Mode 1 is the failure path: it hands null to deliver().
            default: MaterialDownloader.deliver(downloader, null);
        }
    }

    private void download() {
        MaterialDownloader downloader = this.downloader;
        File file = null;
        boolean downloaded = false;
        try {
            try {
                if (!downloader.cancelled) {
                    downloader.cacheDir.mkdirs();
                    // The random UUID keeps downloads apart, e.g. material-<uuid>.pdf for a PDF
                    // source.
                    file = new File(downloader.cacheDir,
                            "material-" + UUID.randomUUID() + "." + downloader.source.extension());
                    // Recorded before any network work so the finally block can delete a partial
                    // file.
                    downloader.tempFile = file;
                    HttpURLConnection connection = (HttpURLConnection) downloader.source.uri.toURL().openConnection();
                    // A 3xx response is not followed and so fails the 200 check below.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Accept", downloader.source.contentType);
                    downloader.connection = connection;
                    // Cancellation is checked again before getResponseCode sends the request.
                    if (!downloader.cancelled) {
                        InputStream inputStream = null;
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            String lengthHeader = connection.getHeaderField("Content-Length");
                            Long parsedLength;
                            long length;
                            // A missing or unparsable Content-Length counts as 0 and passes,
                            // leaving the running total to enforce the limit.
                            if (lengthHeader != null && (parsedLength = StringsKt.toLongOrNull(lengthHeader)) != null) {
                                length = parsedLength;
                            } else {
                                length = 0L;
                            }
                            if (length <= MAX_BYTES) {
                                String contentType = connection.getContentType();
                                String mimeType;
                                if (contentType != null) {
                                    // Drop parameters such as "; charset=..."
                                    int separator = StringsKt.indexOf(contentType, ';', 0, false);
                                    mimeType = StringsKt.trim(separator != -1 ? contentType.substring(0, separator)
                                            : contentType).toString();
                                } else {
                                    mimeType = null;
                                }
                                // The comparison is exact and case-sensitive; e.g.
                                // 'application/pdf; charset=binary' trims to 'application/pdf' and
                                // matches a PDF source.
                                if (Intrinsics.areEqual(mimeType, downloader.source.contentType)) {
                                    inputStream = connection.getInputStream();
                                }
                            }
                        }
                        // Any failed check leaves the stream null; the exception ends in the outer
                        // catch as a failed download.
                        if (inputStream == null) {
                            throw new IllegalStateException();
                        }
                        try {
                            FileOutputStream stream = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[16384];
                                long total = 0L;
                                while (true) {
                                    // Polled once per 16 KiB read, so a cancel stops the copy
                                    // within one buffer.
                                    if (downloader.cancelled) {
                                        throw new InterruptedException();
                                    }
                                    int read = inputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    total += read;
                                    // The chunk that crosses the limit is not written, so the file
                                    // never exceeds MAX_BYTES even if Content-Length understated
                                    // it.
                                    if (total > MAX_BYTES) {
                                        throw new IllegalStateException();
                                    }
                                    stream.write(buffer, 0, read);
                                }
                                // An empty body counts as a failure.
                                if (total == 0L) {
                                    throw new IllegalStateException();
                                }
                            } catch (Throwable e) {
                                // closeFinally closes the stream and adds any close error to e as
                                // suppressed.
                                CloseableKt.closeFinally(stream, e);
                                throw e;
                            }
                            stream.close();
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(inputStream, e);
                            throw e;
                        }
                        inputStream.close();
                        // A cancel after the copy drops the file reference, so the finally block
                        // deletes it and null is delivered.
                        if (!downloader.cancelled) {
                            file.setReadOnly();
                        } else {
                            file = null;
                        }
                        downloaded = true;
                    }
                }
            } catch (Exception e) {
                // reported as a failed download below
            }
        } finally {
            HttpURLConnection connection = downloader.connection;
            if (connection != null) {
                connection.disconnect();
            }
            downloader.connection = null;
            // The temp file survives only a completed, uncancelled download.
            if (!downloaded || file == null || downloader.cancelled) {
                File tempFile = downloader.tempFile;
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            if (downloaded) {
                downloader.handler.post(new DeliveryTask(3, downloader, file));
            } else {
                downloader.handler.post(new MaterialDownloadTask(downloader, 1));
            }
        }
    }
}
