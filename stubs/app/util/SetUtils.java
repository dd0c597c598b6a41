// Stand-in for Kotlin's setOf (kotlin.collections.SetsKt); hands on to kotlin-stdlib.
package app.util;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetUtils {
    private SetUtils() {
    }

    /** setOf(vararg elements): a LinkedHashSet in the given order. */
    public static Set setOf(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
