package app.sharepoint;

import android.view.View;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * In mode 0 the payload is the activity: a click starts capture when idle and runs the floating
 * action while recording. Other modes call b() on the payload.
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
            default: ((yb.a_2) payload).b();
        }
    }
}
