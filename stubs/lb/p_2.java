// Stand-in for kotlin.collections.EmptyList (minified name); hands on to kotlin-stdlib.
package lb;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class p_2 {
    /** The shared empty list (emptyList()). */
    public static final List o = CollectionsKt.emptyList();

    private p_2() {
    }
}
