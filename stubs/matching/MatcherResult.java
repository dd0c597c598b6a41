// Stand-in for Kotlin's MatcherMatchResult (kotlin.text): one successful match and its group texts.
package matching;

import java.util.List;
import java.util.regex.Matcher;

public final class MatcherResult {
    public final Matcher matcher;
    public final CharSequence input;

    public MatcherResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    /** groupValues: the text of every group, "" for a group that did not take part. */
    public final List groupValues() {
        return new hc.e_2(matcher);
    }
}
