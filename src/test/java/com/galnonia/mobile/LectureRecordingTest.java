/*
 * Robolectric tests for the lecture-recording flow. The flow starts with a `recordLecture` call on
 * the `galnonia/lecture_recording` channel, which makes AppHost's activity start
 * LectureRecordingActivity for a result. That screen starts LectureRecordingService, and the
 * service's start command is run here by hand. The take ends with the screen's result, which is
 * handed back to the host activity to produce the channel reply. `setUp` clears the static
 * instances and fakes one front camera, rotated 270°, with three output sizes. The tests cover
 * camera, screen and screen-plus-camera takes, pause timing, the slides manifest, material URL
 * checks, permission and consent errors, the start timeout, recorder errors and result-path
 * validation.
 */
package com.galnonia.mobile;

import static android.hardware.camera2.CameraCharacteristics.LENS_FACING;
import static android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
import static android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.util.Size;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import server.WebSessionServer;

/** The lecture-recording channel, its screen, service, timers and error paths. */
@RunWith(RobolectricTestRunner.class)
public class LectureRecordingTest {
    /**
     * Channel name the host routes `recordLecture` through.
     */
    private static final String CHANNEL = "galnonia/lecture_recording";
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String MIC = "android.permission.RECORD_AUDIO";

    private Application context;
    private AppHost app;
    /**
     * The channel's reply for the latest `open` call. Its `outcome`, `result`, `errorCode` and
     * `errorMessage` fields are filled once the result reaches the host.
     */
    private sa.o_2 reply;
    /**
     * The intent the host started for a result; it is needed to deliver the screen's result back
     * to the host.
     */
    private Intent launched;
    /**
     * Captured by the consent proxy when the projection's `start` or `registerCallback` is called,
     * so a test can invoke its `onStop`.
     */
    private Object projectionCallback;
    /**
     * Only set by tests that need HTTP, and stopped in `tearDown`.
     */
    private WebSessionServer server;

    @Before
    public void setUp() {
        LectureRecordingActivity.instance = null;
        LectureMaterialActivity.instance = null;
        LectureRecordingService.instance = null;
        LectureRecordingService.startCallback = null;
        context = RuntimeEnvironment.getApplication();
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(camera).set(SENSOR_ORIENTATION, 270);
        // The three 16:9 and 4:3 sizes let a test see which one the recorder picks: 1280×720 for
        // the camera.
        shadowOf(camera).set(SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080))
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", camera);
        // The picture-in-picture feature is reported as present.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        app = AppHost.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void cameraTakeLeavesPausedTimeOutAndReturnsTheFile() throws Exception {
        shadowOf(context).grantPermissions(CAMERA, MIC);
        LectureRecordingActivity a = open();
        assertEquals(1, a.cameraIds.size());
        assertEquals("Mikrofon uređaja / sustav", a.microphoneChoice.getItemAtPosition(0));
        startTake(a);
        MediaRecorder recorder = a.recorder;
        // Of 1920×1080, 1280×720 and 640×480, the recorder is set to 1280×720 at 30 fps and
        // 480,000 bit/s.
        assertEquals(1280, shadowOf(recorder).getVideoWidth());
        assertEquals(720, shadowOf(recorder).getVideoHeight());
        assertEquals(30, shadowOf(recorder).getVideoFrameRate());
        assertEquals(480_000, shadowOf(recorder).getVideoEncodingBitRate());
        assertEquals(a.outputFile.getPath(), shadowOf(recorder).getOutputPath());
        assertEquals(View.GONE, a.previewHint.getVisibility()); // camera session configured
        // The stream arrives turned upright for this portrait screen: the preview only mirrors it.
        float[] shown = new float[9];
        a.preview.getTransform(null).getValues(shown);
        // No skew means no 90° rotation is applied. A negative X scale with a positive Y scale is
        // a horizontal mirror only.
        assertEquals(0, shown[Matrix.MSKEW_X], 1e-4);
        assertEquals(0, shown[Matrix.MSKEW_Y], 1e-4);
        assertTrue(shown[Matrix.MSCALE_X] < 0 && shown[Matrix.MSCALE_Y] > 0);

        // 5 s of recording shows 00:05.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("● Snimanje · 00:05", a.status.getText().toString());
        a.pauseButton.performClick();
        // 10 s while paused adds nothing: still 00:05.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("Ⅱ Pauzirano · 00:05", a.status.getText().toString());
        // The service's `pause` action toggles, so on a paused take it resumes.
        service(new Intent(context, LectureRecordingService.class).setAction("pause")); // the notification's button
        assertFalse(a.paused);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 3 more running seconds after the resume give 5 + 3 = 00:08.
        assertEquals("● Snimanje · 00:08", a.status.getText().toString());

        // The recorder is shadowed, so the file gets bytes only here; the reported size must come
        // from the file.
        writeTake(a, 4096);
        a.finishButton.performClick();
        Map<?, ?> map = result(a);
        File file = new File((String) map.get("path"));
        assertEquals(new File(context.getFilesDir(), "lecture-recordings"), file.getParentFile());
        assertEquals(4096L, map.get("size"));
        assertEquals(4096L, file.length());
        assertFalse(map.containsKey("slidesPath"));
        // After the finish the recorder field is cleared.
        assertNull(LectureRecordingActivity.instance.recorder);
    }

    @Test
    public void screenTakeRecordsTheProjectionAndStopsWithIt() throws Exception {
        shadowOf(context).grantPermissions(MIC); // screen mode needs no camera
        LectureRecordingActivity a = open();
        // Position 1 in the mode list is SCREEN (the list is CAMERA, SCREEN, SCREEN_CAMERA).
        // Position 1 in the quality list changes the hint's time estimate.
        a.modeChoice.setSelection(1);
        a.qualityChoice.setSelection(1);
        AppHost.idle();
        assertEquals("SCREEN", a.mode);
        assertEquals(View.GONE, a.previewContainer.getVisibility());
        assertTrue(a.qualityHint.getText().toString().startsWith("Oko 26 min"));
        startScreenTake(a);
        MediaRecorder recorder = a.recorder;
        assertEquals(15, shadowOf(recorder).getVideoFrameRate());
        assertEquals(1_200_000, shadowOf(recorder).getVideoEncodingBitRate());
        assertEquals(96_000, shadowOf(recorder).getAudioEncodingBitRate());
        // The orientation of the screen size is not fixed, so only the longer side (1280) and an
        // even width are checked.
        int longer = Math.max(shadowOf(recorder).getVideoWidth(), shadowOf(recorder).getVideoHeight());
        assertEquals(1280, longer);
        assertEquals(0, shadowOf(recorder).getVideoWidth() % 2);
        assertTrue(a.virtualDisplay != null && a.cameraDevice == null);

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        writeTake(a, 1000);
        // The projection callback is a framework type, so `onStop` is invoked by reflection.
        projectionCallback.getClass().getMethod("onStop").invoke(projectionCallback); // the user stops sharing
        AppHost.idle();
        Map<?, ?> map = result(a);
        assertEquals(1000L, map.get("size"));
        assertTrue(new File((String) map.get("path")).isFile());
    }

    @Test
    public void presentationTakeWritesItsSlidesFile() throws Exception {
        shadowOf(context).grantPermissions(CAMERA, MIC);
        String asset = UUID.randomUUID().toString();
        LectureRecordingActivity a = open("materialTitle", "Uvod", "materialUrl", material(asset, "pdf", pdf()),
                "materialContentType", "application/pdf", "presentationAssetId", asset);
        assertEquals(asset, a.presentationAssetId);
        assertEquals("CAMERA", a.mode); // a presentation keeps the camera mode
        // The material download is asynchronous. The loop polls up to 1000 times, sleeping 10 ms
        // and idling AppHost, until the file is set.
        for (int i = 0; i < 1000 && a.materialFile == null; i++) {
            Thread.sleep(10);
            AppHost.idle();
        }
        assertEquals(new File(context.getCacheDir(), "lecture-materials"), a.materialFile.getParentFile());
        assertEquals("PDF priručnik · izvorni dokument spreman za prikaz", a.materialHint.getText().toString());
        assertTrue(a.openMaterialButton.isEnabled());

        startTake(a);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Page 2 after 4 s of recording: event at 4 s.
        a.recordSlideChange(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.pauseButton.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Requested at 5 s, during the pause, and logged when the take resumes, still at 5 s,
        // because the paused 10 s do not count.
        a.recordSlideChange(3); // ignored while paused, logged on resume
        a.pauseButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        a.recordSlideChange(3); // same page again: no new event
        // 2 running seconds after the resume: page 4 is logged at 5 + 2 = 7 s. Page 1 at 0 s was
        // logged at the start.
        a.recordSlideChange(4);
        writeTake(a, 2048);
        // The service's `finish` action ends the take just like the screen's Finish button.
        service(new Intent(context, LectureRecordingService.class).setAction("finish"));

        Map<?, ?> map = result(a);
        String video = (String) map.get("path");
        assertEquals(video.replace(".mp4", ".slides.json"), map.get("slidesPath"));
        JSONObject manifest = new JSONObject(new String(Files.readAllBytes(Paths.get((String) map.get("slidesPath"))), StandardCharsets.UTF_8));
        assertEquals(asset, manifest.getString("assetId"));
        assertEquals("Uvod", manifest.getString("title"));
        assertTrue(manifest.getBoolean("complete"));
        assertFalse(manifest.getBoolean("warning"));
        assertEquals("[{\"atSeconds\":0,\"page\":1},{\"atSeconds\":4,\"page\":2},{\"atSeconds\":5,\"page\":3},"
                + "{\"atSeconds\":7,\"page\":4}]", manifest.getJSONArray("events").toString());
    }

    @Test
    public void materialIsOnlyFetchedWhenAcceptedAndAFailedDownloadIsShown() throws Exception {
        shadowOf(context).grantPermissions(CAMERA, MIC);
        String id = UUID.randomUUID().toString();
        server = server();
        String base = "https://isznr.gov.hr:" + server.port() + "/api/v1/training/learning/media/" + id;
        for (String[] bad : new String[][] {
                {"http://isznr.gov.hr/api/v1/training/learning/media/" + id + "?ticket=a.b.c", "application/pdf"},
                {base + "?ticket=a.b", "application/pdf"},
                {base + "/x?ticket=a.b.c", "application/pdf"},
                {base + "?ticket=a.b.c", "image/png"}}) {
            LectureRecordingActivity a = open("materialTitle", "T", "materialUrl", bad[0], "materialContentType", bad[1],
                    "presentationAssetId", id);
            // A dropped material also clears the presentation asset and leaves the screen without
            // a material button.
            assertNull(bad[0], a.material);
            assertNull(a.presentationAssetId);
            assertNull(a.openMaterialButton);
            a.onBackPressed();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertNull(result(a)); // a cancelled screen answers null
        }
        // None of the rejected URLs reached the server.
        assertTrue(server.requests().isEmpty());

        // Text material is accepted, the wrong type in the reply fails the download.
        Files.write(server.root().resolve("media/" + id + ".pdf"), pdf());
        LectureRecordingActivity a = open("materialTitle", "T", "materialUrl", base + "?ticket=a.b.c",
                "materialContentType", "text/plain");
        assertEquals("SCREEN", a.mode); // material without a presentation defaults to the screen
        // Waits up to 5 s for the request, then up to 2 s more while the hint still reads as
        // preparing.
        for (int i = 0; i < 500 && server.requests().isEmpty(); i++) Thread.sleep(10);
        for (int i = 0; i < 200 && a.materialHint.getText().toString().contains("priprema"); i++) {
            Thread.sleep(10);
            AppHost.idle();
        }
        assertEquals("Materijal se nije pripremio. Vrati se u studio i ponovno ga odaberi.", a.materialHint.getText().toString());
        assertFalse(a.openMaterialButton.isEnabled());
        // A failed material also blocks starting a take.
        assertFalse(a.startButton.isEnabled());
        // The failed download leaves no file in the materials cache.
        File[] left = new File(context.getCacheDir(), "lecture-materials").listFiles();
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void startErrorsPermissionsTimeoutAndConsent() throws Exception {
        LectureRecordingActivity a = open();
        a.startButton.performClick();
        assertEquals("Dopusti uređaje za snimanje…", a.status.getText().toString());
        assertEquals(8451, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(8451, new String[] {MIC, CAMERA}, new int[] {0, -1});
        assertEquals("Dopustite mikrofon i kameru u postavkama uređaja pa pokušajte ponovno.", a.status.getText().toString());
        assertFalse(a.starting);

        // Granted: the start goes on; without the service's answer the 15 s timeout ends it.
        shadowOf(context).grantPermissions(CAMERA, MIC);
        a.onRequestPermissionsResult(8451, new String[] {MIC, CAMERA}, new int[] {0, 0});
        assertTrue(a.starting);
        // The service start is only recorded, not run, so the screen waits for an answer that does
        // not come.
        Intent late = shadowOf(context).getNextStartedService();
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(a.starting);
        // Still starting after 14 s but ended after 16 s, so the timeout lies between them (15 s).
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Snimanje se nije pokrenulo na vrijeme. Pokušajte ponovno.", a.status.getText().toString());
        assertFalse(a.starting);
        assertTrue(a.startButton.isEnabled());
        service(late); // a late answer for the dropped request starts nothing
        assertNull(a.recorder);
        assertFalse(a.recording);

        // Screen consent refused.
        a.modeChoice.setSelection(1);
        AppHost.idle();
        a.startButton.performClick();
        // Screen mode asks for consent first; cancelling it must not start the service.
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals("Dijeljenje zaslona nije odobreno.", a.status.getText().toString());
        assertFalse(a.starting);
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void recordingErrorsKeepTheTakeAndTooShortATakeStaysOpen() throws Exception {
        shadowOf(context).grantPermissions(CAMERA, MIC);
        // Too short: nothing written, the screen stays for another take.
        LectureRecordingActivity a = open();
        startTake(a);
        File first = a.outputFile;
        a.finishButton.performClick();
        assertTrue(a.status.getText().toString().startsWith("Snimka je prekratka ili nije spremljena."));
        assertFalse(a.isFinishing() || first.exists() || a.finishing);
        assertTrue(a.startButton.isEnabled());
        // Recorder error during the next take: the take is kept and returned.
        startTake(a);
        writeTake(a, 500);
        MediaRecorder recorder = a.recorder;
        // An error listener call with code 1 (MEDIA_RECORDER_ERROR_UNKNOWN) ends the take, and the
        // 500 bytes written so far are returned.
        shadowOf(recorder).getErrorListener().onError(recorder, 1, 0);
        AppHost.idle();
        assertEquals("Snimanje je prekinuto zbog pogreške uređaja.", a.status.getText().toString());
        assertEquals(500L, result(a).get("size"));

        // Camera lost.
        a = open();
        startTake(a);
        writeTake(a, 700);
        shadowOf(context.getSystemService(CameraManager.class)).triggerDisconnect();
        AppHost.idle();
        assertEquals("Kamera je odspojena.", a.status.getText().toString());
        assertEquals(700L, result(a).get("size"));

        // Recorder limit (file size).
        a = open();
        startTake(a);
        writeTake(a, 800);
        // 801 is MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED; the take ends and returns its 800
        // bytes.
        shadowOf(a.recorder).getInfoListener().onInfo(a.recorder, 801, 0);
        AppHost.idle();
        assertEquals(800L, result(a).get("size"));
    }

    @Test
    public void screenWithCameraFinishesFromTheBackDialog() throws Exception {
        shadowOf(context).grantPermissions(CAMERA, MIC);
        LectureRecordingActivity a = open();
        assertEquals("[CAMERA, SCREEN, SCREEN_CAMERA]", a.modes.toString());
        a.modeChoice.setSelection(2);
        AppHost.idle();
        assertEquals(View.VISIBLE, a.previewContainer.getVisibility());
        startScreenTake(a);
        assertTrue(a.virtualDisplay != null && a.cameraDevice != null); // camera opened after the start
        writeTake(a, 900);
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(900L, result(a).get("size"));
    }

    @Test
    public void resultOutsideTheRecordingsFolderOrEmptyIsInvalid() throws Exception {
        File folder = new File(context.getFilesDir(), "lecture-recordings");
        folder.mkdirs();
        File outside = new File(context.getFilesDir(), "lecture-x.mp4");
        Files.write(outside.toPath(), new byte[10]);
        File empty = new File(folder, "lecture-empty.mp4");
        empty.createNewFile();
        // Each path is checked against a fresh channel call, because `reply` is replaced by
        // `open`.
        for (String path : new String[] {outside.getPath(), folder.getPath() + "/../lecture-x.mp4", empty.getPath()}) {
            open();
            shadowOf(app.activity).receiveResult(launched, Activity.RESULT_OK, new Intent().putExtra("path", path));
            assertEquals(path, "RECORDING_INVALID", reply.errorCode);
        }
        open();
        shadowOf(app.activity).receiveResult(launched, Activity.RESULT_OK, new Intent()); // no path
        assertEquals("success", reply.outcome);
        assertNull(reply.result);
    }

    /** Sends recordLecture and builds the screen MainActivity starts. */
    private LectureRecordingActivity open(Object... arguments) {
        // Sends the call, takes the started activity intent and builds the screen from it. The
        // preview gets a SurfaceTexture so the camera session can be configured.
        reply = app.send(CHANNEL, "recordLecture", AppHost.args(arguments));
        launched = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        LectureRecordingActivity a = Robolectric.buildActivity(LectureRecordingActivity.class, launched).setup().get();
        a.preview.setSurfaceTexture(new SurfaceTexture(0)); // Robolectric's TextureView gets none itself
        return a;
    }

    /** Hands the screen's own result to MainActivity and returns the channel's answer. */
    private Map<?, ?> result(LectureRecordingActivity a) {
        // Fails unless the screen has finished. The result code and intent are then passed to the
        // host, and the reply must be a success.
        assertTrue(a.isFinishing());
        shadowOf(app.activity).receiveResult(launched, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(reply.errorMessage, "success", reply.outcome);
        return (Map<?, ?>) reply.result;
    }

    /** Runs the service start the system only recorded. */
    private void service(Intent intent) {
        // Runs create and `onStartCommand` for the given intent, then idles AppHost so whatever
        // that queued has run.
        Robolectric.buildService(LectureRecordingService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
    }

    /**
     * Clicks Start and runs the service start the click recorded. The take must be recording
     * afterwards; the status text is printed if it is not.
     */
    private void startTake(LectureRecordingActivity a) {
        a.startButton.performClick();
        service(shadowOf(context).getNextStartedService());
        assertTrue(a.status.getText().toString(), a.recording);
    }

    /**
     * Screen takes first grant consent with the fake projection, then check that the mode is
     * passed to the service before running it.
     */
    private void startScreenTake(LectureRecordingActivity a) throws Exception {
        a.startButton.performClick();
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, consent());
        Intent start = shadowOf(context).getNextStartedService();
        assertEquals(a.mode, start.getStringExtra("mode"));
        service(start);
        assertTrue(a.status.getText().toString(), a.recording);
    }

    /** The consent data: a MediaProjection binder (Robolectric has no projection shadow). */
    private Intent consent() throws Exception {
        // IMediaProjection is a hidden interface, so it is loaded by name and implemented with a
        // dynamic proxy. `asBinder` returns the binder, display flags are passed through, `start`
        // and `registerCallback` store the callback, and every other method returns true, 0, 0L or
        // null by its return type.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder": return binder;
                case "applyVirtualDisplayFlags": return args[0];
                case "getTaskId": return -1;
                case "hashCode": return System.identityHashCode(self);
                case "equals": return self == args[0];
                case "start": case "registerCallback": projectionCallback = args[0]; return null;
                default:
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return true;
                    if (r == int.class) return 0;
                    return r == long.class ? (Object) 0L : null;
            }
        });
        // `attachInterface` makes the binder's `queryLocalInterface` return the proxy for that
        // descriptor, so the framework's `asInterface` finds it in the consent extra.
        binder.attachInterface((IInterface) projection, type.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /**
     * Replaces the output file with the given number of zero bytes.
     */
    private static void writeTake(LectureRecordingActivity a, int bytes) throws Exception {
        Files.write(a.outputFile.toPath(), new byte[bytes]); // ShadowMediaRecorder writes nothing
    }

    /**
     * Port 0 lets the system pick a free port, which tests read back through `port()`.
     */
    private WebSessionServer server() throws Exception {
        return WebSessionServer.start(0, Paths.get(System.getProperty("websession.keystore")), "changeit".toCharArray(),
                Files.createTempDirectory("lecture"));
    }

    /** Stores the material where the server serves it from and returns its URL. */
    private String material(String id, String extension, byte[] body) throws Exception {
        // The file is stored as `media/<id>.<extension>` under the server root. The URL combines
        // the server's port, the media path, the id and a three-part ticket.
        server = server();
        Files.write(server.root().resolve("media/" + id + "." + extension), body);
        return "https://isznr.gov.hr:" + server.port() + WebSessionServer.MEDIA_PATH + id + "?ticket=a1.b_2.c-3";
    }

    /**
     * A four-page PDF built in memory, used both as presentation material and as the wrong-type
     * reply body.
     */
    private static byte[] pdf() throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < 4; i++) document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }
}
