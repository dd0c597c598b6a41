// Stand-in for WebRTC's JavaAudioDeviceModule; only the call CallbackTask kind 15 makes.
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public boolean recording;

    public void requestStopRecording() {
        this.recording = false;
    }
}
