// Stand-in for a minified throw helper.
package n8;

public final class q {
    private q() {
    }

    /** Throws a RuntimeException with the message and the cause. */
    public static void g(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
