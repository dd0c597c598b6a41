// Stand-in for the Kotlin runtime's equality helper (kotlin.jvm.internal.Intrinsics); hands on to kotlin-stdlib.
package core;

import kotlin.jvm.internal.Intrinsics;

public final class Equality {
    private Equality() {
    }

    /** Intrinsics.areEqual: null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
