// Stand-in for Kotlin's mapOf (kotlin.collections.MapsKt); hands on to kotlin-stdlib.
package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

import pairs.KeyValue;

public final class MapUtils {
    private MapUtils() {
    }

    /** mapOf(vararg pairs): a LinkedHashMap keeping the order of the pairs. */
    public static Map mapOf(KeyValue[] pairs) {
        kotlin.Pair[] converted = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new kotlin.Pair(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf(converted);
    }
}
