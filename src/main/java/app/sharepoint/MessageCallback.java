package app.sharepoint;

import com.galnonia.mobile.LectureRecordingActivity;

import dispatch.DispatchTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageCallback implements Function1 {
    public final LectureRecordingActivity activity;
    public final int request;

    public MessageCallback(LectureRecordingActivity activity, int request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        String message = (String) obj;
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        // The string is not handled here. It is posted to the activity's handler, together with
        // this callback's request id.
        lectureRecordingActivity.handler.post(new DispatchTask(this.request, 3, lectureRecordingActivity, message));
        return Unit.INSTANCE;
    }
}
