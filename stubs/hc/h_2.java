// Stand-in for kotlin.text.RegexOption (minified name); hands on to kotlin-stdlib.
package hc;

import kotlin.text.RegexOption;

public enum h_2 {
    IGNORE_CASE(RegexOption.IGNORE_CASE);

    private final RegexOption option;

    h_2(RegexOption option) {
        this.option = option;
    }

    /** The java.util.regex.Pattern flag bits of the option. */
    public final int a() {
        return option.getValue();
    }
}
