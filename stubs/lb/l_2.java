// Stand-in for Kotlin's Iterable helpers (kotlin.collections, minified name); hands on to kotlin-stdlib.
package lb;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    /** collectionSizeOrDefault(10): the size of a Collection, else 10. */
    public static int f(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
