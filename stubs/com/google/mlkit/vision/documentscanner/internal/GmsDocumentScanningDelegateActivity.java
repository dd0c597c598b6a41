// Stand-in for ML Kit's document-scanner delegate activity.
package com.google.mlkit.vision.documentscanner.internal;

import android.app.Activity;

public class GmsDocumentScanningDelegateActivity extends Activity {
    /** Reports the scan's outcome and page count to the scanner's analytics; the stand-in keeps the last one. */
    public g6.ic_2 lastResultCode;
    public int lastPageCount;

    public void r(g6.ic_2 resultCode, int pageCount) {
        this.lastResultCode = resultCode;
        this.lastPageCount = pageCount;
    }
}
