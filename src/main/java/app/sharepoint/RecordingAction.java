package app.sharepoint;

import android.content.pm.PackageManager;

import com.galnonia.mobile.LectureRecordingActivity;

import g6.ze;

/**
 * The mode selects which activity action b() runs.
 */
public final class RecordingAction implements yb.a_2 {
    public final int mode;
    public final LectureRecordingActivity activity;

    public RecordingAction(LectureRecordingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object b() {
        switch (mode) {
            case 0:
                boolean screenMode = zb.g_2.a(activity.mode, "SCREEN");
                kb.h_2 unit = kb.h_2.a;
                // The preview starts only from idle camera mode. Screen mode, or a running or
                // starting recording, returns without doing anything.
                if (screenMode || activity.recording || activity.starting) {
                    return unit;
                }
                // A granted permission starts the preview at once; otherwise the camera permission
                // is requested with PERMISSIONS_REQUEST_CODE instead.
                if (ze.a(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.startPreview();
                } else {
                    activity.requestPermissions(new String[]{"android.permission.CAMERA"},
                            LectureRecordingActivity.PERMISSIONS_REQUEST_CODE);
                }
                return unit;
            case 1:
                activity.requestStart();
                return kb.h_2.a;
            case 2:
                activity.togglePause();
                return kb.h_2.a;
            case 3:
                activity.stopRecording();
                return kb.h_2.a;
            default:
                activity.presentWhileRecording();
                return kb.h_2.a;
        }
    }
}
