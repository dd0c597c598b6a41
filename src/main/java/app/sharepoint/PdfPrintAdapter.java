/*
 * Feeds a PDF file to the Android print framework. Layout and write each run on a new thread, via
 * LayoutTask and PdfPrintTaskRunnable. Layout fills in pageCount and reads it back when reporting
 * the result.
 */
package app.sharepoint;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.galnonia.mobile.MainActivity;

import java.io.File;

public final class PdfPrintAdapter extends PrintDocumentAdapter {
    public final MainActivity activity;
    public final File file;
    public int pageCount;

    public PdfPrintAdapter(MainActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        new Thread(new LayoutTask(this, cancellationSignal, callback, oldAttributes, newAttributes)).start();
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        new Thread(new com.valsaza.webrtc.PdfPrintTaskRunnable(this, pages, destination, cancellationSignal, callback)).start();
    }

    @Override
    public void onFinish() {
        // The file is deleted when the print job ends, so this adapter cannot print it again.
        this.file.delete();
    }
}
