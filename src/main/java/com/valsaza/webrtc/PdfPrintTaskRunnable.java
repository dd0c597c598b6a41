/*
 * Runs one of two jobs, chosen by the constructor used. Kind 0 forwards a handler, three strings
 * and a video track to MethodCallHandlerImpl.runVideoTrackTask. Kind 1 writes a print job for a
 * PdfPrintAdapter: it collects the page indexes covered by the requested PageRanges, then either
 * copies the source PDF byte for byte or rasterizes only the chosen pages into a new PdfDocument.
 * The result is written to the given descriptor. The outcome is posted to the adapter's activity
 * UI thread, through UiRunnable on completion or cancellation and through ViewRunnable if an
 * exception is thrown. The five Object fields change meaning with the kind, so each branch of run
 * casts them back to the types its constructor stored.
 */
package com.valsaza.webrtc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.valsaza.webrtc.utils.UiRunnable;

import app.sharepoint.PdfPrintAdapter;

import ui.ViewRunnable;

import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.webrtc.VideoTrack;

public final class PdfPrintTaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * Typed Serializable so it can hold either a String (kind 0) or a PageRange array (kind 1);
     * both are serializable.
     */
    public final Serializable selection;
    public final Object destination;
    public final Object target;
    public final Object signal;

    public PdfPrintTaskRunnable(MethodCallHandlerImpl handler, String first, String second, VideoTrack track, String third) {
        this.kind = 0;
        this.owner = handler;
        this.selection = first;
        this.destination = second;
        this.target = track;
        this.signal = third;
    }

    /**
     * Stores the cancellation signal in signal and the write callback in target, the reverse of
     * the parameter order; run reads them back the same way.
     */
    public PdfPrintTaskRunnable(PdfPrintAdapter adapter, PageRange[] pages, ParcelFileDescriptor descriptor,
            CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback) {
        this.kind = 1;
        this.owner = adapter;
        this.selection = pages;
        this.destination = descriptor;
        this.signal = cancellationSignal;
        this.target = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MethodCallHandlerImpl.runVideoTrackTask((MethodCallHandlerImpl) this.owner, (String) this.selection,
                        (String) this.destination, (VideoTrack) this.target, (String) this.signal);
                return;
            // Every kind other than 0 takes the print path.
            default: {
                PdfPrintAdapter adapter = (PdfPrintAdapter) this.owner;
                Activity activity = adapter.activity;
                PageRange[] pages = (PageRange[]) this.selection;
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) this.destination;
                CancellationSignal cancellation = (CancellationSignal) this.signal;
                PrintDocumentAdapter.WriteResultCallback callback = (PrintDocumentAdapter.WriteResultCallback) this.target;
                try {
                    int pageCount = adapter.pageCount;
                    File file = adapter.file;
                    // Page indexes 0 to pageCount - 1; with a page count of 0 the range is empty,
                    // selected stays empty, and the size check below then takes the copy path.
                    IntRange range = RangesKt.until(0, pageCount);
                    ArrayList<Object> selected = new ArrayList<>();
                    IntIterator rangeIterator = (IntIterator) range.iterator();
                    // q is the iterator's has-next flag
                    while (rangeIterator.hasNext()) {
                        Object item = rangeIterator.next();
                        int index = ((Number) item).intValue();
                        // Both ends of a PageRange are inclusive. The break keeps overlapping
                        // ranges from adding an index twice, so ranges 0-1 and 1-3 over 5 pages
                        // give 0, 1, 2, 3.
                        for (PageRange pageRange : pages) {
                            if (index >= pageRange.getStart() && index <= pageRange.getEnd()) {
                                selected.add(item);
                                break;
                            }
                        }
                    }
                    // Each index is added at most once and only from the valid range, so equal
                    // sizes mean every page was requested.
                    if (selected.size() == adapter.pageCount) {
                        // Every page is selected: copy the file unchanged.
                        FileInputStream input = new FileInputStream(file);
                        try {
                            FileOutputStream output = new FileOutputStream(descriptor.getFileDescriptor());
                            try {
                                byte[] buffer = new byte[65536];
                                // Cancellation is checked before each 64 KiB chunk; on cancel the
                                // loop stops and leaves a partial copy, and the UiRunnable below
                                // still receives the cancellation signal.
                                while (cancellation == null || !cancellation.isCanceled()) {
                                    int read = input.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(output, e);
                                throw e;
                            }
                            output.close();
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(input, e);
                            throw e;
                        }
                        input.close();
                    } else {
                        // Render the selected pages into a new document.
                        PdfRenderer renderer = new PdfRenderer(
                                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        try {
                            PdfDocument document = new PdfDocument();
                            try {
                                int size = selected.size();
                                int i = 0;
                                while (i < size) {
                                    Object item = selected.get(i);
                                    i++;
                                    int pageIndex = ((Number) item).intValue();
                                    // Checked before each page; breaking leaves a partial
                                    // document, which the check after the loop then skips writing.
                                    if (cancellation != null && cancellation.isCanceled()) {
                                        break;
                                    }
                                    PdfRenderer.Page page = renderer.openPage(pageIndex);
                                    try {
                                        // Rasterizes at up to 3x, capped so the longer side stays
                                        // near 3000 px: a 612x792 page gives min(3, 3000/792 ≈
                                        // 3.79) = 3, a 1836x2376 bitmap; a 2000x1000 page gives
                                        // 1.5, a 3000x1500 bitmap.
                                        float scale = Math.min(3.0F,
                                                3000.0F / Math.max(page.getWidth(), page.getHeight()));
                                        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * scale),
                                                (int) (page.getHeight() * scale), Bitmap.Config.ARGB_8888);
                                        try {
                                            // A new ARGB_8888 bitmap starts transparent, so it is
                                            // filled white first and areas the page leaves
                                            // unpainted print as white.
                                            bitmap.eraseColor(Color.WHITE);
                                            Matrix matrix = new Matrix();
                                            matrix.setScale(scale, scale);
                                            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                                            // The output page keeps the source page's size, and
                                            // its page number is the index plus one. The oversized
                                            // bitmap is drawn scaled into that same rectangle, so
                                            // the extra resolution is kept rather than cropped.
                                            PdfDocument.Page pdfPage = document.startPage(new PdfDocument.PageInfo.Builder(
                                                    page.getWidth(), page.getHeight(), pageIndex + 1).create());
                                            pdfPage.getCanvas().drawBitmap(bitmap, null,
                                                    new Rect(0, 0, page.getWidth(), page.getHeight()), null);
                                            document.finishPage(pdfPage);
                                        } finally {
                                            // Frees each page's bitmap before the next is made,
                                            // even if drawing threw, so only one large bitmap is
                                            // alive at a time.
                                            bitmap.recycle();
                                        }
                                    } catch (Throwable e) {
                                        AutoCloseableKt.closeFinally(page, e);
                                        throw e;
                                    }
                                    // The page must be closed before the next openPage, because
                                    // PdfRenderer allows only one open page at a time.
                                    AutoCloseableKt.closeFinally(page, null);
                                }
                                // A cancelled job writes nothing to the descriptor.
                                if (cancellation == null || !cancellation.isCanceled()) {
                                    FileOutputStream output = new FileOutputStream(descriptor.getFileDescriptor());
                                    try {
                                        document.writeTo(output);
                                    } catch (Throwable e) {
                                        CloseableKt.closeFinally(output, e);
                                        throw e;
                                    }
                                    output.close();
                                }
                            } finally {
                                document.close();
                            }
                        } catch (Throwable e) {
                            AutoCloseableKt.closeFinally(renderer, e);
                            throw e;
                        }
                        AutoCloseableKt.closeFinally(renderer, null);
                    }
                    // Reached after a finished or cancelled write. The selected list and the
                    // cancellation signal go to the UI thread with the callback, so the reply
                    // there can reflect what was written.
                    activity.runOnUiThread(new UiRunnable(cancellation, callback, selected, adapter, 5));
                } catch (Exception e) {
                    activity.runOnUiThread(new ViewRunnable(5, callback));
                }
                return;
            }
        }
    }
}
