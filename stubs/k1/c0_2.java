// Stand-in for the media player's ExoPlayerImpl (minified name): f the app context, D the audio-session state.
package k1;

import android.content.Context;

public class c0_2 {
    public Context f;
    public g1.c_2 D;
    public boolean playWhenReady;

    /** updatePlayWhenReady(reason, playWhenReady). */
    public void P(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }
}
