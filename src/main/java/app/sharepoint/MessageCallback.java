package app.sharepoint;

import com.galnonia.mobile.LectureRecordingActivity;

import dispatch.DispatchTask;

public final class MessageCallback implements yb.l_2 {
    public final LectureRecordingActivity activity;
    public final int what;

    public MessageCallback(LectureRecordingActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public final Object a(Object obj) {
        String str = (String) obj;
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        // The string is not handled here. It is posted to the activity's handler, together with
        // this callback's what code.
        lectureRecordingActivity.handler.post(new DispatchTask(this.what, 3, lectureRecordingActivity, str));
        return kb.h_2.a;
    }
}
