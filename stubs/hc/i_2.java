// Stand-in for Kotlin's CharSequence helpers (kotlin.text, minified name); hands on to kotlin-stdlib.
package hc;

import kotlin.text.StringsKt;

public final class i_2 {
    private i_2() {
    }

    /** indexOf(char, startIndex, ignoreCase) with Kotlin's default mask (2: startIndex, 4: ignoreCase). */
    public static int o(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    /** CharSequence.trim(). */
    public static CharSequence y(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** CharSequence.isBlank(). */
    public static boolean q(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** String.take(n): the first n characters. */
    public static String x(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** String.trimEnd(vararg chars). */
    public static String z(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** CharSequence.contains(char) without ignoring case. */
    public static boolean l(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    /** CharSequence.contains(other, ignoreCase). */
    public static boolean k(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
