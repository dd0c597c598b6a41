// Stand-in for the media player's SEI reader (minified name): its track outputs in `c`.
package p3;

public class b0 {
    public Object[] c;
}
