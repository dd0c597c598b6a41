package dispatch;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * Hands the recording service's answer (null on success, otherwise a message) to the activity. It
 * is posted to the activity's main-thread handler, so the answer is handled on the main thread.
 */
public final class DispatchTask implements Runnable {
    public final int request;
    public final int kind;
    public final LectureRecordingActivity activity;
    public final String message;

    public DispatchTask(int request, int kind, LectureRecordingActivity activity, String message) {
        this.request = request;
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        LectureRecordingActivity.onRecordingServiceStarted(activity, request, message);
    }
}
