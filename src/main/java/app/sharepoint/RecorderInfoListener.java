package app.sharepoint;

import android.media.MediaRecorder;

import com.galnonia.mobile.LectureRecordingActivity;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    public final LectureRecordingActivity activity;

    public RecorderInfoListener(LectureRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        // 800: max duration reached, 801: max file size reached
        if (what == 800 || what == 801) {
            // Both limits finish the recording through event 2 on the handler, not on the
            // recorder's callback thread.
            lectureRecordingActivity.handler.post(new RecordingEventTask(lectureRecordingActivity, 2));
        }
    }
}
