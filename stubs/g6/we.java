// Stand-in for Kotlin's Closeable.closeFinally (minified name); hands on to kotlin-stdlib.
package g6;

import java.io.Closeable;

public final class we {
    private we() {
    }

    /** Closes the resource; a close failure is added to the pending throwable, if any. */
    public static void a(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
