// Stand-in for Kotlin's kotlin.text.Charsets constants; hands on to kotlin-stdlib.
package app.text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class TextCharsets {
    public static final Charset UTF_8 = Charsets.UTF_8;
    public static final Charset US_ASCII = Charsets.US_ASCII;
    public static final Charset ISO_8859_1 = Charsets.ISO_8859_1;
    /** The charset Kotlin's String(bytes) decodes with: UTF-8. */
    public static final Charset DEFAULT = Charsets.UTF_8;

    private TextCharsets() {
    }
}
