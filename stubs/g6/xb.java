// Stand-in for Kotlin's listOf(element) (kotlin.collections, minified name); hands on to kotlin-stdlib.
package g6;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class xb {
    private xb() {
    }

    /** listOf(element): an immutable one-element list. */
    public static List a(Object element) {
        return CollectionsKt.listOf(element);
    }
}
