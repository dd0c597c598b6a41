package timing;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * Posted 15 s after a recording start is requested. It carries that start's request id, so it is
 * ignored once the recording has begun or a newer start or a release has changed the id.
 */
public final class StartTimeoutTask implements Runnable {
    public final int request;
    public final int kind;
    public final LectureRecordingActivity activity;

    public StartTimeoutTask(int request, int kind, LectureRecordingActivity activity) {
        this.request = request;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Goes through the same entry as the service reply: it acts only while this request is
        // still starting, and the message ends the start through addError.
        LectureRecordingActivity.onRecordingServiceStarted(activity, request,
                "Snimanje se nije pokrenulo na vrijeme. Pokušajte ponovno.");
    }
}
