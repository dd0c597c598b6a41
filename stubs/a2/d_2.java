// Stand-in for a merged minified class; the (Matcher, input) form is Kotlin's MatcherMatchResult (p is the Matcher, M() the groupValues).
package a2;

import java.util.regex.Matcher;

public final class d_2 {
    public Object p;
    public Object q;

    public d_2(Matcher matcher, CharSequence input) {
        this.p = matcher;
        this.q = input;
    }

    /** The (contentUri, description, linkUri, kind) form is androidx.core's InputContentInfoCompat base implementation: p the content URI, q the description, r the link URI. */
    public Object r;

    public d_2(android.net.Uri contentUri, android.content.ClipDescription description, android.net.Uri linkUri, int kind) {
        this.p = contentUri;
        this.q = description;
        this.r = linkUri;
    }

    /** groupValues: the text of every group, "" for a group that did not take part. */
    public final hc.e_2 M() {
        return new hc.e_2((Matcher) p);
    }
}
