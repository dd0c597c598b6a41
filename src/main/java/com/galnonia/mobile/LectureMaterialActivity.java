/*
 * Shows one lecture material, a PDF or a plain-text file, taken from the app's cache. It can also
 * run in a presentation mode that is tied to the recording in LectureRecordingActivity. onCreate
 * reads the intent extras and builds the whole layout in code. openMaterial then validates the
 * file and hands it to openPdf or openText. For PDFs, the descriptor and renderer stay open in
 * fields so renderCurrentPage can redraw pageIndex on each navigation, and in presentation mode it
 * reports the slide to the recording. While the activity is resumed, statusRefresher polls the
 * recording status every four seconds. onDestroy cancels the polling and releases the renderer,
 * the descriptor and the bitmap.
 */
package com.galnonia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.checks.Preconditions;

import kotlin.io.FilesKt;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

public final class LectureMaterialActivity extends Activity {
  /**
   * Static reference to the live activity; onDestroy clears it only if it still points to this
   * object.
   */
  public static LectureMaterialActivity instance;
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A null status label means no recording is running or the recording activity is gone, so the
   * pause and finish buttons are hidden.
   */
  public final Runnable statusRefresher =
    () -> {
      TextView status = this.statusView;
      if (status == null) return;
      LectureRecordingActivity recording = LectureRecordingActivity.instance;
      String label = recording == null ? null : recording.recordingStatusText();
      if (label == null) {
        hideRecordingControls();
        status.setText("");
      } else {
        if (this.pauseButton != null) this.pauseButton.setVisibility(View.VISIBLE);
        if (this.finishButton != null) this.finishButton.setVisibility(View.VISIBLE);
        // The extra hint text is appended only outside presentation mode.
        status.setText("● Snima se·" + label +
          (this.presentationMode ? "" : " · studio je kompaktan i dalje dostupan"));
      }
      // Reposts itself; onPause and onDestroy remove it, so the loop runs only while the activity
      // is in the foreground.
      handler.postDelayed(this.statusRefresher, 4_000);
    };
  public TextView statusView;
  public boolean presentationMode;
  public Button pauseButton;
  public Button finishButton;
  /**
   * Zero-based page index; the visible page number is pageIndex + 1.
   */
  public int pageIndex;
  public PdfRenderer renderer;
  public ParcelFileDescriptor descriptor;
  public ImageView imageView;
  public TextView pageLabel;
  public Button previousButton;
  public Button nextButton;
  public Bitmap bitmap;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    presentationMode = getIntent().getBooleanExtra("presentationMode", false);
    // The extra is one-based: 3 becomes index 2, and 0, a negative value or a missing extra
    // (default 1) become 0. openPdf clamps the upper end.
    pageIndex = Math.max(getIntent().getIntExtra("presentationPage", 1) - 1, 0);
    if (presentationMode) {
      LectureRecordingActivity recording = LectureRecordingActivity.instance;
      // The orientation is locked only when presentation mode opens while a recording is already
      // running.
      if ((recording == null ? null : recording.recordingStatusText()) != null) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
      }
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dp(16), dp(16), dp(16), dp(16));
    root.setBackgroundColor(Color.rgb(241, 245, 249));
    setContentView(root);
    // Each insets pass resets the padding to 16 dp plus the system-bar and cutout insets, so
    // repeated passes do not add up; requestApplyInsets triggers the first pass.
    root.setOnApplyWindowInsetsListener((view, insets) -> {
      applyWindowInsets(root, this, view, insets);
      return insets;
    });
    root.requestApplyInsets();

    TextView title = new TextView(this);
    String materialTitle = getIntent().getStringExtra("materialTitle");
    // Long titles are cut to 500 characters, and the view further limits them to two ellipsized
    // lines.
    title.setText(materialTitle == null ? "Materijal predavanja" : StringsKt.take(materialTitle, 500));
    title.setTextSize(20);
    title.setMaxLines(2);
    title.setEllipsize(TextUtils.TruncateAt.END);
    title.setTextColor(Color.rgb(15, 23, 42));
    title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
    root.addView(title);
    Button back = new Button(this);
    back.setText("‹  Natrag u studio");
    back.setAllCaps(false);
    back.setOnClickListener(view -> onBackPressed());
    root.addView(back);
    TextView status = new TextView(this);
    status.setTextSize(12);
    status.setTextColor(Color.rgb(185, 28, 28));
    status.setPadding(0, dp(6), 0, dp(10));
    statusView = status;
    root.addView(status);
    // The recording controls exist only in presentation mode; statusRefresher shows or hides them
    // depending on whether a recording is active.
    if (presentationMode) {
      LinearLayout controls = new LinearLayout(this);
      controls.setGravity(Gravity.CENTER_VERTICAL);
      Button pause = new Button(this);
      pause.setAllCaps(false);
      pause.setText("\u2161 Pauziraj");
      pause.setOnClickListener(view -> pauseRecording());
      pauseButton = pause;
      Button finish = new Button(this);
      finish.setAllCaps(false);
      finish.setText("■ Završi");
      finish.setOnClickListener(view -> {
        LectureRecordingActivity recording = LectureRecordingActivity.instance;
        if (recording != null) recording.stopRecording();
      });
      finishButton = finish;
      controls.addView(pauseButton,
        new LinearLayout.LayoutParams(0, dp(48), 1));
      controls.addView(finishButton,
        new LinearLayout.LayoutParams(0, dp(48), 1));
      root.addView(controls);
    }
    // A rejected path, an unsupported type or an I/O error shows a fallback message below the
    // views already added, instead of closing the activity.
    try {
      openMaterial(root);
    } catch (Exception exception) {
      TextView error = new TextView(this);
      error.setText("Materijal nije moguće prikazati. Vrati se u studio i ponovno ga odaberi.");
      error.setTextSize(16);
      root.addView(error);
    }
  }

  private void openMaterial(LinearLayout root) throws IOException {
    // Both paths are canonicalized, so that relative segments or links in materialPath are
    // resolved before the parent comparison below.
    File materialsDir =
      new File(getCacheDir(), "lecture-materials").getCanonicalFile();
    File material =
      new File(
        getIntent().getStringExtra("materialPath") == null
          ? ""
          : getIntent().getStringExtra("materialPath")
      ).getCanonicalFile();
    String mime = getIntent().getStringExtra("materialContentType");
    // Only regular files directly inside the material cache, up to 20 MiB.
    if (!Objects.equals(material.getParentFile(), materialsDir) ||
      !material.isFile() ||
      material.length() < 1 ||
      material.length() >= 20_971_521L) throw new IllegalStateException("Check failed.");
    if ("application/pdf".equals(mime) && FilesKt.getExtension(material).equals("pdf")) openPdf(root, material);
    else if ("text/plain".equals(mime) && FilesKt.getExtension(material).equals("txt")) openText(root, material);
    else throw new IllegalStateException();
  }

  /**
   * Keeps the descriptor and renderer open in fields for later page turns and clamps pageIndex
   * into range. In presentation mode the image fills the remaining height; otherwise it scrolls.
   * The previous/label/next row goes underneath.
   */
  public final void openPdf(LinearLayout root, File file) throws IOException {
    descriptor =
      ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    renderer = new PdfRenderer(Objects.requireNonNull(descriptor));
    // Files with no pages or more than 300 pages go to Preconditions.fail.
    if (renderer.getPageCount() < 1 || renderer.getPageCount() >= 301) {
      Preconditions.fail("Check failed.");
      return;
    }
    // For example, a requested page 50 in a 12-page file becomes index 11.
    pageIndex = RangesKt.coerceIn(pageIndex, 0, renderer.getPageCount() - 1);
    imageView = new ImageView(this);
    // Bounds are not adjusted in presentation mode, so the image stays fitted and centered inside
    // the fixed weighted area.
    imageView.setAdjustViewBounds(!presentationMode);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setBackgroundColor(presentationMode
      ? Color.rgb(15, 23, 42)
      : Color.WHITE);
    if (presentationMode) root.addView(
      imageView,
      new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        0,
        1
      )
    );
    else {
      ScrollView scroll = new ScrollView(this);
      scroll.addView(
        imageView,
        new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
      );
      root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }
    LinearLayout controls = new LinearLayout(this);
    controls.setGravity(Gravity.CENTER_VERTICAL);
    previousButton = new Button(this);
    previousButton.setText("‹");
    previousButton.setContentDescription("Prethodna stranica");
    previousButton.setOnClickListener(view -> {
      pageIndex = Math.max(pageIndex - 1, 0);
      renderCurrentPage();
    });
    nextButton = new Button(this);
    nextButton.setText("›");
    nextButton.setContentDescription("Sljedeća stranica");
    nextButton.setOnClickListener(view -> {
      // Falls back to index 0 if the renderer has already been released.
      pageIndex = renderer == null
        ? 0
        : Math.min(pageIndex + 1, renderer.getPageCount() - 1);
      renderCurrentPage();
    });
    pageLabel = new TextView(this);
    pageLabel.setGravity(Gravity.CENTER);
    pageLabel.setTextColor(Color.rgb(51, 65, 85));
    controls.addView(
      previousButton,
      new LinearLayout.LayoutParams(dp(64), dp(48))
    );
    controls.addView(pageLabel, new LinearLayout.LayoutParams(0, dp(48), 1));
    controls.addView(
      nextButton,
      new LinearLayout.LayoutParams(dp(64), dp(48))
    );
    root.addView(controls);
    // Deferred until the view is attached, since presentation sizing reads its width and height; a
    // zero size still yields the 720 px minimum.
    imageView.post(this::renderCurrentPage);
  }

  /**
   * Reads at most 100,001 UTF-8 characters and shows at most 100,000 of them in a selectable,
   * scrollable view.
   */
  public final void openText(LinearLayout root, File file) throws IOException {
    StringBuilder text = new StringBuilder();
    try (BufferedReader reader =
           new BufferedReader(
             new InputStreamReader(
               new FileInputStream(file),
               Charsets.UTF_8
             )
           )) {
      // One character more than shown, to detect truncation.
      char[] buffer = new char[100_001];
      int read;
      int total = 0;
      // read returns -1 at end of file; the loop stops at end of file or when the buffer is full,
      // whichever comes first.
      while (total < buffer.length &&
        (read = reader.read(buffer, total, buffer.length - total)) >= 0) {
        total += read;
      }
      text.append(buffer, 0, total);
    }
    TextView view = new TextView(this);
    String content = text.toString();
    // For example, a 150,000-character file is read only up to 100,001 characters, so it shows the
    // first 100,000 plus the truncation notice.
    view.setText(StringsKt.take(content, 100_000) +
      (content.length() > 100_000
        ? "\n\nPrikazano je prvih 100.000 znakova dokumenta."
        : ""));
    view.setTextSize(17);
    view.setTextColor(Color.rgb(30, 41, 59));
    view.setTextIsSelectable(true);
    view.setPadding(dp(16), dp(16), dp(16), dp(16));
    view.setBackgroundColor(Color.WHITE);
    ScrollView scroll = new ScrollView(this);
    scroll.addView(view);
    root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
  }

  /**
   * Each call renders pageIndex into a new bitmap, replaces the old one, updates the label and
   * button states, and in presentation mode reports the page to the recording.
   */
  public final void renderCurrentPage() {
    PdfRenderer current = renderer;
    try {
      if (current == null) return;
      try (PdfRenderer.Page page = current.openPage(pageIndex)) {
        // Presentation mode targets twice the view's size, with width in 720–1600 and height in
        // 720–2400; otherwise it targets the screen width in 720–1600, with height capped at 2400.
        int width =
          presentationMode
            ? RangesKt.coerceIn(imageView.getWidth() * 2, 720, 1600)
            : RangesKt.coerceIn(getResources()
                .getDisplayMetrics().widthPixels, 720, 1600);
        int maxHeight =
          presentationMode
            ? RangesKt.coerceIn(imageView.getHeight() * 2, 720, 2400)
            : 2400;
        // Uses the smaller ratio so the page fits both limits. A 612×792 page at width 1080 gives
        // min(1.765, 3.03) = 1.765, so the bitmap is 1080×1398.
        float scale =
          Math.min(
            width / (float) page.getWidth(),
            maxHeight / (float) page.getHeight()
          );
        Bitmap next =
          Bitmap.createBitmap(
            Math.max(1, MathKt.roundToInt(page.getWidth() * scale)),
            Math.max(1, MathKt.roundToInt(page.getHeight() * scale)),
            Bitmap.Config.ARGB_8888
          );
        // Areas the page does not paint show white instead of transparent.
        next.eraseColor(Color.WHITE);
        page.render(
          next,
          null,
          null,
          PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
        );
        // The old bitmap is recycled only after the view holds the new one, so the view never
        // draws a recycled bitmap.
        Bitmap old = bitmap;
        bitmap = next;
        imageView.setImageBitmap(next);
        if (old != null) old.recycle();
      }
      pageLabel.setText(
        "Stranica " + (pageIndex + 1) + " / " + current.getPageCount()
      );
      imageView.setContentDescription(
        "Stranica " + (pageIndex + 1) + " izvornog PDF-a"
      );
      previousButton.setEnabled(pageIndex > 0);
      nextButton.setEnabled(pageIndex < current.getPageCount() - 1);
      if (presentationMode) {
        LectureRecordingActivity recording =
          LectureRecordingActivity.instance;
        // Reported one-based on every render, including the first one and re-renders of the same
        // page at either end.
        if (recording != null) recording.recordSlideChange(pageIndex + 1);
      }
    } catch (Exception exception) {
      // On failure the previous image stays and only the label changes.
      pageLabel.setText("Ova stranica nije dostupna.");
    }
  }

  private void pauseRecording() {
    LectureRecordingActivity recording = LectureRecordingActivity.instance;
    if (recording != null) recording.togglePause();
  }

  private void hideRecordingControls() {
    if (pauseButton != null) pauseButton.setVisibility(View.GONE);
    if (finishButton != null) finishButton.setVisibility(View.GONE);
  }

  /**
   * On API 30 and later it uses typed insets, which include display cutouts; older versions use
   * the system-window insets. It is static and takes the activity only to convert dp.
   */
  public static void applyWindowInsets(LinearLayout root, LectureMaterialActivity activity, View view,
      WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
      root.setPadding(activity.dp(16) + bars.left, activity.dp(16) + bars.top,
        activity.dp(16) + bars.right, activity.dp(16) + bars.bottom);
      return;
    }
    root.setPadding(activity.dp(16) + insets.getSystemWindowInsetLeft(),
      activity.dp(16) + insets.getSystemWindowInsetTop(),
      activity.dp(16) + insets.getSystemWindowInsetRight(),
      activity.dp(16) + insets.getSystemWindowInsetBottom());
  }

  /**
   * Rounds to the nearest pixel; for example, 16 dp at density 2.75 gives 44 px.
   */
  public final int dp(int value) {
    return MathKt.roundToInt(
      value * getResources().getDisplayMetrics().density
    );
  }

  @Override
  public void onResume() {
    super.onResume();
    // Polling starts only after onCreate has created the status view.
    if (statusView != null) handler.post(statusRefresher);
  }

  @Override
  public void onPause() {
    handler.removeCallbacks(statusRefresher);
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // If a recording activity exists, it is brought to the front without a new instance; this
    // activity finishes either way.
    if (LectureRecordingActivity.instance != null) startActivity(
      new Intent(this, LectureRecordingActivity.class)
        .addFlags(
          Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
            Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
    );
    finish();
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacks(statusRefresher);
    // The renderer is closed before the descriptor it reads from.
    if (renderer != null) renderer.close();
    renderer = null;
    try {
      if (descriptor != null) descriptor.close();
    } catch (Exception ignored) {
    }
    descriptor = null;
    if (bitmap != null) bitmap.recycle();
    bitmap = null;
    if (instance == this) instance = null;
    super.onDestroy();
  }
}
