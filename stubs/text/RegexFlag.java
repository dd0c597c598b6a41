// Stand-in for kotlin.text.RegexOption; hands on to kotlin-stdlib.
package text;

import kotlin.text.RegexOption;

public enum RegexFlag {
    IGNORE_CASE(RegexOption.IGNORE_CASE);

    private final RegexOption option;

    RegexFlag(RegexOption option) {
        this.option = option;
    }

    /** The java.util.regex.Pattern flag bits of the option. */
    public final int value() {
        return option.getValue();
    }
}
