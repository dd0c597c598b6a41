// Stand-in for the Kotlin runtime's null-check helpers (minified name); hands on to kotlin-stdlib.
package zb;

import kotlin.jvm.internal.Intrinsics;

public final class g_2 {
    private g_2() {
    }

    /** Intrinsics.areEqual: null-safe equals. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Intrinsics.throwUninitializedPropertyAccessException for a lateinit property. */
    public static void d(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
