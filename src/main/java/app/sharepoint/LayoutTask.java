/*
 * Runs one print layout pass for PdfPrintAdapter in two stages of the same class. Mode 0 runs on a
 * background thread: it opens the adapter's PDF read-only with PdfRenderer, stores the page count
 * on the adapter and posts a mode-1 task to the UI thread. Mode 1 then reports either cancellation
 * or the finished layout to the framework callback. The two constructors differ only in parameter
 * order, which selects the mode.
 */
package app.sharepoint;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import ui.ViewRunnable;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutTask implements Runnable {
    public final PdfPrintAdapter adapter;
    public final CancellationSignal cancelSignal;
    public final PrintDocumentAdapter.LayoutResultCallback callback;
    public final PrintAttributes newAttributes;
    public final PrintAttributes oldAttributes;
    // 0: count the pages off the UI thread, 1: report the layout on the UI thread
    public final int mode;

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                PdfPrintAdapter pdfPrintAdapter = this.adapter;
                Activity activity = pdfPrintAdapter.activity;
                CancellationSignal cancelSignal = this.cancelSignal;
                PrintDocumentAdapter.LayoutResultCallback callback = this.callback;
                PrintAttributes oldAttributes = this.oldAttributes;
                PrintAttributes newAttributes = this.newAttributes;
                try {
                    // The renderer takes over the descriptor, so closing the renderer also closes
                    // the file.
                    PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfPrintAdapter.file, ParcelFileDescriptor.MODE_READ_ONLY));
                    try {
                        pdfPrintAdapter.pageCount = renderer.getPageCount();
                    } catch (Throwable t) {
                        // closeFinally closes the renderer and adds any close error to t as a
                        // suppressed exception, as try-with-resources would.
                        AutoCloseableKt.closeFinally(renderer, t);
                        throw t;
                    }
                    AutoCloseableKt.closeFinally(renderer, null);
                    // pageCount is stored before posting, so the mode-1 task on the UI thread
                    // reads this value.
                    activity.runOnUiThread(new LayoutTask(cancelSignal, callback, pdfPrintAdapter, oldAttributes, newAttributes));
                    return;
                } catch (Exception e) {
                    // Any failure opening or reading the PDF, such as a missing file, ends here,
                    // and a ViewRunnable is posted with the callback instead of a layout result.
                    activity.runOnUiThread(new ViewRunnable(4, callback));
                    return;
                }
            }
            default: {
                CancellationSignal cancelSignal = this.cancelSignal;
                PrintDocumentAdapter.LayoutResultCallback callback = this.callback;
                // A null signal counts as not cancelled.
                if (cancelSignal != null && cancelSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // The page count is the one stored by mode 0.
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(this.adapter.file.getName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(this.adapter.pageCount).build();

                // The second argument tells the framework whether the layout changed. It is true
                // when Intrinsics.areEqual is false for the old and new attributes.
                callback.onLayoutFinished(info, !Intrinsics.areEqual(this.oldAttributes, this.newAttributes));
                return;
            }
        }
    }

    /**
     * Adapter-first order selects mode 0; PdfPrintAdapter.onLayout runs this form on a new thread.
     */
    public LayoutTask(PdfPrintAdapter adapter, CancellationSignal cancelSignal, PrintDocumentAdapter.LayoutResultCallback callback, PrintAttributes oldAttributes, PrintAttributes newAttributes) {
        this.mode = 0;
        this.adapter = adapter;
        this.cancelSignal = cancelSignal;
        this.callback = callback;
        this.oldAttributes = oldAttributes;
        this.newAttributes = newAttributes;
    }

    /**
     * Signal-first order selects mode 1, the form that mode 0 posts to the UI thread.
     */
    public LayoutTask(CancellationSignal cancelSignal, PrintDocumentAdapter.LayoutResultCallback callback, PdfPrintAdapter adapter, PrintAttributes oldAttributes, PrintAttributes newAttributes) {
        this.mode = 1;
        this.cancelSignal = cancelSignal;
        this.callback = callback;
        this.adapter = adapter;
        this.oldAttributes = oldAttributes;
        this.newAttributes = newAttributes;
    }
}
