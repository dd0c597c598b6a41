// Stand-in for Kotlin's rounding helpers (kotlin.math.MathKt); hands on to kotlin-stdlib.
package compat;

import kotlin.math.MathKt;

public final class RoundingUtils {
    private RoundingUtils() {
    }

    public static int roundToInt(float value) {
        return MathKt.roundToInt(value);
    }
}
