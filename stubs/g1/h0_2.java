// Stand-in for the media player's Util (minified name).
package g1;

public final class h0_2 {
    /** The Util log tag. */
    public static final String a = "Util";

    private h0_2() {
    }

    /** constrainValue(value, min, max). */
    public static long k(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
