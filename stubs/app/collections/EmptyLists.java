// Stand-in for kotlin.collections.EmptyList; hands on to kotlin-stdlib.
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyLists {
    /** The shared empty list (emptyList()). */
    public static final List EMPTY = CollectionsKt.emptyList();

    private EmptyLists() {
    }
}
