// Stand-in for the WebRTC plugin's audio-focus request wrapper (API 31+ audio switch).
package routing;

import android.media.AudioManager;
import android.os.Handler;

import audio.AudioLock;

public final class Wrapper {
    public final AudioManager audioManager;
    public final Handler handler;
    public final AudioLock lock;

    public Wrapper(AudioManager audioManager, Handler handler, AudioLock lock) {
        this.audioManager = audioManager;
        this.handler = handler;
        this.lock = lock;
    }
}
