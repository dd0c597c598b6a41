// Stand-in for Kotlin's Closeable.closeFinally (kotlin.io.CloseableKt); hands on to kotlin-stdlib.
package app.util;

import java.io.Closeable;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    /** Closes the resource; a close failure is added to the pending throwable, if any. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
