package androidx.lifecycle;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * Runs one of several unrelated tasks, chosen by the tag o; p is the target of that task. Kind 20
 * is the lecture recording's status tick. The other kinds belong to library code (the fingerprint
 * dialog's reset is typed as this class) and do nothing here.
 */
public final class y_2 implements Runnable {

    public final int o;
    public final Object p;

    public y_2(int i, Object obj) {
        this.o = i;
        this.p = obj;
    }

    @Override
    public final void run() {
        switch (this.o) {
            // Shows the elapsed time in the status line and runs again one second later, for as
            // long as the recording goes on. releaseRecording removes the pending tick.
            case 20:
                LectureRecordingActivity activity = (LectureRecordingActivity) this.p;
                if (!activity.recording) {
                    return;
                }
                activity.status.setText(activity.recordingStatusText());
                activity.handler.postDelayed(this, 1000);
                return;
            default:
                return;
        }
    }
}
