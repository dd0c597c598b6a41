// Stand-in for Kotlin's string concatenation helper (minified name); hands on to kotlin-stdlib.
package x;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {
    private a_2() {
    }

    /** Intrinsics.stringPlus: the text followed by the value ("null" for null). */
    public static String b(String text, Object value) {
        return Intrinsics.stringPlus(text, value);
    }
}
