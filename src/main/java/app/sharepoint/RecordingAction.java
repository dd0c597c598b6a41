/*
 * Function0 adapter letting one class stand for five activity actions chosen by mode: 0 starts the
 * camera preview or asks for camera permission, 1 requests a start, 2 toggles pause, 3 stops, and
 * anything else presents while recording.
 */
package app.sharepoint;

import android.content.pm.PackageManager;

import com.galnonia.mobile.LectureRecordingActivity;

import g6.ze;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The mode selects which activity action invoke() runs.
 */
public final class RecordingAction implements Function0 {
    public final int mode;
    public final LectureRecordingActivity activity;

    public RecordingAction(LectureRecordingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                boolean screenMode = Intrinsics.areEqual(activity.mode, "SCREEN");
                Unit unit = Unit.INSTANCE;
                // Mode 0 does nothing in SCREEN mode or while a recording is running or starting;
                // the preview is only opened when idle.
                if (screenMode || activity.recording || activity.starting) {
                    return unit;
                }
                // A granted permission starts the preview at once; otherwise the camera permission
                // is requested with PERMISSIONS_REQUEST_CODE instead.
                if (ze.a(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.startPreview();
                } else {
                    // The permission result arrives later through the activity's permission
                    // callback under PERMISSIONS_REQUEST_CODE.
                    activity.requestPermissions(new String[]{"android.permission.CAMERA"},
                            LectureRecordingActivity.PERMISSIONS_REQUEST_CODE);
                }
                return unit;
            case 1:
                activity.requestStart();
                return Unit.INSTANCE;
            case 2:
                activity.togglePause();
                return Unit.INSTANCE;
            case 3:
                activity.stopRecording();
                return Unit.INSTANCE;
            // Every mode above 3, and any negative mode, ends here.
            default:
                activity.presentWhileRecording();
                return Unit.INSTANCE;
        }
    }
}
