package app.sharepoint;

import android.view.View;
import android.widget.TextView;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * The mode picks the reaction: 0 restarts the preview, 1 applies a quality choice, and any other
 * value applies a capture-mode choice.
 */
public final class RecordingStateCallback implements yb.l_2 {
    public final LectureRecordingActivity activity;
    public final int mode;

    public RecordingStateCallback(LectureRecordingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a(Object obj) {
        LectureRecordingActivity activity = this.activity;
        Integer value = (Integer) obj;
        switch (mode) {
            case 0:
                // The preview is left alone while a recording is running or starting.
                if (!activity.recording && !activity.starting) {
                    activity.startPreview();
                }
                return kb.h_2.a;
            case 1: {
                int quality = value;
                // Quality 0 selects the lower bit rates; any other value selects the higher ones.
                int videoBitRate = quality == 0 ? 480000 : 1200000;
                activity.videoBitRate = videoBitRate;
                int audioBitRate = quality == 0 ? 64000 : 96000;
                activity.audioBitRate = audioBitRate;
                // Minutes that fit into 245 MiB (in bits) at the combined bit rate
                int minutes = (int) (2055208960L / (videoBitRate + audioBitRate) / 60);
                TextView qualityHint = activity.qualityHint;
                if (qualityHint == null) {
                    zb.g_2.d("qualityHint");
                    throw null;
                }
                qualityHint.setText("Oko " + minutes
                        + " min pri ovoj kvaliteti. Snimka se automatski sa\u010duva prije granice od 250 MB.");
                return kb.h_2.a;
            }
            default: {
                int position = value;
                String selected = activity.mode = (String) activity.modes.get(position);
                View previewPanel = activity.previewContainer;
                if (previewPanel == null) {
                    zb.g_2.d("previewPanel");
                    throw null;
                }
                // In "SCREEN" mode the camera panel is hidden and its preview stopped.
                previewPanel.setVisibility(zb.g_2.a(selected, "SCREEN") ? View.GONE : View.VISIBLE);
                if (zb.g_2.a(activity.mode, "SCREEN")) {
                    activity.closeCamera();
                } else {
                    activity.startPreview();
                }
                activity.refreshControls();
                return kb.h_2.a;
            }
        }
    }
}
