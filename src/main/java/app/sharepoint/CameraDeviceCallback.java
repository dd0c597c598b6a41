package app.sharepoint;

import android.hardware.camera2.CameraDevice;
import android.media.MediaRecorder;
import android.view.Surface;

import com.galnonia.mobile.LectureRecordingActivity;

import java.util.ArrayList;

/**
 * Device callback tagged with the camera generation at open time. withAudio adds the recorder's
 * surface and is passed on as the session's recording flag.
 */
public final class CameraDeviceCallback extends CameraDevice.StateCallback {
    public final LectureRecordingActivity activity;
    public final int requestId;
    public final boolean withAudio;

    public CameraDeviceCallback(int i1, LectureRecordingActivity activity,
                                boolean z) {
        this.requestId = i1;
        this.activity = activity;
        this.withAudio = z;
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        cameraDevice.getClass();
        // The device is closed whatever its generation; only the current generation shows a
        // message.
        cameraDevice.close();
        LectureRecordingActivity activity = this.activity;
        if (this.requestId == activity.cameraGeneration) {
            activity.addError("Kamera je odspojena.");
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        cameraDevice.getClass();
        cameraDevice.close();
        LectureRecordingActivity activity = this.activity;
        if (this.requestId == activity.cameraGeneration) {
            activity.addError("Kamera je zauzeta ili nije dopuštena.");
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        try {
            cameraDevice.getClass();
            LectureRecordingActivity activity = this.activity;
            // A device opened for a stale generation, or while the activity is finishing, is
            // closed right away and never stored.
            if (this.requestId != activity.cameraGeneration || activity.isFinishing()) {
                cameraDevice.close();
                return;
            }
            activity.cameraDevice = cameraDevice;
            Surface[] s = new Surface[1];
            (s[0] = activity.previewSurface).getClass();
            ArrayList targets = lb.k_2.d(s);
            if (this.withAudio) {
                MediaRecorder mediaRecorderVar = activity.recorder;
                // On the recording path the recorder and its surface must both be non-null, for
                // the same reason.
                mediaRecorderVar.getClass();
                MediaRecorder mediaRecorder
                        = mediaRecorderVar;
                Surface surface = mediaRecorder.getSurface();
                surface.getClass();
                targets.add(surface);
            }
            cameraDevice.createCaptureSession(targets, new CaptureSessionCallback(this.requestId, activity,
                    cameraDevice, this.withAudio, targets), activity.handler);
        } catch (Throwable th) {
            // Rethrows unchanged, so a checked camera exception escapes the callback without
            // wrapping.
            throw rethrow(th);
        }
    }

    // Rethrows checked camera exceptions unchanged from a callback that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
