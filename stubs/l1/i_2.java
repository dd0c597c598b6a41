// Stand-in for the media player's playback statistics listener (minified name): the fields the events update.
package l1;

public class i_2 {
    /** The latest downstream format. */
    public Object w;
    /** Dropped and rendered-late frame counts. */
    public long y;
    public long z;
    /** The latest player error. */
    public d1.l0_2 o;
}
