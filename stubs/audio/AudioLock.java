// Stand-in for the WebRTC plugin's audio-focus lock of the audio switch.
package audio;

public final class AudioLock {
    public boolean held;

    public AudioLock(boolean held) {
        this.held = held;
    }
}
