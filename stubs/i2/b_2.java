// Stand-in for the media player's CeaUtil (minified name); caption parsing is a library internal, so it consumes nothing here.
package i2;

public final class b_2 {
    private b_2() {
    }

    /** consume(presentationTimeUs, seiBuffer, outputs). */
    public static void f(long presentationTimeUs, g1.s_2 seiBuffer, Object[] outputs) {
    }

    /** consumeCcData(presentationTimeUs, ccDataBuffer, outputs). */
    public static void g(long presentationTimeUs, g1.s_2 ccDataBuffer, Object[] outputs) {
    }
}
