// Stand-in for kotlin.text.Regex; hands on to kotlin-stdlib's Regex (pattern is its java.util.regex.Pattern).
package app.text;

import java.util.regex.Pattern;

import kotlin.text.Regex;

public final class RegexPattern {
    public final Regex regex;
    public final Pattern pattern;

    public RegexPattern(String pattern) {
        this.regex = new Regex(pattern);
        this.pattern = this.regex.toPattern();
    }

    /** Regex.matches: true when the whole input matches. */
    public final boolean matches(CharSequence input) {
        return regex.matches(input);
    }
}
