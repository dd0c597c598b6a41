package app.sharepoint;

import com.galnonia.mobile.LectureRecordingActivity;

/**
 * Runs one recording event on the thread that posted it to the handler; the mode selects the
 * event.
 */
public final class RecordingEventTask implements Runnable {
    public final int mode;
    public final LectureRecordingActivity activity;

    public RecordingEventTask(LectureRecordingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LectureRecordingActivity activity = this.activity;
        switch (mode) {
            case 0: activity.runScheduledUpdate(); return;
            case 1:
                // Warns only when picture-in-picture was requested during a recording but not
                // entered. The request flag is cleared either way.
                if (activity.pipRequested && activity.recording && !activity.isInPictureInPictureMode()) {
                    activity.showError("Kamera u kutu nije otvorena. Snimka je sa\u010duvana.");
                }
                activity.pipRequested = false;
                return;
            case 2: activity.completeStart(); return;
            case 3: activity.showError("Snimanje je prekinuto zbog pogre\u0161ke ure\u0111aja."); return;
            default:
                // Posted when screen sharing stops. A running recording is finished; otherwise the
                // interruption is reported.
                if (activity.recording) {
                    activity.completeStart();
                } else {
                    activity.showError("Dijeljenje zaslona je prekinuto.");
                }
        }
    }
}
