// Stand-in for the media player's Player.Listener (minified name).
package d1;

import java.util.List;

public interface o0 {
    /** onCues. */
    void A(List cues);

    /** onMediaMetadataChanged. */
    void D(h0_2 mediaMetadata);

    /** onPlaybackParametersChanged. */
    void y(Object playbackParameters);

    /** onCues(CueGroup). */
    void p(f1.c_2 cueGroup);

    /** onTracksChanged. */
    void E(f_2 tracks);
}
