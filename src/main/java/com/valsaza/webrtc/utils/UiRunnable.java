package com.valsaza.webrtc.utils;

import android.os.CancellationSignal;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import app.sharepoint.PdfPrintAdapter;

import java.util.List;

/**
 * Hands the outcome of a print write step back to the framework on the UI thread. Kind 5 is the
 * only kind the app builds: PdfPrintTaskRunnable passes the cancellation signal, the write
 * callback, the page indexes it wrote and its adapter.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object signal;
    public final Object callback;
    public final Object pages;
    public final Object owner;

    public UiRunnable(Object signal, Object callback, Object pages, Object owner, int kind) {
        this.kind = kind;
        this.signal = signal;
        this.callback = callback;
        this.pages = pages;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Kind 5: report the written pages, or a cancel when the job was cancelled while writing.
        CancellationSignal cancellation = (CancellationSignal) this.signal;
        PrintDocumentAdapter.WriteResultCallback callback = (PrintDocumentAdapter.WriteResultCallback) this.callback;
        List<?> written = (List<?>) this.pages;
        PdfPrintAdapter adapter = (PdfPrintAdapter) this.owner;
        if (cancellation != null && cancellation.isCanceled()) {
            callback.onWriteCancelled();
            return;
        }
        // A whole-file copy covers every page; a rendered document holds one page per written index.
        if (written.size() == adapter.pageCount) {
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            return;
        }
        PageRange[] ranges = new PageRange[written.size()];
        for (int i = 0; i < ranges.length; i++) {
            int index = ((Number) written.get(i)).intValue();
            ranges[i] = new PageRange(index, index);
        }
        callback.onWriteFinished(ranges);
    }
}
