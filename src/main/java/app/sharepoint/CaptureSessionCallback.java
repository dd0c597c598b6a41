/*
 * Finishes camera setup once the session exists. For the current generation it stores the session,
 * starts a repeating request on every surface with continuous-video autofocus, hides the preview
 * hint and only then begins recording. Any failure along the way becomes a start error on the
 * activity, and a session from an older generation is closed.
 */
package app.sharepoint;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;
import android.view.View;

import com.galnonia.mobile.LectureRecordingActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Session callback for one camera open. generation holds the activity's camera generation at open
 * time, and callbacks from older generations are ignored.
 */
public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final LectureRecordingActivity activity;
    public final CameraDevice device;
    public final boolean recording;
    public final int generation;
    public final ArrayList<Surface> surfaces;

    public CaptureSessionCallback(int generation, LectureRecordingActivity activity,
                                  CameraDevice cameraDevice, boolean recording,
                                  ArrayList surfaces) {
        this.generation = generation;
        this.activity = activity;
        this.device = cameraDevice;
        this.recording = recording;
        this.surfaces = surfaces;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        cameraCaptureSession.getClass();
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        // A failed configuration from a stale open is dropped silently.
        if (this.generation == lectureRecordingActivity.cameraGeneration) {
            lectureRecordingActivity.addError("Kamera ne podržava odabrano snimanje.");
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        cameraCaptureSession.getClass();
        LectureRecordingActivity lectureRecordingActivity = this.activity;
        if (this.generation == lectureRecordingActivity.cameraGeneration) {
            lectureRecordingActivity.captureSession = cameraCaptureSession;
            try {
                // The record template is used only when the recorder surface is in the list.
                CaptureRequest.Builder builder = this.device
                        .createCaptureRequest(this.recording ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
                builder.getClass();
                // Every session surface is a target, so the recorder surface receives frames too.
                Iterator<Surface> it = this.surfaces.iterator();
                while (it.hasNext()) {
                    builder.addTarget(it.next());
                }
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                cameraCaptureSession.setRepeatingRequest(builder.build(), null, lectureRecordingActivity.handler);
                View previewHint = lectureRecordingActivity.previewHint;
                if (previewHint == null) {
                    // Kotlin lateinit check; the exception it throws is caught below and reported
                    // as the start error.
                    Intrinsics.throwUninitializedPropertyAccessException("previewHint");
                    throw null;
                }
                previewHint.setVisibility(View.GONE);
                if (this.recording) {
                    // Reached only after setRepeatingRequest returned without throwing.
                    lectureRecordingActivity.beginRecording();
                }
            } catch (Exception e) {
                // Catches CameraAccessException, IllegalStateException and the lateinit error
                // alike.
                lectureRecordingActivity.addError("Kamera ne može pokrenuti snimanje.");
            }
        } else {
            // The stale session is closed without touching captureSession, so the newer open's
            // session stays in place.
            cameraCaptureSession.close();
        }
    }
}
