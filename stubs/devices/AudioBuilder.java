// Stand-in for the WebRTC plugin's audio-device manager of the API 31+ audio switch.
package devices;

import android.content.Context;
import android.media.AudioManager;

import audio.AudioLock;

import com.valsaza.webrtc.audio.c_2;

public final class AudioBuilder {
    public final Context context;
    public final AudioLock lock;
    public final AudioManager audioManager;
    public final c_2 callback;

    public AudioBuilder(Context context, AudioLock lock, AudioManager audioManager, c_2 callback) {
        this.context = context;
        this.lock = lock;
        this.audioManager = audioManager;
        this.callback = callback;
    }
}
