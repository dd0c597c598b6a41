// Stand-in for a minified throw helper (minified name).
package s0;

public final class w_2 {
    private w_2() {
    }

    /** Rethrows the error unchecked. */
    public static void k(Throwable error) {
        throw new RuntimeException(error);
    }
}
