// Stand-in for a merged Kotlin lambda class (Function1); kinds 3 and 4 format one byte as two lowercase hex digits.
package app.format;

import kotlin.jvm.functions.Function1;

public final class ByteFormatLambda implements Function1 {
    public final int kind;

    public ByteFormatLambda(int kind) {
        this.kind = kind;
    }

    /** "%02x".format(byte): an unsigned two-digit hex value. */
    @Override
    public Object invoke(Object value) {
        return String.format("%02x", (Byte) value);
    }
}
