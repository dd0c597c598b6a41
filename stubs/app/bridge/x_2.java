// Stand-in for the media player's PlaybackInfo (minified name): `o.S` is the playback parameters.
package app.bridge;

public class x_2 {
    public State o;

    /** The player state the event reads. */
    public static class State {
        public Object S;
    }
}
