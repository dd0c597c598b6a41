// Stand-in for a media player entry keyed by its first time value (minified name): e holds the times.
package i2;

public class k_2 {
    public long[] e;
}
