/*
 * Watches MediaRecorder info events and posts RecordingEventTask mode 2, which stops recording, to
 * the activity's handler.
 */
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
        // Only reaching the maximum duration or the maximum file size stops recording; every other
        // info code is ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            lectureRecordingActivity.handler.post(new RecordingEventTask(lectureRecordingActivity, 2));
        }
    }
}
