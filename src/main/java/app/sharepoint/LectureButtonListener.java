/*
 * Forwards a button click to the recording activity held in its static instance field, and does
 * nothing when that field is null. The kind given at construction lets one listener class serve
 * both the pause button and the stop button.
 */
package app.sharepoint;

import android.view.View;

import com.galnonia.mobile.LectureRecordingActivity;

// Kind 0 toggles pause of the running recording, any other kind stops it
public final class LectureButtonListener implements View.OnClickListener {
    public final int kind;

    public LectureButtonListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The static instance is read once into a local, so the null check and the call
                // use the same object.
                LectureRecordingActivity lectureRecordingActivity = LectureRecordingActivity.instance;
                if (lectureRecordingActivity != null) {
                    lectureRecordingActivity.togglePause();
                    break;
                }
                break;
            default:
                LectureRecordingActivity recording = LectureRecordingActivity.instance;
                if (recording != null) {
                    recording.stopRecording();
                    break;
                }
                break;
        }
    }
}
