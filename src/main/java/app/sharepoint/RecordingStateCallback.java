/*
 * Function1 over an Integer whose mode decides what a selection does. Mode 0 restarts the preview
 * when idle and ignores the value. Mode 1 treats the value as a quality level that sets both bit
 * rates and a duration hint. Other modes treat it as an index into the activity's capture modes.
 */
package app.sharepoint;

import android.view.View;
import android.widget.TextView;

import com.galnonia.mobile.LectureRecordingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingStateCallback implements Function1 {
    public final LectureRecordingActivity activity;
    public final int mode;

    public RecordingStateCallback(LectureRecordingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        LectureRecordingActivity activity = this.activity;
        // Unboxed in modes 1 and 2, so it must be non-null there.
        Integer value = (Integer) obj;
        switch (mode) {
            case 0:
                if (!activity.recording && !activity.starting) {
                    activity.startPreview();
                }
                return Unit.INSTANCE;
            case 1: {
                int quality = value;
                // Quality 0 picks 480 kbps video and 64 kbps audio; any other value picks 1200 and
                // 96 kbps.
                int videoBitRate = quality == 0 ? 480000 : 1200000;
                activity.videoBitRate = videoBitRate;
                int audioBitRate = quality == 0 ? 64000 : 96000;
                activity.audioBitRate = audioBitRate;
                // Minutes that fit into 245 MiB (in bits) at the combined bit rate
                int minutes = (int) (2055208960L / (videoBitRate + audioBitRate) / 60);
                TextView qualityHint = activity.qualityHint;
                if (qualityHint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qualityHint");
                    throw null;
                }
                qualityHint.setText("Oko " + minutes
                        + " min pri ovoj kvaliteti. Snimka se automatski sa\u010duva prije granice od 250 MB.");
                return Unit.INSTANCE;
            }
            default: {
                int position = value;
                // activity.mode is written before the panel and camera calls below run.
                String selected = activity.mode = (String) activity.modes.get(position);
                View previewPanel = activity.previewContainer;
                if (previewPanel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewPanel");
                    throw null;
                }
                // In "SCREEN" mode the camera panel is hidden and its preview stopped.
                previewPanel.setVisibility(Intrinsics.areEqual(selected, "SCREEN") ? View.GONE : View.VISIBLE);
                if (Intrinsics.areEqual(activity.mode, "SCREEN")) {
                    activity.closeCamera();
                } else {
                    activity.startPreview();
                }
                // Runs after the mode, panel and camera have changed.
                activity.refreshControls();
                return Unit.INSTANCE;
            }
        }
    }
}
