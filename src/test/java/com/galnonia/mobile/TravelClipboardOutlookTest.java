/*
 * Exercises three channels through AppHost against Robolectric shadows. travel builds a print job
 * or a send intent, clipboard reads the primary clip into a map, and outlook builds a send intent
 * with file provider attachments. The print tests take the job that printPdf handed to the stub
 * print manager and play the print system by hand, calling the adapter's onStart, onLayout,
 * onWrite and onFinish in that order. The adapter answers through callbacks from other threads, so
 * layout and write keep the single answer in a one-slot array and poll the main looper until it
 * arrives. Test PDFs are built with PDFBox in the cache directory.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.stubs.robolectric.ShadowPrintManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Channels galnonia/travel (printPdf, composeRequest), galnonia/clipboard (read) and galnonia/outlook. */
@RunWith(RobolectricTestRunner.class)
public class TravelClipboardOutlookTest {
    /**
     * The package the send apps are installed under; the intents must target it.
     */
    private static final String OUTLOOK = "com.microsoft.office.outlook";
    private AppHost app;

    /**
     * The stub print manager keeps its last job statically, so it is reset before each test.
     * Otherwise lastJob could return a job from an earlier test, and the null check after the
     * rejected paths would not hold.
     */
    @Before
    public void setUp() {
        ShadowPrintManager.reset();
        app = AppHost.start();
    }

    // ---- travel: composeRequest ----

    @Test
    public void composeRequestSendsToOutlookOrAnswersFalse() throws Exception {
        assertEquals(Boolean.FALSE, app.call("galnonia/travel", "composeRequest", AppHost.args("subject", "S")).result);
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        AppHost.installSendApp(app.activity, OUTLOOK);
        sa.o_2 reply = app.call("galnonia/travel", "composeRequest", AppHost.args("subject", "Put", "body", "Zagreb"));
        assertEquals(Boolean.TRUE, reply.result);
        Intent sent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(OUTLOOK, sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertArrayEquals(new String[] {"travel.requests@mail.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Put", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Zagreb", sent.getStringExtra(Intent.EXTRA_TEXT));
        // An unknown travel method answers notImplemented rather than error.
        assertEquals("notImplemented", app.call("galnonia/travel", "scan", null).outcome);
    }

    // ---- travel: printPdf ----

    @Test
    public void printPdfWholeDocumentCopiesTheFileAndDeletesItWhenDone() throws Exception {
        File pdf = threePagePdf("travel-print/whole.pdf");
        byte[] original = Files.readAllBytes(pdf.toPath());
        ShadowPrintManager.Job job = printJob(pdf);
        assertEquals("whole.pdf", job.name);
        // The job takes the file's name and asks for A4 media.
        assertEquals(PrintAttributes.MediaSize.ISO_A4, job.attributes.getMediaSize());

        job.adapter.onStart();
        // Layout reports changed=true, with the page count read from the file. The helper would
        // return the string unchanged otherwise.
        PrintDocumentInfo info = (PrintDocumentInfo) layout(job, new CancellationSignal());
        assertEquals(3, info.getPageCount());
        assertEquals("whole.pdf", info.getName());
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info.getContentType());

        File out = new File(app.activity.getCacheDir(), "out-whole.pdf");
        Object written = write(job, new PageRange[] {PageRange.ALL_PAGES}, out, new CancellationSignal(), false);
        // ALL_PAGES is echoed back as a single range. The byte comparison below shows the file was
        // copied, not re-rendered.
        assertEquals("[PageRange[<all pages>]]", written);
        assertArrayEquals(original, Files.readAllBytes(out.toPath()));
        try (PDDocument printed = Loader.loadPDF(out)) {
            assertEquals(3, printed.getNumberOfPages());
        }
        // The source must outlive onWrite because the print system may lay out and write again.
        // Only onFinish removes it.
        assertTrue(pdf.exists());
        job.adapter.onFinish();
        assertFalse(pdf.exists());
    }

    /**
     * Pages are zero-based, so new PageRange(1, 2) selects the second and third pages. Only those
     * pages reach the output.
     */
    @Test
    public void printPdfPagesTwoToThreeRendersOnlyThosePages() throws Exception {
        ShadowPrintManager.Job job = printJob(threePagePdf("travel-print/part.pdf"));
        job.adapter.onStart();
        assertEquals(3, ((PrintDocumentInfo) layout(job, new CancellationSignal())).getPageCount());

        File out = new File(app.activity.getCacheDir(), "out-part.pdf");
        Object written = write(job, new PageRange[] {new PageRange(1, 2)}, out, new CancellationSignal(), false);
        // The requested range comes back split per page: [1 - 1] and [2 - 2].
        assertEquals("[PageRange[1 - 1], PageRange[2 - 2]]", written);
        try (PDDocument printed = Loader.loadPDF(out)) {
            assertEquals(2, printed.getNumberOfPages());
            // Pages 2 (Letter) and 3 (A5) keep their own sizes, in order.
            assertEquals(612, printed.getPage(0).getMediaBox().getWidth(), 1);
            assertEquals(420, printed.getPage(1).getMediaBox().getWidth(), 1);
            // The page's resources list at least one XObject, so it has drawn content and is not
            // just a blank page of the right size.
            assertTrue(printed.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
        job.adapter.onFinish();
    }

    @Test
    public void printPdfRejectsFilesOutsideThePrintFolderOrTooLarge() throws Exception {
        File cache = app.activity.getCacheDir();
        File big = new File(cache, "travel-print/big.pdf");
        big.getParentFile().mkdirs();
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // setLength makes a sparse file of 150 MiB plus one byte without writing any data: 150
            // * 1024 * 1024 is 157,286,400, so the file is 157,286,401 bytes.
            sparse.setLength(150L * 1024 * 1024 + 1);
        }
        String[] paths = {
            threePagePdf("elsewhere.pdf").getPath(),
            new File(cache, "travel-print/../elsewhere.pdf").getPath(),
            threePagePdf("travel-print2/x.pdf").getPath(),
            new File(cache, "travel-print").getPath(),
            new File(cache, "travel-print/missing.pdf").getPath(),
            big.getPath(),
        };
        for (String path : paths) {
            sa.o_2 reply = app.call("galnonia/travel", "printPdf", AppHost.args("path", path));
            assertEquals(path, "TRAVEL_PLATFORM_FAILED", reply.errorCode);
            assertEquals("Radnju nije moguće otvoriti: Failed requirement.", reply.errorMessage);
        }
        // A call with no path argument fails with the same code.
        assertEquals("TRAVEL_PLATFORM_FAILED", app.call("galnonia/travel", "printPdf", AppHost.args()).errorCode);
        // None of the rejected calls reached the print manager.
        assertNull(ShadowPrintManager.lastJob());
        // Exactly 150 MiB is still allowed.
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // The limit is inclusive: a file of exactly 157,286,400 bytes passes, and printPdf
            // answers true.
            sparse.setLength(150L * 1024 * 1024);
        }
        assertEquals(Boolean.TRUE, app.call("galnonia/travel", "printPdf", AppHost.args("path", big.getPath())).result);
    }

    /**
     * A file that cannot be read as PDF makes layout fail with a message. A cancelled signal makes
     * both layout and write answer cancelled, for the whole document and for a page range alike.
     */
    @Test
    public void printAdapterReportsLayoutFailureCancelsAndWriteFailure() throws Exception {
        File notPdf = new File(app.activity.getCacheDir(), "travel-print/bad.pdf");
        notPdf.getParentFile().mkdirs();
        Files.write(notPdf.toPath(), "not a pdf".getBytes());
        ShadowPrintManager.Job bad = printJob(notPdf);
        assertEquals("layout failed: PDF nije moguće pripremiti za ispis.", layout(bad, new CancellationSignal()));

        ShadowPrintManager.Job job = printJob(threePagePdf("travel-print/c.pdf"));
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        assertEquals("layout cancelled", layout(job, cancelled));
        // The same job still lays out after a cancelled layout, so cancelling leaves it usable.
        assertTrue(layout(job, new CancellationSignal()) instanceof PrintDocumentInfo);

        File out = new File(app.activity.getCacheDir(), "out-c.pdf");
        assertEquals("write cancelled", write(job, new PageRange[] {PageRange.ALL_PAGES}, out, cancelled, false));
        assertEquals(0, out.length());
        // The page-range path honours cancellation just like the copy path, and writes nothing.
        assertEquals("write cancelled", write(job, new PageRange[] {new PageRange(0, 0)}, out, cancelled, false));
        assertEquals(0, out.length());
        // A destination that can't be written fails the write step.
        assertEquals("write failed: PDF nije moguće ispisati.",
                write(job, new PageRange[] {PageRange.ALL_PAGES}, out, new CancellationSignal(), true));
    }

    // ---- clipboard: read ----

    @Test
    public void readGivesFirstClipHtmlAndText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newHtmlText("l", "Bold", "<b>Bold</b>");
        clip.addItem(new ClipData.Item("second"));
        clipboard.setPrimaryClip(clip);
        Map<?, ?> read = (Map<?, ?>) app.call("galnonia/clipboard", "read", null).result;
        // The second item's text does not appear anywhere in the map.
        assertEquals("{html=<b>Bold</b>, text=Bold}", read.toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("l", "plain"));
        read = (Map<?, ?>) app.call("galnonia/clipboard", "read", null).result;
        // containsKey separates an html key that is present with a null value from a key left out
        // entirely.
        assertTrue(read.containsKey("html"));
        assertNull(read.get("html"));
        assertEquals("plain", read.get("text"));
    }

    /**
     * Both limits are inclusive. Plain text of 100,000 characters and html of 1,000,000 characters
     * read fine; one more character of either answers CLIPBOARD_TOO_LARGE.
     */
    @Test
    public void readRejectsClipsPastTheLimits() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "x".repeat(100_000)));
        assertEquals("success", app.call("galnonia/clipboard", "read", null).outcome);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "x".repeat(100_001)));
        sa.o_2 tooLong = app.call("galnonia/clipboard", "read", null);
        assertEquals("CLIPBOARD_TOO_LARGE", tooLong.errorCode);
        assertEquals("Zalijepite dokument u manjim dijelovima.", tooLong.errorMessage);
        // The text here is a single character, so only the html length can trip the limit.
        clipboard.setPrimaryClip(ClipData.newHtmlText("l", "t", "h".repeat(1_000_000)));
        assertEquals("success", app.call("galnonia/clipboard", "read", null).outcome);
        clipboard.setPrimaryClip(ClipData.newHtmlText("l", "t", "h".repeat(1_000_001)));
        assertEquals("CLIPBOARD_TOO_LARGE", app.call("galnonia/clipboard", "read", null).errorCode);
    }

    // ---- outlook: composeOutlookEmail ----

    @Test
    public void composeOutlookEmailAttachesEveryFileOnceWithReadGrants() throws Exception {
        AppHost.installSendApp(app.activity, OUTLOOK);
        File a = writeFile(app.activity.getCacheDir(), "mail/a.pdf");
        File b = writeFile(app.activity.getFilesDir(), "b b.pdf");
        // No send app is installed before this call in the errors test. Here one is installed
        // first, so the call can reach the intent.
        sa.o_2 reply = app.call("galnonia/outlook", "composeOutlookEmail", AppHost.args(
                "filePaths", Arrays.asList(a.getPath(), " " + b.getPath() + " ", a.getPath(), "  "),
                "filePath", "/ignored.pdf", "to", Arrays.asList("x@e.hr", 5), "subject", "Putni nalog"));
        assertEquals(Boolean.TRUE, reply.result);
        Intent sent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(OUTLOOK, sent.getPackage());
        assertEquals("application/pdf", sent.getType());
        // The read grant lets the receiving app open the content URIs. Putting the same URIs in
        // ClipData is how Android carries that grant to each one.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The cache and files directories map to separate provider roots, and the space in b b.pdf
        // is percent-encoded.
        assertEquals(Arrays.asList(Uri.parse("content://com.galnonia.mobile.fileprovider/cache/mail/a.pdf"),
                Uri.parse("content://com.galnonia.mobile.fileprovider/files/b%20b.pdf")), uris);
        ClipData clip = sent.getClipData();
        assertEquals(2, clip.getItemCount());
        assertEquals(uris.get(0), clip.getItemAt(0).getUri());
        assertEquals(uris.get(1), clip.getItemAt(1).getUri());
        assertArrayEquals(new String[] {"x@e.hr"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // With no cc argument the CC extra is still set, as an empty array. A missing body gives
        // empty text.
        assertArrayEquals(new String[0], sent.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Putni nalog", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", sent.getStringExtra(Intent.EXTRA_TEXT));

        // One file (the single filePath): SEND with one stream, no recipient extra.
        reply = app.call("galnonia/outlook", "composeOutlookEmail", AppHost.args(
                "filePath", a.getPath(), "cc", Arrays.asList("c@e.hr"), "body", "Tijelo"));
        assertEquals(Boolean.TRUE, reply.result);
        sent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri only = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.galnonia.mobile.fileprovider/cache/mail/a.pdf", only.toString());
        assertEquals(1, sent.getClipData().getItemCount());
        assertEquals(only, sent.getClipData().getItemAt(0).getUri());
        // A missing to is handled differently from a missing cc: the EMAIL extra is left out
        // entirely.
        assertFalse(sent.hasExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"c@e.hr"}, sent.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Tijelo", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Argument and attachment errors come before the app check. No send app is installed in this
     * test, yet those calls answer their own codes. OUTLOOK_NOT_INSTALLED appears only once a
     * valid file is given.
     */
    @Test
    public void composeOutlookEmailErrors() throws Exception {
        File a = writeFile(app.activity.getCacheDir(), "a.pdf");
        String channel = "galnonia/outlook";
        String method = "composeOutlookEmail";
        for (Map<String, Object> args : Arrays.asList(AppHost.args(), AppHost.args("filePaths", Arrays.asList(" ", "")),
                AppHost.args("filePath", "  "))) {
            sa.o_2 reply = app.call(channel, method, args);
            assertEquals(args.toString(), "EMAIL_ARGUMENTS_INVALID", reply.errorCode);
            assertEquals("PDF privitak nije dostupan.", reply.errorMessage);
        }
        // A directory counts as missing, just like a file that does not exist, even next to a
        // valid path.
        for (String other : new String[] {a.getPath() + ".missing", app.activity.getCacheDir().getPath()}) {
            sa.o_2 reply = app.call(channel, method, AppHost.args("filePaths", Arrays.asList(a.getPath(), other)));
            assertEquals(other, "EMAIL_ATTACHMENT_MISSING", reply.errorCode);
            assertEquals("PDF privitak nije pronađen.", reply.errorMessage);
        }
        sa.o_2 reply = app.call(channel, method, AppHost.args("filePath", a.getPath()));
        assertEquals("OUTLOOK_NOT_INSTALLED", reply.errorCode);
        assertEquals("Microsoft Outlook nije instaliran ili nije dostupan.", reply.errorMessage);
        // A failed compose starts no activity.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertEquals("notImplemented", app.call(channel, "send", null).outcome);
    }

    // ---- helpers: fixtures and the print system's part ----

    private File writeFile(File dir, String name) throws Exception {
        // The content is only a PDF header line; the compose tests rely on the file existing.
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        return file;
    }

    /** Pages: A4, Letter, A5, each with its own size. */
    private File threePagePdf(String name) throws Exception {
        File file = new File(app.activity.getCacheDir(), name);
        file.getParentFile().mkdirs();
        // The page sizes differ so the partial print test can tell by width which pages were
        // written: Letter is 612 points wide and A5 about 420.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            doc.addPage(new PDPage(PDRectangle.LETTER));
            doc.addPage(new PDPage(PDRectangle.A5));
            doc.save(file);
        }
        return file;
    }

    /**
     * Each job comes from a real printPdf call. The adapter holds the canonical form of the given
     * path.
     */
    private ShadowPrintManager.Job printJob(File pdf) throws Exception {
        sa.o_2 reply = app.call("galnonia/travel", "printPdf", AppHost.args("path", pdf.getPath()));
        assertEquals(reply.toString(), Boolean.TRUE, reply.result);
        ShadowPrintManager.Job job = ShadowPrintManager.lastJob();
        assertNotNull(job);
        // The adapter is cast to its concrete class so its file field can be read.
        assertEquals(pdf.getCanonicalFile(), ((app.sharepoint.PdfPrintAdapter) job.adapter).file);
        return job;
    }

    /**
     * Runs one onLayout with null old attributes and records which callback fired. A layout
     * reported as unchanged becomes the string unchanged, so callers can tell it apart from fresh
     * info.
     */
    private Object layout(ShadowPrintManager.Job job, CancellationSignal signal) throws Exception {
        Object[] outcome = new Object[1];
        job.adapter.onLayout(null, job.attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                outcome[0] = changed ? info : "unchanged";
            }
            @Override public void onLayoutFailed(CharSequence error) { outcome[0] = "layout failed: " + error; }
            @Override public void onLayoutCancelled() { outcome[0] = "layout cancelled"; }
        }, new Bundle());
        return waitFor(outcome);
    }

    private Object write(ShadowPrintManager.Job job, PageRange[] pages, File output, CancellationSignal signal,
            boolean readOnly) throws Exception {
        Object[] outcome = new Object[1];
        // Opening read-only needs an existing file, so one is created first.
        if (readOnly && !output.exists()) output.createNewFile();
        // Write mode truncates on open. A length of 0 afterwards therefore means the adapter wrote
        // nothing in that call.
        int mode = readOnly ? ParcelFileDescriptor.MODE_READ_ONLY
                : ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        // The descriptor closes only after the answer arrives, because the adapter writes to it
        // from its own thread.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(output, mode)) {
            job.adapter.onWrite(pages, out, signal, new PrintDocumentAdapter.WriteResultCallback() {
                @Override public void onWriteFinished(PageRange[] written) { outcome[0] = Arrays.toString(written); }
                @Override public void onWriteFailed(CharSequence error) { outcome[0] = "write failed: " + error; }
                @Override public void onWriteCancelled() { outcome[0] = "write cancelled"; }
            });
            return waitFor(outcome);
        }
    }

    /** The adapter works on its own threads and answers on the main looper. */
    private static Object waitFor(Object[] outcome) throws InterruptedException {
        // Polls at most 3000 times with a 10 ms sleep, about 30 s in all. Each round idles the
        // main looper so callbacks posted there can run.
        for (int i = 0; i < 3000 && outcome[0] == null; i++) {
            AppHost.idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the print adapter", outcome[0]);
        return outcome[0];
    }
}
