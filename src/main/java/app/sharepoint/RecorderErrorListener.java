/*
 * Forwards every MediaRecorder error, whatever its what and extra codes, to the activity's handler
 * as RecordingEventTask mode 3, which shows a device-error message on that handler's thread.
 */
package app.sharepoint;

import android.media.MediaRecorder;

import com.galnonia.mobile.LectureRecordingActivity;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    public final LectureRecordingActivity activity;

    public RecorderErrorListener(LectureRecordingActivity lectureRecordingActivity) {
        this.activity = lectureRecordingActivity;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        lectureRecordingActivity.handler.post(new RecordingEventTask(lectureRecordingActivity, 3));
    }
}
