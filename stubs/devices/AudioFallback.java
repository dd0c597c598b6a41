// Stand-in for the WebRTC plugin's legacy (before API 31) audio switch.
package devices;

import android.content.Context;

import com.valsaza.webrtc.audio.c_2;

import java.util.List;

/**
 * Only stores its arguments, with the preferred devices becoming selectedDevices.
 */
public final class AudioFallback extends AudioDevice {
    public final Context context;
    public final boolean loggingEnabled;
    public final c_2 callback;

    public AudioFallback(Context context, boolean loggingEnabled, c_2 callback, List preferredDevices) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
        this.callback = callback;
        this.selectedDevices = preferredDevices;
    }
}
