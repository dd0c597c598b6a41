// Stand-in for Kotlin's map builders (kotlin.collections.MapsKt, minified name); hands on to kotlin-stdlib.
package lb;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class s_2 {
    private s_2() {
    }

    /** mapOf(vararg pairs): a LinkedHashMap keeping the order of the pairs. */
    public static Map b(kb.c_2... pairs) {
        kotlin.Pair[] converted = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = pairs[i].toPair();
        }
        return MapsKt.mapOf(converted);
    }
}
