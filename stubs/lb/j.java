// Stand-in for Kotlin's list helpers (kotlin.collections.CollectionsKt, minified name); hands on to kotlin-stdlib.
package lb;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class j {
    private j() {
    }

    /** List.first(): throws NoSuchElementException when empty. */
    public static Object h(List list) {
        return CollectionsKt.first(list);
    }

    /** List.last(): throws NoSuchElementException when empty. */
    public static Object m(List list) {
        return CollectionsKt.last(list);
    }

    /** Iterable.toList(). */
    public static List q(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}
