// Stand-in for kotlin.text.Regex (minified name); hands on to kotlin-stdlib's Regex.
package hc;

import kotlin.text.Regex;

public final class g_2 {
    public final Regex o;

    public g_2(String pattern) {
        this.o = new Regex(pattern);
    }

    /** Regex.matches: true when the whole input matches. */
    public final boolean b(CharSequence input) {
        return o.matches(input);
    }
}
