// Stand-in for Kotlin's collection builders (minified name); hands on to kotlin-stdlib.
package lb;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    /** arrayListOf(vararg elements). */
    @SafeVarargs
    public static <T> ArrayList<T> d(T... elements) {
        return CollectionsKt.arrayListOf(elements);
    }
}
