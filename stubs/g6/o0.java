// Stand-in for Kotlin's range builders (kotlin.ranges.RangesKt, minified name); hands on to kotlin-stdlib.
package g6;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class o0 {
    private o0() {
    }

    /** start until end: the ints from start up to end - 1 (empty when end <= start). */
    public static ec.a_2 c(int start, int end) {
        IntRange range = RangesKt.until(start, end);
        return new ec.a_2(range.getFirst(), range.getLast());
    }
}
