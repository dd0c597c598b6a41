// Stand-in for Kotlin's range helpers (kotlin.ranges.RangesKt); hands on to kotlin-stdlib.
package app.util;

import kotlin.ranges.RangesKt;

public final class MathUtils {
    private MathUtils() {
    }

    public static int coerceIn(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** start until end: the ints from start up to end - 1 (empty when end <= start). */
    public static app.ranges.IntSpan until(int start, int end) {
        kotlin.ranges.IntRange range = RangesKt.until(start, end);
        return new app.ranges.IntSpan(range.getFirst(), range.getLast());
    }
}
