// Stand-in for Kotlin's array helpers (kotlin.collections.ArraysKt, minified name); hands on to kotlin-stdlib.
package lb;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class i_2 {
    private i_2() {
    }

    /** Array.filterNotNull(). */
    public static List i(Object[] array) {
        return ArraysKt.filterNotNull(array);
    }

    /**
     * ByteArray.joinToString(separator, transform = ...) with Kotlin's default mask: the prefix,
     * postfix, limit and truncated arguments keep their defaults.
     */
    public static String l(byte[] array, CharSequence separator, final yb.l_2 transform, int mask) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...",
                transform == null ? null : (kotlin.jvm.functions.Function1<Byte, CharSequence>) b -> (CharSequence) transform.a(b));
    }
}
