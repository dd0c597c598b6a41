/*
 * Reacts to the media projection stopping: unless the activity is finishing or releasing, it posts
 * RecordingEventTask mode 4 to the activity's handler, which stops an active recording or reports
 * the interrupted screen share.
 */
package app.sharepoint;

import android.media.projection.MediaProjection;

import com.galnonia.mobile.LectureRecordingActivity;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final LectureRecordingActivity activity;

    public ProjectionStopCallback(LectureRecordingActivity lectureRecordingActivity) {
        this.activity = lectureRecordingActivity;
    }

    @Override
    public final void onStop() {
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        if (!lectureRecordingActivity.finishing && !lectureRecordingActivity.releasing) {
            lectureRecordingActivity.handler.post(new RecordingEventTask(lectureRecordingActivity, 4));
        }
    }
}
