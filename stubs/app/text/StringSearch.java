// Stand-in for Kotlin's CharSequence helpers (kotlin.text.StringsKt); hands on to kotlin-stdlib.
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringSearch {
    private StringSearch() {
    }

    /** CharSequence.contains(other, ignoreCase). */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** CharSequence.trim(). */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** CharSequence.isBlank(). */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** String.take(n): the first n characters. */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** CharSequence.split(vararg delimiters) without ignoring case and without a limit. */
    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** String.trimEnd(vararg chars). */
    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** lastIndexOf(char, startIndex, ignoreCase) with Kotlin's default mask (2: startIndex, 4: ignoreCase). */
    public static int lastIndexOf(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.lastIndexOf(text, c, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }
}
