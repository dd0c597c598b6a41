/*
 * Handles camera open results for the recording screen. On open it checks the generation stamp
 * against the activity's current cameraGeneration, stores the device, and collects the preview
 * surface, plus the recorder surface when recording. It then starts a capture session whose
 * CaptureSessionCallback carries the same generation and surface list. Disconnect and error both
 * close the device but only report when the generation still matches, so callbacks from a
 * superseded open stay silent.
 */
package app.sharepoint;

import android.hardware.camera2.CameraDevice;
import android.media.MediaRecorder;
import android.view.Surface;

import com.galnonia.mobile.LectureRecordingActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/**
 * Device callback tagged with the camera generation at open time. recording adds the recorder's
 * surface and is passed on to the session.
 */
public final class CameraDeviceCallback extends CameraDevice.StateCallback {
    public final LectureRecordingActivity activity;
    public final int generation;
    public final boolean recording;

    public CameraDeviceCallback(int generation, LectureRecordingActivity activity,
                                boolean recording) {
        this.generation = generation;
        this.activity = activity;
        this.recording = recording;
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        // getClass() only forces a NullPointerException on a null device; closing releases it
        // whatever the generation.
        cameraDevice.getClass();
        cameraDevice.close();
        LectureRecordingActivity activity = this.activity;
        if (this.generation == activity.cameraGeneration) {
            activity.addError("Kamera je odspojena.");
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        cameraDevice.getClass();
        cameraDevice.close();
        LectureRecordingActivity activity = this.activity;
        if (this.generation == activity.cameraGeneration) {
            activity.addError("Kamera je zauzeta ili nije dopuštena.");
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        try {
            cameraDevice.getClass();
            LectureRecordingActivity activity = this.activity;
            // A stale or finishing open still closes the device, so it is not left open, and
            // nothing is stored on the activity.
            if (this.generation != activity.cameraGeneration || activity.isFinishing()) {
                cameraDevice.close();
                return;
            }
            activity.cameraDevice = cameraDevice;
            Surface[] s = new Surface[1];
            (s[0] = activity.previewSurface).getClass();
            // The preview surface comes first; the same list later becomes the request targets.
            ArrayList targets = CollectionsKt.arrayListOf(s);
            if (this.recording) {
                MediaRecorder mediaRecorder = activity.recorder;
                mediaRecorder.getClass();
                Surface surface = mediaRecorder.getSurface();
                surface.getClass();
                targets.add(surface);
            }
            // Session callbacks are delivered on activity.handler.
            cameraDevice.createCaptureSession(targets, new CaptureSessionCallback(this.generation, activity,
                    cameraDevice, this.recording, targets), activity.handler);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked camera exceptions unchanged from a callback that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
