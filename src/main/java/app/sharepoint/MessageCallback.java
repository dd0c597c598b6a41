package app.sharepoint;

import com.galnonia.mobile.LectureRecordingActivity;

import dispatch.DispatchTask;

public final class MessageCallback implements yb.l_2 {
    public final LectureRecordingActivity activity;
    public final int request;

    public MessageCallback(LectureRecordingActivity activity, int request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object a(Object obj) {
        String message = (String) obj;
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        // The string is not handled here. It is posted to the activity's handler, together with
        // this callback's request id.
        lectureRecordingActivity.handler.post(new DispatchTask(this.request, 3, lectureRecordingActivity, message));
        return kb.h_2.a;
    }
}
