// Stand-in for the media player's ExoPlayer internal player (minified name): L its analytics collector.
package k1;

public class k0_2 {
    public l1.f_2 L;
}
