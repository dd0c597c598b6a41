// Stand-in for the WebRTC plugin's AudioSwitchManager; only the fields CallbackTask kind 14 reads.
package rtc;

import android.content.Context;

import devices.AudioDevice;

public class AudioFactory {
    public final Context context;
    public AudioDevice audioDevice;
    public boolean started;

    public AudioFactory(Context context) {
        this.context = context;
    }

    /** Ties the new audio device to the request that asked for it. */
    public static void attach(AudioDevice audioDevice, RtcRequest request) {
    }
}
