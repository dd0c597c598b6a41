/*
 * Robolectric tests for LectureMaterialActivity, the screen that shows a downloaded lecture
 * material. Each test builds the screen from intent extras that `textIntent`/`pdfIntent` fill,
 * writes its input files under the cache's `lecture-materials` folder, and then reads the result
 * back by walking the window's view tree. Text files are checked for the 100,000-character cut.
 * PDFs are checked for page rendering, the page-navigation ends and clamping of the requested
 * page. Some tests set `LectureRecordingActivity.instance` to a recording that `runningRecording`
 * builds, which drives the screen's presentation mode, its status line and its Back behaviour.
 * Those statics are cleared before and after every test.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.sharepoint.LectureButtonListener;
import app.sharepoint.PageNavListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WebSessionServer;

/** The lecture material screen: text, PDF pages, presentation mode, rejected files, Back. */
@RunWith(RobolectricTestRunner.class)
public class LectureMaterialTest {
    /**
     * The exact text every rejected material must show; `assertRejected` looks for it among the
     * screen's text views.
     */
    static final String ERROR = "Materijal nije moguće prikazati. Vrati se u studio i ponovno ga odaberi.";
    /**
     * The note expected right after a text that was cut. The tests check for `kept text +
     * CUT_NOTE` as one string, so the note must follow the kept characters directly.
     */
    static final String CUT_NOTE = "\n\nPrikazano je prvih 100.000 znakova dokumenta.";
    /**
     * The Robolectric application, whose cache and files folders hold the test materials and
     * recordings.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so a recording or material screen from one test cannot
     * leak into the next through the static `instance` fields. The Back test depends on this: its
     * first screen must see no running recording.
     */
    @Before
    @After
    public void reset() {
        LectureRecordingActivity.instance = null;
        LectureMaterialActivity.instance = null;
    }

    /**
     * Covers the whole path: a channel call on AppHost, the recording screen downloading the
     * material over HTTPS, and the Material button opening this screen with the downloaded text.
     */
    @Test
    public void textMaterialOpensFromTheRecordingScreensMaterialButton() throws Exception {
        String body = "Prvi red\nDrugi red čćžšđ";
        String id = "0f8fad5b-d9cb-469f-a165-70867728950e";
        // The material URL has no explicit port, so the HTTPS default of 443 is used, which is why
        // `startServer` binds 443.
        WebSessionServer server = startServer();
        try {
            // The server serves `media/<id>.txt` for the media path plus id in the URL. The ticket
            // query part is not part of the file name.
            Files.write(server.root().resolve("media/" + id + ".txt"), body.getBytes(StandardCharsets.UTF_8));
            AppHost app = AppHost.start();
            app.send("galnonia/lecture_recording", "recordLecture", AppHost.args(
                    "materialTitle", "Predavanje 1",
                    "materialUrl", "https://tenant.sharepoint.example" + WebSessionServer.MEDIA_PATH + id + "?ticket=aaa.bbb.ccc",
                    "materialContentType", "text/plain"));
            Intent toRecording = shadowOf(app.activity).getNextStartedActivity();
            LectureRecordingActivity recording =
                    Robolectric.buildActivity(LectureRecordingActivity.class, toRecording).setup().get();
            // The download finishes asynchronously. The loop polls for up to 30 s, idling AppHost
            // between 20 ms sleeps, until the recording screen has set `materialFile`.
            long end = System.currentTimeMillis() + 30_000;
            while (recording.materialFile == null && System.currentTimeMillis() < end) {
                AppHost.idle();
                Thread.sleep(20);
            }
            assertNotNull("material not downloaded", recording.materialFile);
            assertTrue(recording.openMaterialButton.isEnabled());
            recording.openMaterialButton.performClick();

            // The Material button's started intent is replayed to build the material screen, so
            // its extras are the ones the recording screen really sets.
            LectureMaterialActivity screen = open(shadowOf(recording).getNextStartedActivity());
            List<String> texts = texts(screen);
            assertTrue(texts.toString(), texts.contains("Predavanje 1"));
            assertTrue(texts.toString(), texts.contains(body));
            assertFalse(texts.contains(ERROR));
            // Text material never creates a PDF renderer.
            assertNull(screen.renderer);
        } finally {
            server.stop();
        }
    }

    @Test
    public void textPast100000CharactersIsCutWithTheNote() throws Exception {
        // "abcdefghij" repeated 10,000 times is exactly 100,000 characters, so it is shown whole
        // and without the note.
        String exact = "abcdefghij".repeat(10_000);
        assertTrue(texts(open(textIntent(write("tocno.txt", exact)))).contains(exact));
        // Multi-byte characters: the limit counts characters, not bytes.
        String longer = exact + "č".repeat(50_000);
        // 100,000 ASCII characters plus 50,000 'č' (two bytes each in UTF-8): only the first
        // 100,000 characters survive, and the note is appended.
        assertTrue(texts(open(textIntent(write("dugo.txt", longer)))).contains(exact + CUT_NOTE));
        // 100,001 'č' are cut to 100,000. Because every character is the same, `substring(1)` is
        // exactly the 100,000 kept characters.
        String oneMore = "č".repeat(100_001);
        assertTrue(texts(open(textIntent(write("jedan.txt", oneMore)))).contains(oneMore.substring(1) + CUT_NOTE));
    }

    /**
     * Walks a three-page PDF with the Next and Previous buttons and checks that extra clicks at
     * either end leave the page unchanged.
     */
    @Test
    public void pdfIsShownPageByPageWithButtonsStoppingAtTheEnds() throws Exception {
        // Non-presentation mode starting at page 1: Previous is disabled and Next is enabled.
        LectureMaterialActivity screen = open(pdfIntent(pdf("slajdovi.pdf", 3), false, 1));
        assertLabel(screen, 1, false, true);
        // Page 1 has a black square in its top-left corner, the other pages are blank.
        assertEquals(0xFF000000, screen.bitmap.getPixel(10, 10));
        // The rendered bitmap is 720 pixels wide whatever the page size.
        assertEquals(720, screen.bitmap.getWidth());
        screen.nextButton.performClick();
        assertLabel(screen, 2, true, true);
        // Page 2 is blank, so the same corner pixel is now white.
        assertEquals(0xFFFFFFFF, screen.bitmap.getPixel(10, 10));
        screen.nextButton.performClick();
        assertLabel(screen, 3, true, false);
        // A third Next on the last page keeps page 3, and Next stays disabled.
        screen.nextButton.performClick();
        assertLabel(screen, 3, true, false);
        // Three Previous clicks from page 3 must stop at page 1. Two would be enough to reach it,
        // so the third checks the lower end.
        for (int i = 0; i < 3; i++) screen.previousButton.performClick();
        assertLabel(screen, 1, false, true);
        assertEquals(0xFF000000, screen.bitmap.getPixel(10, 10));

        // The first commit's own page listeners keep to the same ends.
        new PageNavListener(screen, 1).onClick(null);
        // A listener built with 1 steps backwards and stays on index 0 at the first page. One
        // built with 2 steps forwards, and three of them stop at index 2, the last page.
        assertEquals(0, screen.pageIndex);
        new PageNavListener(screen, 2).onClick(null);
        new PageNavListener(screen, 2).onClick(null);
        new PageNavListener(screen, 2).onClick(null);
        assertLabel(screen, 3, true, false);
        assertEquals(2, screen.pageIndex);
    }

    @Test
    public void requestedPageIsClampedToTheDocument() throws Exception {
        File file = pdf("klamp.pdf", 3);
        assertLabel(open(pdfIntent(file, false, 50)), 3, true, false);
        assertLabel(open(pdfIntent(file, false, 2)), 2, true, true);
        assertLabel(open(pdfIntent(file, false, 0)), 1, false, true);
        // 300 pages are shown, 301 are refused.
        assertLabel(open(pdfIntent(pdf("tristo.pdf", 300), false, 300)), 300, true, false);
        // A 301-page PDF is not shown at all; it gets the rejection error instead.
        assertRejected(open(pdfIntent(pdf("tristojedan.pdf", 301), false, 1)));
    }

    @Test
    public void presentationPageChangesLandInTheRecordingsSlideEvents() throws Exception {
        LectureRecordingActivity recording = runningRecording();
        File file = pdf("prezentacija.pdf", 3);
        // The recording must point at the same file as the screen before the screen opens, so it
        // counts as the presented material.
        recording.materialFile = file;
        LectureMaterialActivity screen = open(pdfIntent(file, true, 2));
        assertLabel(screen, 2, true, true);
        // Opening at page 2 already logs one event for page 2.
        assertEquals(1, recording.slideEvents.length());
        assertEquals(2, recording.slideEvents.getJSONObject(0).getInt("page"));
        assertEquals("● Snima se·● Snimanje · 00:00", screen.statusView.getText().toString());
        assertEquals(View.VISIBLE, screen.pauseButton.getVisibility());
        assertEquals(View.VISIBLE, screen.finishButton.getVisibility());

        // The Robolectric main looper advances 5 s, and `SystemClock.elapsedRealtime` with it, so
        // the next slide event falls at about 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.nextButton.performClick();
        assertEquals(2, recording.slideEvents.length());
        assertEquals(3, recording.slideEvents.getJSONObject(1).getInt("page"));
        // On the recording's clock: about 5 s after the first slide.
        assertEquals(5.0, recording.slideEvents.getJSONObject(1).getDouble("atSeconds"), 0.25);
        // The status line follows the recording every 4 s, not sooner.
        assertEquals("● Snima se·● Snimanje · 00:04", screen.statusView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 3 s more gives 8 s in total; the second 4 s refresh shows 00:08.
        assertEquals("● Snima se·● Snimanje · 00:08", screen.statusView.getText().toString());

        screen.pauseButton.performClick();
        assertTrue(recording.paused);
        // `LectureButtonListener(0)` resumes the paused recording, as the next assertion shows.
        new LectureButtonListener(0).onClick(null);
        assertFalse(recording.paused);
        screen.finishButton.performClick();
        assertFalse(recording.recording);
        // Finish stops the recording and closes the material screen as well.
        assertTrue(screen.isFinishing());
        // After the next 4 s status tick the screen has no recording to follow, so the buttons are
        // hidden and the status line is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, screen.pauseButton.getVisibility());
        assertEquals(View.GONE, screen.finishButton.getVisibility());
        assertEquals("", screen.statusView.getText().toString());
    }

    @Test
    public void rejectedFilesShowTheErrorAndNoContent() throws Exception {
        File outside = new File(context.getCacheDir(), "vani.txt");
        Files.write(outside.toPath(), "tajna".getBytes(StandardCharsets.UTF_8));
        File link = new File(materials(), "poveznica.txt");
        // A link left from an earlier run would make `createSymbolicLink` throw, so it is deleted
        // first.
        link.delete();
        Files.createSymbolicLink(link.toPath(), outside.toPath());
        File nested = new File(materials(), "pod/x.txt");
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), "tajna".getBytes(StandardCharsets.UTF_8));
        File big = new File(materials(), "veliko.txt");
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // 20,971,521 bytes is 20 MiB (20 × 1,048,576) plus one byte, so it must exceed the
            // size limit.
            r.setLength(20_971_521L);
        }
        File ok = write("ok.txt", "tajna");
        File[] files = {outside, link, nested, write("prazno.txt", ""), big,
                new File(materials(), "nema.txt"), ok, ok, write("kriviPdf.pdf", "tajna"), pdf("pdf.pdf", 1)};
        String[] types = {"text/plain", "text/plain", "text/plain", "text/plain", "text/plain",
                "text/plain", "application/pdf", "text/html", "application/pdf", "text/plain"};
        // Every rejected screen must show the error, no text containing "tajna", and no ImageView
        // or ScrollView, so no part of the file content leaks.
        for (int i = 0; i < files.length; i++) {
            Intent intent = textIntent(files[i]).putExtra("materialContentType", types[i]);
            assertRejected(open(intent));
        }
        // A null `materialPath` extra is rejected as well.
        assertRejected(open(textIntent(ok).putExtra("materialPath", (String) null)));
        // Exactly 20 MiB is still shown.
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // Truncating the same file to exactly 20,971,520 bytes puts it right at the limit,
            // which must still be shown.
            r.setLength(20_971_520L);
        }
        assertFalse(texts(open(textIntent(big))).contains(ERROR));
    }

    @Test
    public void backReturnsToTheRunningRecording() throws Exception {
        LectureMaterialActivity alone = open(textIntent(write("b.txt", "x")));
        assertEquals("", alone.statusView.getText().toString());
        backButton(alone).performClick();
        assertNull(shadowOf(alone).getNextStartedActivity());
        assertTrue(alone.isFinishing());

        runningRecording();
        LectureMaterialActivity screen = open(textIntent(write("b.txt", "x")));
        // While a recording runs, the status line gets an extra suffix after the time.
        assertEquals("● Snima se·● Snimanje · 00:00 · studio je kompaktan i dalje dostupan",
                screen.statusView.getText().toString());
        backButton(screen).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LectureRecordingActivity.class.getName(), next.getComponent().getClassName());
        // REORDER_TO_FRONT together with SINGLE_TOP reuses the recording activity already in the
        // task, so the take in progress is not restarted.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- fixtures

    /** The stand-in site on 443; another test run on this machine may hold the port for a while. */
    static WebSessionServer startServer() throws Exception {
        // Bind failures are retried every 500 ms for up to 120 s. After that the last
        // BindException is rethrown, so a port held for good fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return WebSessionServer.start(443, Paths.get(System.getProperty("websession.keystore")),
                        "changeit".toCharArray(), Files.createTempDirectory("t3-site"));
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** A recording screen in the state a started presentation recording has. */
    LectureRecordingActivity runningRecording() throws Exception {
        // The activity is set up with no intent, and its fields are then set directly to what a
        // started take would hold. A real MediaRecorder is prepared and started on a one-byte
        // output file in the `lecture-recordings` folder.
        LectureRecordingActivity recording = Robolectric.buildActivity(LectureRecordingActivity.class).setup().get();
        File folder = new File(context.getFilesDir(), "lecture-recordings");
        folder.mkdirs();
        recording.outputFile = new File(folder, "lecture-test.mp4");
        Files.write(recording.outputFile.toPath(), new byte[] {1});
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recording.outputFile.getPath());
        recorder.prepare();
        recorder.start();
        recording.recorder = recorder;
        recording.presentationAssetId = "0f8fad5b-d9cb-469f-a165-70867728950e";
        recording.recording = true;
        // The segment starts now, so the status time reads 00:00 when the material screen opens.
        recording.segmentStartTime = SystemClock.elapsedRealtime();
        // Publishing the activity through the static field is how the material screen finds the
        // running recording.
        LectureRecordingActivity.instance = recording;
        return recording;
    }

    /**
     * Creates the folder when it is missing; every test file is written here unless a test needs a
     * path outside it.
     */
    File materials() {
        File folder = new File(context.getCacheDir(), "lecture-materials");
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes the text as UTF-8, replacing any file of the same name from an earlier call.
     */
    File write(String name, String text) throws IOException {
        File file = new File(materials(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** An A4 PDF of the given pages; page 1 has a black square in its top-left corner. */
    File pdf(String name, int pages) throws IOException {
        // PDF user space starts at the bottom-left corner, so a 200-point square at y = page
        // height − 200 fills the top-left corner.
        File file = new File(materials(), name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                if (i == 1) {
                    try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                        content.addRect(0, PDRectangle.A4.getHeight() - 200, 200, 200);
                        content.fill();
                    }
                }
            }
            document.save(file);
        }
        return file;
    }

    /** The extras as LectureRecordingActivity.openMaterial() sets them. */
    Intent textIntent(File file) {
        // Every extra is set, so each test only overrides what it varies.
        return new Intent(context, LectureMaterialActivity.class)
                .putExtra("materialPath", file.getPath())
                .putExtra("materialTitle", "Predavanje 1")
                .putExtra("materialContentType", "text/plain")
                .putExtra("presentationMode", false)
                .putExtra("presentationPage", 1);
    }

    /**
     * Reuses `textIntent` and overrides the type, the presentation flag and the 1-based start
     * page.
     */
    Intent pdfIntent(File file, boolean presentation, int page) {
        return textIntent(file).putExtra("materialContentType", "application/pdf")
                .putExtra("presentationMode", presentation).putExtra("presentationPage", page);
    }

    /**
     * Runs create, start and resume via `setup()`, then idles AppHost before returning, so the
     * checks see the screen after that idle.
     */
    static LectureMaterialActivity open(Intent intent) {
        LectureMaterialActivity screen = Robolectric.buildActivity(LectureMaterialActivity.class, intent).setup().get();
        AppHost.idle();
        return screen;
    }

    /**
     * Checks the label "Stranica page / total", with the total taken from the screen's own
     * renderer, and whether Previous and Next are enabled. The renderer must not be null, so this
     * only suits PDFs.
     */
    static void assertLabel(LectureMaterialActivity screen, int page, boolean previous, boolean next) {
        assertEquals("Stranica " + page + " / " + screen.renderer.getPageCount(), screen.pageLabel.getText().toString());
        assertEquals(previous, screen.previousButton.isEnabled());
        assertEquals(next, screen.nextButton.isEnabled());
    }

    /**
     * The rejection contract: the error text is shown, no text contains the file content "tajna",
     * and no image or scroll view exists for content.
     */
    static void assertRejected(LectureMaterialActivity screen) {
        List<View> views = views(screen);
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains(ERROR));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("tajna")));
        assertTrue(views.stream().noneMatch(v -> v instanceof ImageView || v instanceof android.widget.ScrollView));
    }

    /**
     * Finds the Back button by its label, because it has no field on the screen.
     */
    static Button backButton(LectureMaterialActivity screen) {
        for (View view : views(screen)) {
            if (view instanceof Button && "‹  Natrag u studio".contentEquals(((Button) view).getText())) return (Button) view;
        }
        throw new AssertionError("no back button");
    }

    /**
     * Depth-first, pre-order list of every view under the window's decor view.
     */
    static List<View> views(LectureMaterialActivity screen) {
        List<View> all = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), all);
        return all;
    }

    static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Buttons are skipped because Button extends TextView, so only labels and content texts are
     * compared.
     */
    static List<String> texts(LectureMaterialActivity screen) {
        List<String> texts = new ArrayList<>();
        for (View view : views(screen)) {
            if (view instanceof TextView && !(view instanceof Button)) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
