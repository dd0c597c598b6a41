// Stand-in for Kotlin's ByteArray.joinToString (kotlin.collections.ArraysKt); hands on to kotlin-stdlib.
package app.collections;

import kotlin.collections.ArraysKt;

public final class ArrayJoin {
    private ArrayJoin() {
    }

    /**
     * joinToString(separator, transform = ...) with Kotlin's default mask: the prefix, postfix,
     * limit and truncated arguments keep their defaults.
     */
    public static String joinToString(byte[] array, CharSequence separator, final yb.l_2 transform, int mask) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...",
                transform == null ? null : (kotlin.jvm.functions.Function1<Byte, CharSequence>) b -> (CharSequence) transform.a(b));
    }
}
