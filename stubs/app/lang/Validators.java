// Stand-in for the Kotlin runtime's equality helper (kotlin.jvm.internal.Intrinsics); hands on to kotlin-stdlib.
package app.lang;

import kotlin.jvm.internal.Intrinsics;

public final class Validators {
    private Validators() {
    }

    /** Intrinsics.areEqual: null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
