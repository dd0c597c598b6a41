// Stand-in for Kotlin's AutoCloseable.closeFinally (minified name); hands on to kotlin-stdlib.
package g6;

public final class ff {
    private ff() {
    }

    /** Closes the resource; a close failure is added to the pending throwable, if any. */
    public static void a(AutoCloseable closeable, Throwable cause) {
        kotlin.jdk7.AutoCloseableKt.closeFinally(closeable, cause);
    }
}
