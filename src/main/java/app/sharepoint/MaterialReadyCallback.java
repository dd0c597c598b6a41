/*
 * Takes the downloaded material file, or null on failure, and shows the outcome on the recording
 * screen. A finishing or destroyed activity only gets the file deleted. Otherwise the file is
 * stored on the activity, the material hint gets a type label and a note, and the controls are
 * refreshed.
 */
package app.sharepoint;

import android.widget.TextView;

import com.galnonia.mobile.LectureRecordingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class MaterialReadyCallback implements Function1 {
    public final LectureRecordingActivity activity;
    public final LectureMaterialSource source;

    public MaterialReadyCallback(LectureRecordingActivity lectureRecordingActivity, LectureMaterialSource lectureMaterialSource) {
        this.activity = lectureRecordingActivity;
        this.source = lectureMaterialSource;
    }

    @Override
    public final Object invoke(Object obj) {
        File file = (File) obj;
        LectureRecordingActivity lectureRecordingActivity = this.activity;

        if (lectureRecordingActivity.isFinishing() || lectureRecordingActivity.isDestroyed()) {
            if (file != null) {
                file.delete();
            }
            return Unit.INSTANCE;
        }
        // Stored even when null, so a failed download clears an earlier file.
        lectureRecordingActivity.materialFile = file;
        TextView textView = lectureRecordingActivity.materialHint;
        String hint;
        if (textView == null) {
            // lateinit check: materialHint must already be bound, or this throws.
            Intrinsics.throwUninitializedPropertyAccessException("materialHint");
            throw null;
        }
        if (file == null) {
            hint = "Materijal se nije pripremio. Vrati se u studio i ponovno ga odaberi.";
        } else {
            LectureMaterialSource source = this.source;
            String contentType = source.contentType;
            String label;
            if (Intrinsics.areEqual(contentType, "application/pdf")) {
                label = "PDF priručnik";
            }
            else {
                // Same split as extension(): anything not PDF or plain text is labelled a
                // presentation.
                label = Intrinsics.areEqual(contentType, "text/plain") ? "Tekstualni materijal" : "PowerPoint prezentacija";
            }
            // Only the exact PPTX type gets the slides-app note; e.g. a PDF reads 'PDF priručnik ·
            // izvorni dokument spreman za prikaz'.
            hint = unnamed.StringConcat.join(label, " \u00b7 ", Intrinsics.areEqual(source.contentType, "application/vnd.openxmlformats-officedocument.presentationml.presentation") ? "izvorna prezentacija u aplikaciji za slajdove" : "izvorni dokument spreman za prikaz");
        }
        textView.setText(hint);
        lectureRecordingActivity.refreshControls();
        return Unit.INSTANCE;
    }
}
