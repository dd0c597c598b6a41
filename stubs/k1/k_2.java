// Stand-in for the media player's ExoPlaybackException (minified name).
package k1;

public class k_2 extends Exception {
    public k_2(String message, Throwable cause) {
        super(message, cause);
    }
}
