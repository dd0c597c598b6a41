// Stand-in for the media player's MediaCodecAudioRenderer (minified name): g1_3 is set when the sink has written enough.
package m1;

public class k0_2 {
    public boolean g1_3;
}
