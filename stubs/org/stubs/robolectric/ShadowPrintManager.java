// Stand-in for the device's print spooler (android.print.PrintManager has no print service under Robolectric); a Robolectric shadow that keeps the job handed to it.
package org.stubs.robolectric;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Registered in robolectric.properties. There is no printer: print keeps the job so that the
 * caller playing the print system (a test, the start example) can run the adapter's
 * onStart, onLayout, onWrite and onFinish, and returns no PrintJob.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    /** One print request: the job name, the app's adapter and the requested attributes. */
    public static final class Job {
        public final String name;
        public final PrintDocumentAdapter adapter;
        public final PrintAttributes attributes;

        Job(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            this.name = name;
            this.adapter = adapter;
            this.attributes = attributes;
        }
    }

    private static volatile Job lastJob;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        lastJob = new Job(printJobName, documentAdapter, attributes);
        return null;
    }

    /** The last job handed to print, or null. */
    public static Job lastJob() {
        return lastJob;
    }

    @Resetter
    public static void reset() {
        lastJob = null;
    }
}
