/*
 * Records a lecture to an MP4 in app storage from a camera, from the screen through
 * MediaProjection, or from the screen with a camera preview kept in picture-in-picture, and can
 * log PDF page changes against recorded time. requestStart checks permissions and, for screen
 * modes, asks for capture consent, whose result arrives in onActivityResult. startRecordingService
 * then starts a foreground service, and onRecordingServiceStarted configures and prepares the
 * MediaRecorder before either opening the camera or building a virtual display and calling
 * beginRecording. The flags starting, recording, paused and finishing gate refreshControls and the
 * lifecycle callbacks, while requestId and cameraGeneration let earlier callbacks be told apart
 * from current ones. stopRecording and addError end capture, releaseRecording tears everything
 * down, and a valid file's path is returned through setResult.
 */
package com.galnonia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.y_2;

import checks.Failures;

import app.sharepoint.CameraDeviceCallback;
import app.sharepoint.LectureMaterialSource;
import app.sharepoint.MaterialDownloadTask;
import app.sharepoint.MaterialDownloader;
import app.sharepoint.MaterialReadyCallback;
import app.sharepoint.MessageCallback;
import app.sharepoint.ProjectionStopCallback;
import app.sharepoint.RecorderErrorListener;
import app.sharepoint.RecorderInfoListener;
import app.sharepoint.RecordingAction;
import app.sharepoint.RecordingEventTask;
import app.sharepoint.RecordingInsetsListener;
import app.sharepoint.RecordingStateCallback;
import app.sharepoint.ViewActionListener;

import material.MaterialSourceFactory;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selection.SelectionListener;

import timing.StartTimeoutTask;

public final class LectureRecordingActivity extends Activity
    implements TextureView.SurfaceTextureListener {
  /**
   * Request codes passed to requestPermissions and startActivityForResult;
   * onRequestPermissionsResult and onActivityResult branch on them, so they must stay distinct. A
   * grant under PERMISSIONS_REQUEST_CODE only restarts the preview.
   */
  public static final int PERMISSIONS_REQUEST_CODE = 8450;
  private static final int PERMISSIONS_THEN_START_REQUEST_CODE = 8451;
  private static final int PROJECTION_REQUEST_CODE = 8452;

  /**
   * Upper bound on stored slide events; once the log reaches it, recordSlideChange ends the
   * recording, which also bounds the manifest size.
   */
  private static final int MAX_SLIDE_EVENTS = 5_000;
  /**
   * Set in onCreate and cleared in onDestroy only while it still points at this object, so a newer
   * activity's reference survives an older one's teardown.
   */
  public static LectureRecordingActivity instance;

  /**
   * Main-looper handler; projection callbacks, the start timeout, the timer and camera opens are
   * all given this handler, so they run on the UI thread alongside the view code.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Slide log of {atSeconds, page} objects in recording order; beginRecording clears and seeds it,
   * recordSlideChange appends to it, and saveSlideEvents writes it out.
   */
  public final JSONArray slideEvents = new JSONArray();

  public LectureMaterialSource material;
  public File materialFile;
  public MaterialDownloader materialLoader;
  public CameraDevice cameraDevice;
  public CameraCharacteristics cameraCharacteristics;
  public CameraCaptureSession captureSession;
  public Surface previewSurface;
  /**
   * Incremented by every openCamera and closeCamera; openCamera hands the value to its camera
   * callback, so a callback from an earlier open carries a number that no longer matches.
   */
  public int cameraGeneration;
  public MediaRecorder recorder;
  public MediaProjection mediaProjection;
  public VirtualDisplay virtualDisplay;
  public File outputFile;
  /**
   * starting covers the span from a confirmed start until recorder.start; recording means capture
   * is running; finishing marks stopRecording or onDestroy at work; releasing guards
   * releaseRecording against re-entry; pipPending means picture-in-picture was requested but
   * onPictureInPictureModeChanged has not reported it yet.
   */
  public boolean starting;
  public boolean recording;
  public boolean paused;
  public boolean finishing;
  public boolean releasing;
  public boolean pipPending;
  public boolean presentationWarning;
  /**
   * Incremented for each service start and on every release; onRecordingServiceStarted drops
   * replies whose number is not the current one.
   */
  public int requestId;
  /**
   * Consent result stored by onActivityResult together with projectionIntent, until
   * onRecordingServiceStarted exchanges the pair for a MediaProjection.
   */
  public int projectionResultCode;
  /**
   * Both values are elapsedRealtime milliseconds. segmentStartTime marks when the current unpaused
   * stretch began, and pausedDuration holds the recorded time of stretches already closed by a
   * pause, not the time spent paused.
   */
  public long segmentStartTime;
  public long pausedDuration;
  /**
   * Page most recently passed to recordSlideChange, starting at 1; it is also passed to the
   * material viewer as its starting page.
   */
  public int currentPage = 1;

  public LinearLayout root;
  public LinearLayout heading;
  public FrameLayout previewContainer;
  public ScrollView controlsScroll;
  public TextureView preview;
  public TextView previewHint;
  public TextView status;
  public TextView qualityHint;
  public TextView materialHint;
  public Spinner modeChoice;
  public Spinner cameraChoice;
  public Spinner microphoneChoice;
  public Spinner qualityChoice;
  public Button startButton;
  public Button pauseButton;
  public Button finishButton;
  public Button presentButton;
  public Button previewCheckButton;
  public Button openMaterialButton;
  public LinearLayout controls;
  /**
   * Mode keys. Spinner positions index into this list, and onCreate replaces it with a three-entry
   * list when picture-in-picture is available.
   */
  public List<String> modes = Arrays.asList("CAMERA", "SCREEN");
  /**
   * Kept parallel to the camera spinner's items, so spinner position i means cameraIds.get(i).
   */
  public final ArrayList<String> cameraIds = new ArrayList<>();
  /**
   * Kept parallel to the microphone spinner's items; entry 0 is null for the system default.
   */
  public final ArrayList<Integer> microphoneIds = new ArrayList<>();
  public Intent projectionIntent;
  public String mode = "CAMERA";
  /**
   * videoSize is what the recorder encodes. previewSize is the TextureView buffer size, and it
   * equals videoSize while the camera feeds a recording.
   */
  public Size videoSize = new Size(1280, 720);
  public Size previewSize = new Size(1280, 720);
  /**
   * A UUID (checked in onCreate) of a PDF presentation, or null. When set, slide changes are
   * logged and a manifest is written beside the video.
   */
  public String presentationAssetId;

  /**
   * Encoder bit rates in bits per second, read when onRecordingServiceStarted configures the
   * recorder.
   */
  public int videoBitRate = 480_000;
  public int audioBitRate = 64_000;
  /**
   * Posted on the handler in beginRecording and removed in releaseRecording.
   */
  public final y_2 timerTick = new y_2(20, this);

  /** Called once the recording service runs; prepares the recorder and starts capture. */
  public static void onRecordingServiceStarted(
      LectureRecordingActivity activity, int request, String error) {
    // Ignores replies that arrive after the start was cancelled, while the activity is closing, or
    // after a later request superseded this one; releaseRecording bumps requestId for that reason.
    if (!activity.starting || activity.isFinishing() || request != activity.requestId)
      return;
    if (error != null) {
      activity.addError(error);
      return;
    }
    Handler handler = activity.handler;
    try {
      // The preview camera is closed before the recorder is built. Camera mode reopens it
      // afterwards through openCamera(true), whose preview buffer then takes videoSize.
      activity.closeCamera();
      File directory = new File(activity.getFilesDir(), "lecture-recordings");
      directory.mkdirs();
      // A random UUID gives each attempt its own file, for example lecture-<uuid>.mp4 under
      // files/lecture-recordings.
      activity.outputFile = new File(directory, "lecture-" + UUID.randomUUID() + ".mp4");
      // The Context-taking constructor exists from API 31; older releases use the no-argument one.
      MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
          ? new MediaRecorder(activity)
          : new MediaRecorder();
      activity.recorder = recorder;
      // MediaRecorder needs its sources set before setOutputFormat, and the format set before
      // encoders, sizes and bit rates. Reordering these calls makes it throw
      // IllegalStateException.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setAudioEncodingBitRate(activity.audioBitRate);
      recorder.setAudioSamplingRate(44100);
      recorder.setVideoEncodingBitRate(activity.videoBitRate);
      // 30 frames per second for the camera, 15 for screen capture.
      recorder.setVideoFrameRate(Objects.equals(activity.mode, "CAMERA") ? 30 : 15);
      if (Objects.equals(activity.mode, "CAMERA")) {
        CameraCharacteristics characteristics = activity.getSystemService(CameraManager.class)
            .getCameraCharacteristics(activity.selectedCameraId());
        StreamConfigurationMap configuration = characteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = configuration != null
            ? configuration.getOutputSizes(MediaRecorder.class)
            : null;
        Size size = null;
        if (sizes != null) {
          // Largest size up to 720p, otherwise the smallest one offered.
          int largestArea = 0;
          // Example: with 1920×1080, 1280×720 and 640×480 on offer, only the last two fit; their
          // areas are 921,600 and 307,200, so 1280×720 wins. With only 1920×1080 and 3840×2160,
          // nothing fits and the second loop picks 1920×1080.
          for (Size candidate : sizes) {
            if (candidate.getWidth() <= 1280 && candidate.getHeight() <= 720) {
              int area = candidate.getWidth() * candidate.getHeight();
              if (size == null || largestArea < area) {
                size = candidate;
                largestArea = area;
              }
            }
          }
          if (size == null) {
            int smallestArea = 0;
            for (Size candidate : sizes) {
              int area = candidate.getWidth() * candidate.getHeight();
              if (size == null || smallestArea > area) {
                size = candidate;
                smallestArea = area;
              }
            }
          }
        }
        // Used when the camera reports no stream map or no recorder sizes.
        if (size == null)
          size = new Size(640, 480);
        activity.videoSize = size;
        recorder.setVideoSize(size.getWidth(), activity.videoSize.getHeight());
        // Rotation tag written into the MP4 so players turn the frames upright. It is computed for
        // the current display rotation, which is locked further down.
        recorder.setOrientationHint(activity.computeOrientationHint(characteristics));
      } else {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Scales the screen so its longer side becomes 1280 px while keeping the aspect ratio.
        // Example: 1080×2340 gives a scale of about 0.547, so the width 590.8 rounds to 591, drops
        // to the even 590, and the height is 1280.
        double scale = 1280.0 / Math.max(metrics.widthPixels, metrics.heightPixels);
        int width = (int) Math.round(metrics.widthPixels * scale) / 2 * 2;
        // Encoders expect even dimensions; the floor of 2 keeps a tiny display from producing
        // zero.
        if (width < 2)
          width = 2;
        int height = (int) Math.round(metrics.heightPixels * scale) / 2 * 2;
        if (height < 2)
          height = 2;
        recorder.setVideoSize(width, height);
        activity.videoSize = new Size(width, height);
      }
      // Caps the file at 245 × 1024 × 1024 bytes and the duration at 10,800,000 ms, which is three
      // hours. MediaRecorder reports reaching either limit to the info listener.
      recorder.setMaxFileSize(256901120L);
      recorder.setMaxDuration(10800000);
      recorder.setOutputFile(activity.outputFile.getPath());
      recorder.setOnInfoListener(new RecorderInfoListener(activity));
      recorder.setOnErrorListener(new RecorderErrorListener(activity));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Position 0 maps to a null id, so the default entry leaves selected null and no preferred
        // device is set.
        int position = activity.microphoneChoice.getSelectedItemPosition();
        Integer microphoneId = position >= 0 && position < activity.microphoneIds.size()
            ? activity.microphoneIds.get(position)
            : null;
        AudioDeviceInfo[] devices = activity.getSystemService(AudioManager.class)
            .getDevices(AudioManager.GET_DEVICES_INPUTS);
        AudioDeviceInfo selected = null;
        for (AudioDeviceInfo device : devices) {
          if (microphoneId != null && device.getId() == microphoneId) {
            selected = device;
            break;
          }
        }
        // A false return means the recorder did not accept the device; the throw aborts the start
        // through the catch below, with this message.
        if (selected != null && !recorder.setPreferredDevice(selected))
          throw new IllegalStateException("Odabrani mikrofon nije dostupan.");
      }
      // prepare must come before getSurface and start; after it, the recorder surface can back the
      // virtual display.
      recorder.prepare();
      // Locks orientation so the orientation hint and screen size computed above stay valid for
      // the whole recording; releaseRecording unlocks it.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
      if (Objects.equals(activity.mode, "CAMERA")) {
        activity.openCamera(true);
        return;
      }
      MediaProjectionManager projectionManager =
          activity.getSystemService(MediaProjectionManager.class);
      Intent data = activity.projectionIntent;
      // Screen modes need the consent Intent that onActivityResult stored.
      if (data == null)
        throw new IllegalStateException("Potvrdite dijeljenje zaslona.");
      // Cleared before use, so the same consent result is not exchanged again on a later start.
      activity.projectionIntent = null;
      MediaProjection projection =
          projectionManager.getMediaProjection(activity.projectionResultCode, data);
      if (projection == null)
        throw new IllegalStateException("Dijeljenje zaslona nije dostupno. Pokušajte ponovno.");
      activity.mediaProjection = projection;
      // Registered on the main handler; MediaProjection calls it when the system or the user stops
      // the projection.
      projection.registerCallback(new ProjectionStopCallback(activity), handler);
      // An auto-mirror virtual display draws the default display into the recorder's surface at
      // videoSize, so the recorder receives the screen content.
      activity.virtualDisplay = projection.createVirtualDisplay("Acme predavanje",
          activity.videoSize.getWidth(), activity.videoSize.getHeight(),
          activity.getResources().getDisplayMetrics().densityDpi,
          DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
          recorder.getSurface(), null, handler);
      // Screen modes start capture right away, because the virtual display already feeds the
      // recorder.
      activity.beginRecording();
      // Here the camera only drives the on-screen preview, at a size chosen by
      // chooseCameraPreviewSize.
      if (Objects.equals(activity.mode, "SCREEN_CAMERA")) {
        activity.openCamera(false);
      }
    } catch (Exception exception) {
      // Any failure in camera access, prepare or projection lands in addError. With starting still
      // true, addError releases the recorder and deletes the file that never started.
      String message = exception.getMessage();
      activity.addError(message == null ? "Snimanje nije pokrenuto." : message);
    }
  }

  /**
   * Pads the root by 20/16 dp plus the insets. On API 30+, typed insets include display cutouts;
   * older releases use the system window insets. In picture-in-picture the padding is left as
   * onPictureInPictureModeChanged set it, which is zero.
   */
  public static void applyWindowInsets(
      LectureRecordingActivity activity, View view, WindowInsets insets) {
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.R) {
      Insets bars = insets.getInsets(WindowInsets.Type.systemBars()
          | WindowInsets.Type.displayCutout());
      if (sdk >= Build.VERSION_CODES.O
          && activity.isInPictureInPictureMode()) {
        return;
      }
      activity.root.setPadding(
          activity.dpToPx(20) + bars.left,
          activity.dpToPx(16) + bars.top,
          activity.dpToPx(20) + bars.right,
          activity.dpToPx(16) + bars.bottom);
      return;
    }
    activity.root.setPadding(
        activity.dpToPx(20) + insets.getSystemWindowInsetLeft(),
        activity.dpToPx(16) + insets.getSystemWindowInsetTop(),
        activity.dpToPx(20) + insets.getSystemWindowInsetRight(),
        activity.dpToPx(16) + insets.getSystemWindowInsetBottom());
  }

  /**
   * Converts dp to pixels with rounding; for example, 20 dp at density 2.75 gives 55 px.
   */
  public final int dpToPx(int dp) {
    return Math.round(
        dp * getResources().getDisplayMetrics().density);
  }

  /**
   * Solid fill whose corner radius is given in dp.
   */
  public final GradientDrawable makeRoundedBackground(int color, int radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    drawable.setCornerRadius(dpToPx(radius));
    return drawable;
  }

  /**
   * size is in sp, the default unit of TextView.setTextSize.
   */
  public final TextView makeTextView(String text, float size, int color, boolean bold) {
    TextView view = new TextView(this);
    view.setText(text);
    view.setTextSize(size);
    view.setTextColor(color);
    if (bold) {
      view.setTypeface(view.getTypeface(), Typeface.BOLD);
    }
    return view;
  }

  /**
   * Uses the given list as the adapter. cameraChoice and microphoneChoice later receive new
   * adapters from setupCameras and setupMicrophones.
   */
  public final Spinner makeSpinner(List<String> items) {
    Spinner spinner = new Spinner(this);
    spinner.setAdapter(new ArrayAdapter<>(this,
        android.R.layout.simple_spinner_dropdown_item, items));
    spinner.setBackground(makeRoundedBackground(0xffffffff, 10));
    spinner.setPadding(dpToPx(10), 0, dpToPx(10), 0);
    return spinner;
  }

  /**
   * Adds the button to controls as a side effect, so it must run after controls exists, and the
   * order of calls sets the order on screen.
   */
  public final Button makeButton(String label, boolean primary, Function0 action) {
    Button button = new Button(this);
    button.setText(label);
    button.setAllCaps(false);
    button.setTextColor(primary ? 0xffffffff : inkColor);
    button.setBackground(makeRoundedBackground(
        primary ? accentColor : 0xffffffff, 12));
    button.setOnClickListener(new ViewActionListener(1, action));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48));
    params.topMargin = dpToPx(8);
    controls.addView(button, params);
    return button;
  }

  /**
   * Also appends to controls, placing the label above the spinner.
   */
  public final void addLabeledSpinner(String label, Spinner spinner) {
    TextView labelView = makeTextView(label, 12, mutedColor, true);
    labelView.setPadding(0, dpToPx(10), 0, dpToPx(5));
    controls.addView(labelView);
    controls.addView(spinner, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48)));
  }

  /**
   * Recomputes enabled states from the flags. Start needs an idle activity plus one of: no
   * material, downloaded material, or camera mode without a presentation. For example,
   * undownloaded material disables Start in SCREEN mode but not in CAMERA mode without a
   * presentation. Presenting needs a running recording, downloaded material if there is any, and,
   * in camera mode, a presentation. Disabled buttons are drawn at 45% opacity.
   */
  public final void refreshControls() {
    boolean materialSlidesReady = materialFile != null;
    boolean availableCameraPresentationReady = Objects.equals(mode, "CAMERA")
        && presentationAssetId != null;
    startButton.setEnabled(!starting && !recording
        && (material == null || materialSlidesReady
        || Objects.equals(mode, "CAMERA") && presentationAssetId == null));
    pauseButton.setEnabled(recording);
    finishButton.setEnabled(recording);
    presentButton.setEnabled(recording
        && (!Objects.equals(mode, "CAMERA") || availableCameraPresentationReady)
        && (material == null || materialSlidesReady));
    pauseButton.setText(paused ? "▶  Nastavi snimanje" : "Ⅱ  Pauziraj");
    if (openMaterialButton != null) {
      openMaterialButton.setEnabled(
          materialFile != null && !starting
          && (!recording
          || !Objects.equals(mode, "CAMERA") || availableCameraPresentationReady));
    }
    modeChoice.setEnabled(!starting && !recording);
    cameraChoice.setEnabled(
        !Objects.equals(mode, "SCREEN") && !starting && !recording);
    microphoneChoice.setEnabled(!starting && !recording);
    qualityChoice.setEnabled(!starting && !recording);
    previewCheckButton.setEnabled(
        !Objects.equals(mode, "SCREEN") && !starting && !recording);
    for (Button button : Arrays.asList(
        startButton, pauseButton, finishButton, presentButton, previewCheckButton)) {
      button.setAlpha(button.isEnabled() ? 1.0f : 0.45f);
    }
  }

  /**
   * Does nothing while finishing. During a recording, the message is shown first and stopRecording
   * then keeps the file if it is valid. Otherwise releaseRecording runs first, deleting the output
   * file if a start was in progress, and the message and controls are set after it.
   */
  public final void addError(String message) {
    if (finishing || isFinishing())
      return;
    if (recording) {
      status.setText(message);
      stopRecording();
    } else {
      releaseRecording();
      status.setText(message);
      refreshControls();
    }
  }

  /** Elapsed recording time for the status line, or null when not recording. */
  public final String recordingStatusText() {
    // Returns null when idle, so callers can tell idle from recording.
    if (!recording)
      return null;
    // Recorded time leaves out pauses. Example: 61,000 ms from earlier stretches plus 4,500 ms
    // from the running one gives 65 s, shown as 01:05.
    long seconds = (pausedDuration
        + (paused ? 0L : SystemClock.elapsedRealtime() - segmentStartTime)) / 1000;
    String format = (paused ? "Ⅱ Pauzirano" : "● Snimanje") + " · %02d:%02d";
    return String.format(format, seconds / 60, seconds % 60);
  }

  /**
   * Start entry point; onRequestPermissionsResult calls it again after a grant.
   */
  public final void requestStart() {
    if (starting || recording)
      return;

    int selectedMode = modeChoice.getSelectedItemPosition();
    // The mode is read from the spinner when Start is pressed, and every later mode check follows
    // this value.
    mode = modes.get(selectedMode);

    // A presentation start returns here until the PDF download has produced materialFile.
    if (presentationAssetId != null && materialFile == null) {
      status.setText("Pričekaj pripremu prezentacije prije početka snimanja.");
      return;
    }

    // The microphone is always required, and the camera is required for every mode except SCREEN,
    // including SCREEN_CAMERA.
    ArrayList<String> requiredPermissions = new ArrayList<>(Arrays.asList(
        "android.permission.RECORD_AUDIO"));
    boolean useCamera = Objects.equals(mode, "CAMERA");
    if (!Objects.equals(mode, "SCREEN")) {
      requiredPermissions.add("android.permission.CAMERA");
    }
    List<String> missing = new ArrayList<>();
    for (String permission : requiredPermissions) {
      if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        missing.add(permission);
    }
    if (!missing.isEmpty()) {
      status.setText("Dopusti uređaje za snimanje…");
      // This request code makes onRequestPermissionsResult call requestStart again once everything
      // is granted.
      requestPermissions(
          missing.toArray(new String[0]),
          PERMISSIONS_THEN_START_REQUEST_CODE);
      return;
    }

    starting = true;
    refreshControls();
    status.setText(useCamera
        ? "Priprema kamere i mikrofona…"
        : "Odaberi zaslon za snimanje…");

    // Camera mode goes straight to the service. Screen modes first need the user's capture
    // consent, which arrives in onActivityResult.
    if (useCamera) {
      startRecordingService();
    } else {
      MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
      Intent projectionIntent;
      // From API 34, the config asks consent for capturing the whole default display.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        projectionIntent = projectionManager.createScreenCaptureIntent(
            MediaProjectionConfig.createConfigForDefaultDisplay());
      } else {
        projectionIntent = projectionManager.createScreenCaptureIntent();
      }
      startActivityForResult(projectionIntent, PROJECTION_REQUEST_CODE);
    }
  }

  public final void startRecordingService() {
    // New request number; any later release or start makes this one stale.
    final int currentRequest = ++requestId;
    // Static hand-off to the service; it is cleared here on failure and again in releaseRecording.
    LectureRecordingService.startCallback = new MessageCallback(this, currentRequest);
    try {
        Intent intent = new Intent(this, LectureRecordingService.class)
                .putExtra("mode", mode);
      // From API 26, startForegroundService is used for a service that must run in the foreground.
      // Starting from the background can throw, which is reported through addError.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        startForegroundService(intent);
      else
        startService(intent);
    } catch (Exception error) {
      LectureRecordingService.startCallback = null;
      addError("Snimanje mora biti pokrenuto iz otvorene aplikacije.");
    }
    // Carries the same request number, so after 15 s it can be compared against requestId.
    handler.postDelayed(new StartTimeoutTask(
        currentRequest, 4, this), 15_000);
  }

  public final String selectedCameraId() {
    // getSelectedItemPosition returns -1 when the spinner is empty, for example if setupCameras
    // failed, and that maps to null here.
    int position = cameraChoice.getSelectedItemPosition();
    String id = position >= 0 && position < cameraIds.size()
        ? cameraIds.get(position)
        : null;
    if (id == null) {
      Failures.error("Odaberite dostupnu kameru.");
    }
    return id;
  }

  /**
   * startLectureRecorder is true when the camera opens for a recording and false for a preview
   * only. Without an available texture, only the recording case reports an error.
   */
  public final void openCamera(boolean startLectureRecorder) {
    if (!preview.isAvailable()) {
      if (startLectureRecorder)
        addError("Kamera još nije spremna. Pokušajte ponovno.");
      return;
    }
    // The generation captured here travels to the callback; closeCamera bumps it again.
    int generation = ++cameraGeneration;
    try {
      CameraManager manager = getSystemService(CameraManager.class);
      String id = selectedCameraId();
      CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
      cameraCharacteristics = characteristics;
      // While recording, the preview buffer matches the recorder's size.
      previewSize = startLectureRecorder
          ? videoSize
          : chooseCameraPreviewSize(characteristics);
      // The buffer size must be set before the Surface is created, so the camera streams at
      // previewSize.
      preview.getSurfaceTexture().setDefaultBufferSize(
          previewSize.getWidth(), previewSize.getHeight());
      // Recomputed now, because the characteristics and previewSize have just changed.
      updatePreviewTransform();
      previewSurface = new Surface(preview.getSurfaceTexture());
      manager.openCamera(id,
          new CameraDeviceCallback(
              generation, this, startLectureRecorder),
          handler);
    } catch (SecurityException error) {
      // Missing camera permission: a preview-only failure just shows the message, while during a
      // start or recording the same text goes through addError.
      status.setText("Dopustite kameru prije snimanja.");
      if (starting || recording)
        addError(status.getText().toString());
    } catch (Exception error) {
      addError(error.getMessage() == null
          ? "Kamera nije dostupna."
          : error.getMessage());
    }
  }

  /**
   * Degrees to tag the recording with: the sensor orientation combined with the display rotation,
   * added for front cameras and applied as 360 − r for others, modulo 360. Examples: a back camera
   * with sensor 90 at ROTATION_0 gives (90 + 360) % 360 = 90; a front camera with sensor 270 at
   * ROTATION_90 gives (270 + 90) % 360 = 0.
   */
  public final int computeOrientationHint(CameraCharacteristics characteristics) {
    int deviceRotation = 0;
    int rotation = getWindowManager().getDefaultDisplay().getRotation();
    if (rotation == Surface.ROTATION_90)
      deviceRotation = 90;
    else if (rotation == Surface.ROTATION_180)
      deviceRotation = 180;
    else if (rotation == Surface.ROTATION_270)
      deviceRotation = 270;
    Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    int sensorOrientation = sensor == null ? 0 : sensor;
    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
    int frontCompensation = facing != null
        && facing == CameraCharacteristics.LENS_FACING_FRONT
        ? deviceRotation
        : 360 - deviceRotation;
    return (sensorOrientation + frontCompensation) % 360;
  }

  /**
   * Picks the largest SurfaceTexture size within 1280×720, else 640×480. Unlike the recorder's
   * size choice, there is no smallest-size fallback.
   */
  private Size chooseCameraPreviewSize(CameraCharacteristics characteristics) {
    Size fallback = new Size(640, 480);
    StreamConfigurationMap configuration = characteristics.get(
        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    if (configuration == null)
      return fallback;
    Size[] sizes = configuration.getOutputSizes(SurfaceTexture.class);
    if (sizes != null) {
      List<Size> safeSizes = new ArrayList<>();
      for (Size size : sizes) {
        if (size.getWidth() <= 1280 && size.getHeight() <= 720) {
          safeSizes.add(size);
        }
      }
      Size largest = null;
      int largestArea = 0;
      for (Size size : safeSizes) {
        int area = size.getWidth() * size.getHeight();
        if (largest == null || largestArea < area) {
          largest = size;
          largestArea = area;
        }
      }
      if (largest != null)
        return largest;
    }
    return fallback;
  }

  /**
   * Maps the camera buffer onto the TextureView. It undoes the view's stretch of the buffer,
   * rotates about the centre, scales evenly to cover the view, and mirrors front cameras.
   */
  public final void updatePreviewTransform() {
    int viewWidth = preview.getWidth();
    int viewHeight = preview.getHeight();
    float previewWidth = previewSize.getWidth();
    float previewHeight = previewSize.getHeight();
    // Nothing can be computed before layout or before a camera opened; onSurfaceTextureSizeChanged
    // and openCamera call this again later.
    if (viewWidth <= 0 || viewHeight <= 0
        || cameraCharacteristics == null)
      return;

    // The stream reaches the view already turned by the sensor angle, with its sides swapped when
    // that angle is 90 or 270, so only the display's part of the orientation hint is left.
    Integer sensor = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    int sensorOrientation = sensor == null ? 0 : sensor;
    if (sensorOrientation % 180 != 0) {
      previewWidth = previewSize.getHeight();
      previewHeight = previewSize.getWidth();
    }
    // The display's share of the rotation. Example: a back camera with sensor 90 at ROTATION_90
    // has a hint of (90 + 270) % 360 = 0, so rotation is (0 − 90 + 360) % 360 = 270.
    int rotation = (computeOrientationHint(cameraCharacteristics) - sensorOrientation + 360) % 360;
    boolean sidewaysBuffer = rotation == 90 || rotation == 270;
    // max picks the factor that fills both dimensions, so the image covers the view and any
    // overflow is cropped. Example: a sideways 720×1280 buffer in a 1080×1000 view gives
    // max(1080/1280, 1000/720) ≈ 1.389, so the height fills and the width overflows.
    float scale = Math.max(
        viewWidth / (sidewaysBuffer ? previewHeight : previewWidth),
        viewHeight / (sidewaysBuffer ? previewWidth : previewHeight));

    Matrix matrix = new Matrix();
    // TextureView stretches the buffer to the view; this scale turns view coordinates back into
    // buffer pixels before rotating.
    matrix.setScale(
        previewWidth / viewWidth,
        previewHeight / viewHeight);
    matrix.postTranslate(-previewWidth / 2, -previewHeight / 2);
    matrix.postRotate(rotation);
    matrix.postScale(scale, scale);
    matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);

    Integer facing = cameraCharacteristics.get(
        CameraCharacteristics.LENS_FACING);
    if (facing != null
        && facing == CameraCharacteristics.LENS_FACING_FRONT) {
      // Horizontal mirror about the centre, applied last, for front cameras.
      matrix.postScale(-1, 1, viewWidth / 2f, viewHeight / 2f);
    }
    preview.setTransform(matrix);
  }

  /**
   * Closes the session, then the device, then the preview Surface. Each step is null-checked, so a
   * repeated call only bumps the generation again.
   */
  public final void closeCamera() {
    ++cameraGeneration;
    if (captureSession != null)
      captureSession.close();
    captureSession = null;
    if (cameraDevice != null)
      cameraDevice.close();
    cameraDevice = null;
    if (previewSurface != null)
      previewSurface.release();
    previewSurface = null;
    // Shown again, since no camera frames will cover it.
    if (previewHint != null)
      previewHint.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSurfaceTextureAvailable(
      SurfaceTexture surface, int width, int height) {
    // The surface is ready; startPreview decides whether a preview may open.
    startPreview();
  }

  @Override
  public final void onSurfaceTextureSizeChanged(
      SurfaceTexture surface, int width, int height) {
    // Recomputes the matrix for the new view size.
    updatePreviewTransform();
  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Losing the view while a camera feeds the recording ends capture through addError, which
    // keeps a valid file; otherwise the camera just closes. Returning true lets the TextureView
    // release the SurfaceTexture.
    if (recording && !Objects.equals(mode, "SCREEN") && !finishing) {
      addError("Prikaz kamere je prekinut. Snimka je sačuvana.");
    } else {
      closeCamera();
    }
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  public final void startPreview() {
    // No preview while recording or starting, or in screen-only mode.
    if (recording || starting || Objects.equals(mode, "SCREEN"))
      return;
    if (!preview.isAvailable())
      return;
    if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
      return;
    // Closing first means a changed camera selection reopens with the new id.
    closeCamera();
    openCamera(false);
  }

  /**
   * Adds a default entry and, on API 28+, one entry per input device, keeping microphoneIds
   * aligned by index. microphoneIds is only appended to, so this runs once, from onCreate.
   */
  private void setupMicrophones() {
    ArrayList<String> items = new ArrayList<>(Arrays.asList(
        "Mikrofon uređaja / sustav"));
    microphoneIds.add(null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      AudioManager manager = getSystemService(AudioManager.class);
      AudioDeviceInfo[] devices = manager.getDevices(AudioManager.GET_DEVICES_INPUTS);
      for (AudioDeviceInfo device : devices) {
        microphoneIds.add(device.getId());
        items.add(device.getProductName().toString());
      }
    }
    microphoneChoice.setAdapter(new ArrayAdapter<>(this,
        android.R.layout.simple_spinner_dropdown_item, items));
  }

  /**
   * Builds a front or back label per camera id, in the same order as cameraIds, and preselects the
   * first front camera. A camera service failure leaves the spinner empty and points the user to
   * screen recording.
   */
  private void setupCameras() {
    try {
      CameraManager manager = getSystemService(CameraManager.class);
      List<String> items = new ArrayList<>();
      for (String id : manager.getCameraIdList()) {
        cameraIds.add(id);
        Integer facing = manager.getCameraCharacteristics(id).get(
            CameraCharacteristics.LENS_FACING);
        items.add((facing != null
            && facing == CameraCharacteristics.LENS_FACING_FRONT
            ? "Prednja" : "Stražnja") + " kamera");
      }
      cameraChoice.setAdapter(new ArrayAdapter<>(this,
          android.R.layout.simple_spinner_dropdown_item, items));
      int preferred = -1;
      for (int i = 0; i < cameraIds.size(); i++) {
        Integer facing = manager.getCameraCharacteristics(cameraIds.get(i)).get(
            CameraCharacteristics.LENS_FACING);
        if (facing != null
            && facing == CameraCharacteristics.LENS_FACING_FRONT) {
          preferred = i;
          break;
        }
      }
      if (preferred >= 0)
        cameraChoice.setSelection(preferred);
    } catch (Exception error) {
      status.setText("Kamera nije dostupna. Možete snimiti zaslon.");
    }
  }

  /**
   * Does nothing until the download has produced materialFile. A PPTX goes to an external app
   * through a FileProvider URI with read permission; the ClipData carries that grant through the
   * chooser. Other types open in LectureMaterialActivity at currentPage.
   */
  public final void openMaterial() {
    if (material == null)
      return;
    String documentType = material.contentType;
    File file = materialFile;
    if (file == null)
      return;
    try {
      if (Objects.equals(documentType,
          "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
        Uri uri = FileProvider.getUriForFile(
            this, getPackageName() + ".fileprovider", file);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, documentType);
        view.setClipData(ClipData.newUri(
            getContentResolver(), "Originalna prezentacija", uri));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(
            view, "Otvori originalnu prezentaciju"));
      } else {
        startActivity(new Intent(this, LectureMaterialActivity.class)
            .putExtra("materialPath", file.getPath())
            .putExtra("materialTitle", material.title)
            .putExtra("materialContentType", documentType)
            .putExtra("presentationMode", presentationAssetId != null)
            .putExtra("presentationPage", currentPage));
      }
    } catch (Exception error) {
      // A typical cause is that no installed app handles the PPTX type
      // (ActivityNotFoundException).
      materialHint.setText(
          "Materijal nije otvoren. Za prezentaciju je potrebna aplikacija za PPTX.");
    }
  }

  /**
   * Builds the view tree in code: a heading, a preview frame holding the texture, hint and badge,
   * then a scrolling controls column with status, material card, spinners and buttons. It reads
   * material and presentationAssetId, so onCreate sets those before calling it.
   */
  private void setupUi() {
    root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(0xfff1f5f9);
    root.setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(16));

    heading = new LinearLayout(this);
    heading.setOrientation(LinearLayout.VERTICAL);
    heading.setPadding(0, 0, 0, dpToPx(16));
    heading.addView(makeTextView("ACME  /  STUDIO", 11, accentColor, true));
    heading.addView(makeTextView("Snimi predavanje", 26, inkColor, true));
    heading.addView(makeTextView("Provjeri kadar, zvuk i svoj materijal.",
        13, mutedColor, false));
    root.addView(heading);

    preview = new TextureView(this);
    preview.setSurfaceTextureListener(this);

    previewContainer = new FrameLayout(this);
    previewContainer.setBackground(makeRoundedBackground(0xff0f172a, 18));
    // Clips the preview to the rounded background so its corners follow the shape.
    previewContainer.setClipToOutline(true);
    previewContainer.setMinimumHeight(dpToPx(160));
    previewContainer.addView(preview,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

    previewHint = makeTextView(
        "Provjeri kadar i dopusti kameru\nza pregled uživo",
        14,
        0xffcbd5e1,
        false);
    previewHint.setGravity(Gravity.CENTER);
    previewContainer.addView(previewHint,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

    TextView previewBadge = makeTextView("PREGLED KAMERE", 10, 0xffffffff, true);
    previewBadge.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));
    previewBadge.setBackground(makeRoundedBackground(0xa00f172a, 8));
    FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
        Gravity.START | Gravity.BOTTOM);
    badgeParams.setMargins(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
    previewContainer.addView(previewBadge, badgeParams);

    // A height of 0 with weights 0.8 and 1.3 splits the remaining height between the preview and
    // the controls.
    LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);
    previewParams.bottomMargin = dpToPx(14);
    root.addView(previewContainer, previewParams);

    controls = new LinearLayout(this);
    controls.setOrientation(LinearLayout.VERTICAL);
    controls.setPadding(0, 0, 0, dpToPx(12));
    status = makeTextView("Spremno za pripremu snimke", 14, accentColor, true);
    status.setGravity(Gravity.CENTER);
    status.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
    status.setBackground(makeRoundedBackground(0xffe0f2fe, 12));
    controls.addView(status);

    LectureMaterialSource materialSource = material;
    LinearLayout materialCard = new LinearLayout(this);
    materialCard.setOrientation(LinearLayout.VERTICAL);
    materialCard.setBackground(makeRoundedBackground(0xffffffff, 14));
    materialCard.setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(14));
    materialCard.addView(makeTextView(presentationAssetId != null
            ? "PREZENTACIJA PREDAVANJA"
            : "MATERIJAL UZ PREDAVANJE",
        10, accentColor, true));
    TextView title = makeTextView(materialSource != null
            ? materialSource.title
            : "Slobodno predavanje",
        18, inkColor, true);
    title.setMaxLines(3);
    title.setEllipsize(TextUtils.TruncateAt.END);
    title.setPadding(0, dpToPx(5), 0, dpToPx(4));
    materialCard.addView(title);
    String subtitle;
    if (materialSource == null) {
      subtitle = "Priručnik ili prezentaciju možeš odabrati u studiju prije početka.";
    } else {
      String documentType = materialSource.contentType;
      String documentLabel = Objects.equals(documentType, "application/pdf")
          ? "PDF priručnik"
          : Objects.equals(documentType, "text/plain")
              ? "Tekstualni materijal"
              : "PowerPoint prezentacija";
      subtitle = documentLabel + " · priprema izvornog dokumenta…";
    }
    materialHint = makeTextView(subtitle, 12, mutedColor, false);
    materialCard.addView(materialHint);
    if (materialSource != null) {
      openMaterialButton = new Button(this);
      openMaterialButton.setText(presentationAssetId != null
          ? "Pregledaj slajdove"
          : Objects.equals(materialSource.contentType,
              "application/vnd.openxmlformats-officedocument.presentationml.presentation")
          ? "Otvori originalnu prezentaciju"
          : "Pregledaj materijal");
      openMaterialButton.setAllCaps(false);
      openMaterialButton.setTextColor(accentColor);
      openMaterialButton.setBackground(makeRoundedBackground(0xfff0f9ff, 10));
      // Stays disabled until refreshControls sees a downloaded file.
      openMaterialButton.setEnabled(false);
      openMaterialButton.setOnClickListener(new ViewActionListener(0, this));
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(46));
      buttonParams.topMargin = dpToPx(10);
      materialCard.addView(openMaterialButton, buttonParams);
    }
    LinearLayout.LayoutParams materialParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    materialParams.topMargin = dpToPx(12);
    controls.addView(materialCard, materialParams);

    TextView sectionTitle = makeTextView("IZVORI SNIMANJA", 11, mutedColor, true);
    sectionTitle.setPadding(0, dpToPx(18), 0, dpToPx(6));
    controls.addView(sectionTitle);
    ArrayList<String> modeLabels = new ArrayList<>(modes.size());
    // Labels follow modes, so a spinner position equals modes.indexOf for its key.
    for (String modeKey : modes) {
      modeLabels.add(Objects.equals(modeKey, "CAMERA")
          ? presentationAssetId != null
              ? "Predavač + odvojeni slajdovi"
              : "Samo kamera"
          : Objects.equals(modeKey, "SCREEN")
              ? "Samo zaslon / prezentacija"
              : "Zaslon + kamera u kutu");
    }
    modeChoice = makeSpinner(modeLabels);
    // Empty until setupCameras and setupMicrophones install real adapters.
    List<String> noItems = Collections.emptyList();
    cameraChoice = makeSpinner(noItems);
    microphoneChoice = makeSpinner(noItems);
    addLabeledSpinner("Što želiš snimiti", modeChoice);
    addLabeledSpinner("Kamera", cameraChoice);
    addLabeledSpinner("Mikrofon", microphoneChoice);
    qualityChoice = makeSpinner(Arrays.asList(
        "Dulje predavanje · manja datoteka",
        "Jasnija slika · za tekst i detalje"));
    qualityHint = makeTextView("", 12, mutedColor, false);
    qualityHint.setPadding(0, dpToPx(6), 0, dpToPx(10));
    addLabeledSpinner("Kvaliteta snimke", qualityChoice);
    controls.addView(qualityHint);
    qualityChoice.setOnItemSelectedListener(new SelectionListener(1, new RecordingStateCallback(this, 1)));
    previewCheckButton = makeButton("Provjeri kadar kamere", false,
        new RecordingAction(this, 0));

    TextView modeHint = makeTextView(
        presentationAssetId != null
            ? "Snimaš kameru i glas. Slajdovi ostaju zaseban PDF, a njihove se promjene povezuju s videom. Otvori slajdove tijekom snimanja; kamera ostaje u malom prozoru."
            : "Za prikaz materijala odaberi zaslon. Tijekom snimanja možeš otvoriti svoj priručnik, a kamera ostaje u kutu uz način Zaslon + kamera.",
        12, mutedColor, false);
    modeHint.setPadding(0, dpToPx(10), 0, dpToPx(12));
    controls.addView(modeHint);

    startButton = makeButton("●  Započni snimanje", true,
        new RecordingAction(this, 1));
    pauseButton = makeButton("Ⅱ  Pauziraj", false,
        new RecordingAction(this, 2));
    pauseButton.setEnabled(false);
    finishButton = makeButton("■  Završi i pregledaj", false,
        new RecordingAction(this, 3));
    finishButton.setEnabled(false);
    finishButton.setTextColor(0xffb91c1c);
    presentButton = makeButton(
        presentationAssetId != null
            ? "Prikaži slajdove"
            : material != null
                ? "Prikaži odabrani materijal"
                : "Otvori drugi materijal",
        false,
        new RecordingAction(this, 4));
    presentButton.setEnabled(false);

    TextView note = makeTextView(
        "Snimka ostaje na uređaju za pregled i prijenos. "
            + "Za mirno snimanje uključi Ne ometaj.",
        12, mutedColor, false);
    note.setPadding(0, dpToPx(10), 0, 0);
    controls.addView(note);

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(controls);
    controlsScroll = scrollView;
    root.addView(scrollView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.3f));
    setContentView(root);
    // applyWindowInsets handles insets; the request triggers a first pass.
    root.setOnApplyWindowInsetsListener(new RecordingInsetsListener(this));
    root.requestApplyInsets();
  }

  /**
   * MediaRecorder pause and resume need API 24+. Pausing adds the finished stretch to
   * pausedDuration, and resuming starts a new stretch. After a resume the current page is logged
   * again, because page changes made while paused were only stored in currentPage.
   */
  public final void togglePause() {
    if (!recording || finishing)
      return;
    try {
      if (paused) {
        recorder.resume();
        segmentStartTime = SystemClock.elapsedRealtime();
      } else {
        recorder.pause();
        pausedDuration += SystemClock.elapsedRealtime() - segmentStartTime;
      }
      // Flipped only after the recorder call succeeds; a failure ends the recording instead.
      paused = !paused;
      refreshControls();
      LectureRecordingService service = LectureRecordingService.instance;
      if (service != null) {
          service.showNotification(paused);
      }
      if (!paused)
        recordSlideChange(currentPage);
    } catch (Exception error) {
      addError("Pauziranje nije uspjelo. Snimka se završava.");
    }
  }

    /**
     * Starts capture once the recorder and its input are ready. With a presentation, the log is
     * reset to one event at 0 s for the current page and written before recorder.start, and
     * capture does not start if that first write fails.
     */
    public final void beginRecording() {
        JSONArray events = slideEvents;
        try {
            if (presentationAssetId != null) {
                // JSONArray has no clear method; removing from the end empties it.
                while (events.length() > 0) {
                    events.remove(events.length() - 1);
                }
                presentationWarning = false;
                events.put(new JSONObject()
                        .put("atSeconds", 0.0)
                        .put("page", currentPage));
                if (!saveSlideEvents()) {
                    addError("Zapis slajdova nije spreman. Provjerite prostor na uređaju i pokušajte ponovno.");
                    return;
                }
            }
            recorder.start();
            recording = true;
            starting = false;
            paused = false;
            // Timing starts after start() returns, with nothing carried over from a previous
            // recording.
            segmentStartTime = SystemClock.elapsedRealtime();
            pausedDuration = 0;
            handler.post(timerTick);
            refreshControls();
            LectureRecordingService service = LectureRecordingService.instance;
            if (service != null) {
                service.showNotification(false);
            }
        } catch (Exception error) {
            addError("Uređaj nije pokrenuo snimanje. Pokušajte ponovno.");
        }
    }

    /**
     * Logs a page change at recorded time, leaving out pauses. currentPage is updated first even
     * when nothing gets logged, so togglePause can log the right page after a resume.
     */
    public final void recordSlideChange(int page) {
        try {
            currentPage = page;
            if (!recording || paused || presentationAssetId == null
                    || finishing) {
                return;
            }
            long now = SystemClock.elapsedRealtime()
                    - segmentStartTime
                    + pausedDuration;
            double atSeconds = Math.max(0, now) / 1000.0;
            JSONArray events = slideEvents;
            JSONObject last = events.optJSONObject(events.length() - 1);
            if (last != null && last.optInt("page") == page) {
                return;
            }
            // Example: with the log [(0,1),(12.5,2)], page 3 at 12.5 s replaces the same-time
            // entry, giving [(0,1),(12.5,3)]. Page 1 at 12.5 s removes (12.5,2) and, since the
            // entry before it is already page 1, only saves.
            if (last != null && last.optDouble("atSeconds") == atSeconds) {
                events.remove(events.length() - 1);
            }
            JSONObject newLast = events.optJSONObject(events.length() - 1);
            if (newLast != null && newLast.optInt("page") == page) {
                saveSlideEvents();
                return;
            }
            // Reaching the limit ends the recording through addError, and a valid file is kept.
            if (events.length() >= MAX_SLIDE_EVENTS) {
                addError("Dosegnut je najveći broj promjena slajdova. Snimka je sačuvana.");
                return;
            }
            events.put(new JSONObject()
                    .put("atSeconds", atSeconds)
                    .put("page", page));
            saveSlideEvents();
        } catch (JSONException error) {
            // Passed on unchanged without declaring it.
            throw sneakyThrow(error);
        }
  }

  /**
   * Writes the manifest next to the video, so lecture-<uuid>.mp4 gets lecture-<uuid>.slides.json.
   * Returns true when there is no presentation, and false when there is no output file or the
   * write fails.
   */
  public final boolean saveSlideEvents() {
    if (presentationAssetId == null)
      return true;
    File file = outputFile;
    if (file == null)
      return false;
    try {
      String name = file.getName();
      int extension = name.lastIndexOf('.');
      String baseName = extension < 0 ? name : name.substring(0, extension);
      File metadata = new File(file.getParentFile(),
          baseName + ".slides.json");
      File temporary = new File(file.getParentFile(),
          baseName + ".slides.tmp");
      JSONObject manifest = new JSONObject()
          .put("assetId", presentationAssetId)
          .put("title", material == null
              ? "Prezentacija" : material.title)
          .put("events", slideEvents)
          .put("complete", finishing)
          .put("warning", presentationWarning);
      String text = manifest.toString();
      // Writing to a .tmp file and then renaming means a failed write leaves any earlier manifest
      // untouched.
      try (FileOutputStream output = new FileOutputStream(temporary)) {
        output.write(text.getBytes(StandardCharsets.UTF_8));
      }
      if (!temporary.renameTo(metadata))
        throw new IllegalStateException("Check failed.");
    } catch (Exception error) {
      // stopRecording returns this flag with the result; during a live recording, the failure also
      // ends capture.
      presentationWarning = true;
      if (recording && !finishing) {
        addError("Promjene slajdova nisu spremljene. Snimka je sačuvana; provjerite prezentaciju prije objave.");
      }
      return false;
    }
    return true;
  }

  /**
   * Ends capture once. MediaRecorder.stop throws when no valid data was recorded, for example when
   * stopping right after start, and the file is then deleted. A valid recording is saved with a
   * final manifest, the material viewer is closed, and the path and warning flag are returned.
   * Otherwise finishing is cleared so the user can record again.
   */
  public final void stopRecording() {
    if (finishing || !recording)
      return;
    finishing = true;
    File finishedFile = outputFile;
    boolean valid = false;
    try {
      if (recorder != null)
        recorder.stop();
      valid = finishedFile != null && finishedFile.isFile()
          && finishedFile.length() > 0;
    } catch (Exception error) {
      if (finishedFile != null)
        finishedFile.delete();
    }
    // The manifest is written before releaseRecording, while outputFile is still set.
    if (valid)
      saveSlideEvents();
    releaseRecording();
    if (valid) {
      Activity materialActivity = LectureMaterialActivity.instance;
      if (materialActivity != null)
        materialActivity.finish();
      setResult(RESULT_OK, new Intent()
          .putExtra("path", finishedFile.getPath())
          .putExtra("presentationWarning", presentationWarning));
      finish();
    } else {
      if (finishedFile != null)
        finishedFile.delete();
      finishing = false;
      status.setText("Snimka je prekratka ili nije spremljena. "
          + "Snimajte barem nekoliko sekundi pa pokušajte ponovno.");
      refreshControls();
    }
  }

    /**
     * Tears everything down in a fixed order; the releasing flag makes a nested call return at
     * once.
     */
    public final void releaseRecording() {
        if (releasing) {
            return;
        }
        releasing = true;
        // Captured before the flags are reset: a start that never reached recorder.start leaves a
        // file to discard.
        boolean removeInvalidFile = starting && !recording;
        // Makes the request number held by any pending service reply or timeout stale.
        ++requestId;
        starting = false;
        recording = false;
        paused = false;
        handler.removeCallbacks(timerTick);
        closeCamera();
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        virtualDisplay = null;
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        mediaProjection = null;
        projectionIntent = null;
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        LectureRecordingService.startCallback = null;
        if (removeInvalidFile && outputFile != null) {
            outputFile.delete();
        }
        if (removeInvalidFile) {
            outputFile = null;
        }
        // Stops the foreground service and unlocks the orientation that onRecordingServiceStarted
        // locked.
        stopService(new Intent(this, LectureRecordingService.class));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        releasing = false;
  }

    /**
     * Shows material during a recording. Camera mode needs a presentation and picture-in-picture,
     * because onStop ends a camera recording that is hidden outside picture-in-picture.
     * Screen-with-camera mode also enters picture-in-picture to keep the corner camera visible.
     */
    public final void presentWhileRecording() {
        if (!recording
                || (Objects.equals(mode, "CAMERA") && presentationAssetId == null)
                || (material != null && materialFile == null)) {
            return;
        }
        if (Objects.equals(mode, "CAMERA")
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))) {
            status.setText("Za kameru uz prezentaciju ovaj uređaj treba podržavati sliku u slici. Možete koristiti snimanje zaslona.");
            return;
        }
        boolean pipRequired = (Objects.equals(mode, "SCREEN_CAMERA")
                || Objects.equals(mode, "CAMERA"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (pipRequired) {
            pipPending = true;
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(4, 3))
                    .build();
            // A refusal, for example when picture-in-picture is disabled in settings, leaves the
            // recording running and only shows a message.
            if (!enterPictureInPictureMode(params)) {
                pipPending = false;
                status.setText("Kamera u kutu nije dopuštena. Dopustite sliku u slici u Android postavkama.");
                return;
            }
            // The follow-up runs 2 s after the request, whether or not the mode change has arrived
            // by then.
            handler.postDelayed(new RecordingEventTask(this, 1), 2_000);
        }
        if (materialFile != null) {
            openMaterial();
        } else {
            // Without material, the home screen is opened so the user can present another app
            // while the screen is recorded.
            startActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // SCREEN_CAMERA is offered only with picture-in-picture support.
    modes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ? Arrays.asList("CAMERA", "SCREEN", "SCREEN_CAMERA")
        : Arrays.asList("CAMERA", "SCREEN");
    material = MaterialSourceFactory.create(
        getIntent().getStringExtra("materialTitle"),
        getIntent().getStringExtra("materialUrl"),
        getIntent().getStringExtra("materialContentType"));
    String assetId = getIntent().getStringExtra("presentationAssetId");
    if (assetId != null) {
      boolean validAssetId;
      try {
        // UUID.fromString also parses short forms such as "1-2-3-4-5", whose toString
        // "00000001-0002-0003-0004-000000000005" differs, so those are rejected. Uppercase input
        // passes because it is lowercased before comparing.
        UUID parsed = UUID.fromString(assetId);
        validAssetId = parsed.toString().equals(
            assetId.toLowerCase(Locale.ROOT));
      } catch (Throwable error) {
        validAssetId = false;
      }
      // A presentation also needs PDF material; otherwise the id is dropped.
      assetId = validAssetId && material != null
          && Objects.equals(
          material.contentType, "application/pdf")
          ? assetId
          : null;
    }
    presentationAssetId = assetId;
    // The URL is removed from the Intent once the material source has been built.
    getIntent().removeExtra("materialUrl");
    // The UI comes first, because setupCameras and setupMicrophones fill its spinners.
    setupUi();
    setupCameras();
    setupMicrophones();
    modeChoice.setOnItemSelectedListener(new SelectionListener(1, new RecordingStateCallback(this, 2)));
    cameraChoice.setOnItemSelectedListener(new SelectionListener(1, new RecordingStateCallback(this, 0)));
    // Material without a presentation defaults to screen recording.
    if (material != null && presentationAssetId == null) {
      modeChoice.setSelection(modes.indexOf("SCREEN"));
    }
    refreshControls();
    final LectureMaterialSource remoteMaterial = material;
    if (remoteMaterial != null) {
      MaterialDownloader downloader = new MaterialDownloader(this, remoteMaterial,
          new MaterialReadyCallback(this, remoteMaterial));
      // Downloads on a named background thread; materialLoader is kept so onDestroy can cancel it.
      new Thread(new MaterialDownloadTask(
          downloader,
          0),
          "lecture-material").start();
      materialLoader = downloader;
    }
  }

  @Override
  public final void onBackPressed() {
    // While recording, Back asks before ending; the positive button's listener is given this
    // activity.
    if (recording) {
      new AlertDialog.Builder(this)
          .setTitle("Završiti snimanje?")
          .setMessage("Snimka će biti sačuvana za pregled i prijenos.")
          .setNegativeButton("Nastavi snimati", null)
          .setPositiveButton("Završi", new io.flutter.plugins.localauth.a_2(2, this))
          .show();
    } else {
      // When idle, Back returns RESULT_CANCELED.
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // preview is null before setupUi; otherwise the preview restarts whenever the activity returns
    // to the front while idle.
    if (preview != null && !recording && !starting) {
      startPreview();
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    // A camera-only recording stops when hidden, unless a presentation is being shown with the
    // activity in or entering picture-in-picture on API 26+. When idle, the camera is closed.
    // Screen-with-camera mode without picture-in-picture loses its corner camera, so it ends
    // through addError.
    if (Objects.equals(mode, "CAMERA") && recording && !finishing
        && (presentationAssetId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        || (!isInPictureInPictureMode() && !pipPending))) {
      stopRecording();
    } else if (!recording && !starting) {
      closeCamera();
    } else if (Objects.equals(mode, "SCREEN_CAMERA")
        && recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && !isInPictureInPictureMode() && !pipPending) {
      addError("Kamera u kutu je zatvorena. Snimka je sačuvana.");
    }
  }

  @Override
  public final void onDestroy() {
    // Last chance to finalize: stop the recorder and write a complete manifest; if stop fails, the
    // file is deleted.
    if (recording && !finishing) {
      finishing = true;
      try {
        if (recorder != null)
          recorder.stop();
        saveSlideEvents();
      } catch (Exception error) {
        if (outputFile != null)
          outputFile.delete();
      }
    }
    // Cancels the download by setting the flag, disconnecting the open connection and deleting the
    // partial temp file; the downloaded material is deleted too.
    MaterialDownloader downloader = materialLoader;
    if (downloader != null) {
      downloader.cancelled = true;
      HttpURLConnection connection = downloader.connection;
      if (connection != null)
        connection.disconnect();
      File temporary = downloader.tempFile;
      if (temporary != null)
        temporary.delete();
    }
    materialLoader = null;
    if (materialFile != null)
      materialFile.delete();
    materialFile = null;
    // Runs even after the stop above, releasing the recorder, projection, camera and service.
    releaseRecording();
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  @Override
  public final void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handles only the projection consent; a refusal or missing data resets starting.
    if (requestCode == PROJECTION_REQUEST_CODE) {
      if (resultCode != RESULT_OK || data == null) {
        starting = false;
        status.setText("Dijeljenje zaslona nije odobreno.");
        refreshControls();
        return;
      }
      // Kept for onRecordingServiceStarted, which exchanges it for a MediaProjection.
      projectionIntent = data;
      projectionResultCode = resultCode;
      startRecordingService();
    }
  }

  @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // The preview request restarts the preview, while the start request retries requestStart.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (isAllGranted(grantResults)) {
                startPreview();
            } else {
                status.setText("Kamera nije dopuštena. Odobrite dozvolu u postavkama pa pokušajte ponovno.");
            }
        }
        if (requestCode == PERMISSIONS_THEN_START_REQUEST_CODE) {
            if (isAllGranted(grantResults)) {
                requestStart();
            } else {
                status.setText("Dopustite mikrofon i kameru u postavkama uređaja pa pokušajte ponovno.");
            }
        }
    }

    private boolean isAllGranted(int[] grantResults) {
        // An empty array, as with an interrupted request, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
  }

  @Override
  public final void onPictureInPictureModeChanged(
      boolean entering, Configuration configuration) {
    super.onPictureInPictureModeChanged(entering, configuration);
    // Cleared because the mode change it waited for has arrived.
    pipPending = false;
    // In picture-in-picture only the preview stays visible, with no padding; on leaving, padding
    // and insets are restored.
    controls.setVisibility(entering ? View.GONE : View.VISIBLE);
    controlsScroll.setVisibility(entering ? View.GONE : View.VISIBLE);
    heading.setVisibility(entering ? View.GONE : View.VISIBLE);
    root.setPadding(
        entering ? 0 : dpToPx(20),
        entering ? 0 : dpToPx(16),
        entering ? 0 : dpToPx(20),
        entering ? 0 : dpToPx(16));
    if (!entering)
      root.requestApplyInsets();
    // Posted so it runs after the new layout pass.
    preview.post(new RecordingEventTask(this, 0));
  }

  /**
   * The cast to an erased type parameter is never checked, so a checked exception escapes without
   * being declared. The RuntimeException return type only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Theme colours. They are declared last but initialized during construction, before onCreate
   * reads them.
   */
  public final int inkColor = Color.rgb(15, 23, 42);
  public final int accentColor = Color.rgb(14, 116, 144);
  public final int mutedColor = Color.rgb(100, 116, 139);
}
