// Stand-in for Kotlin's string helpers (kotlin.text, minified name); hands on to kotlin-stdlib.
package hc;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    /** String.toLongOrNull(). */
    public static Long j(String text) {
        return StringsKt.toLongOrNull(text);
    }

    /** String.startsWith(prefix, ignoreCase). */
    public static boolean i(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** String.endsWith(suffix, ignoreCase). */
    public static boolean d(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** String?.equals(other): null-safe and case-sensitive. */
    public static boolean e(String text, String other) {
        return StringsKt.equals(text, other, false);
    }

    /** String.replace(oldValue, newValue) without ignoring case. */
    public static String g(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
