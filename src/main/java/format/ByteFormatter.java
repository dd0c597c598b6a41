package format;

import kotlin.jvm.functions.Function1;

import java.util.Locale;

/**
 * The byte-to-text lambda given to joinToString. Kind 2, the one the code creates, writes a byte
 * as two lowercase hex digits, so a SHA-256 digest becomes 64 characters.
 */
public final class ByteFormatter implements Function1 {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        // "%02x" of a negative byte gives its two's-complement digits, e.g. (byte) -1 gives "ff".
        return String.format(Locale.ROOT, "%02x", (Byte) value);
    }
}
