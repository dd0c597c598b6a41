package ui;

import android.print.PrintDocumentAdapter;

/**
 * Tells the print framework that a step of a PDF print job failed. It runs on the UI thread. Kind 4
 * fails the layout (the file could not be opened or its pages counted), kind 5 fails the write.
 */
public final class ViewRunnable implements Runnable {
    public final int kind;
    public final Object callback;

    public ViewRunnable(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                ((PrintDocumentAdapter.LayoutResultCallback) this.callback).onLayoutFailed("PDF nije moguće pripremiti za ispis.");
                return;
            default:
                // Kind 5: the pages could not be copied or rendered into the destination.
                ((PrintDocumentAdapter.WriteResultCallback) this.callback).onWriteFailed("PDF nije moguće ispisati.");
                return;
        }
    }
}
