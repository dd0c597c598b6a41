/*
 * Runnable whose mode picks one activity reaction: 0 updates the preview transform, 1 settles a
 * pending picture-in-picture request, 2 stops recording, 3 reports a device error, and any other
 * value handles a stopped screen share.
 */
package app.sharepoint;

import com.galnonia.mobile.LectureRecordingActivity;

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
            case 0: activity.updatePreviewTransform(); return;
            case 1:
                // Warns only if picture-in-picture was pending during a recording and the activity
                // is not in it; the flag is cleared either way.
                if (activity.pipPending && activity.recording && !activity.isInPictureInPictureMode()) {
                    activity.addError("Kamera u kutu nije otvorena. Snimka je sa\u010duvana.");
                }
                activity.pipPending = false;
                return;
            case 2: activity.stopRecording(); return;
            case 3: activity.addError("Snimanje je prekinuto zbog pogre\u0161ke ure\u0111aja."); return;
            default:
                if (activity.recording) {
                    activity.stopRecording();
                } else {
                    activity.addError("Dijeljenje zaslona je prekinuto.");
                }
        }
    }
}
