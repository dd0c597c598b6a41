// Stand-in for Kotlin's MutableCollection.addAll(Iterable) (kotlin.collections); hands on to kotlin-stdlib.
package app.collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ListAppend {
    private ListAppend() {
    }

    /** Adds every element; true when the collection changed. */
    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
