package app.sharepoint;

import android.view.View;

import com.galnonia.mobile.LectureRecordingActivity;

import kotlin.jvm.functions.Function0;

/**
 * In mode 0 the payload is the activity: a click starts capture when idle and runs the floating
 * action while recording. Other modes call invoke() on the payload.
 */
public final class ViewActionListener implements View.OnClickListener {
    public final int mode;
    public final Object payload;

    public ViewActionListener(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                LectureRecordingActivity activity = (LectureRecordingActivity) payload;
                if (activity.recording) {
                    activity.presentWhileRecording();
                } else {
                    activity.openMaterial();
                }
                return;
            }
            default: ((Function0) payload).invoke();
        }
    }
}
