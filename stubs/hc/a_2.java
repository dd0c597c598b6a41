// Stand-in for kotlin.text.Charsets (minified name); hands on to kotlin-stdlib.
package hc;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    /** Charsets.UTF_8. */
    public static final Charset a = Charsets.UTF_8;

    private a_2() {
    }
}
