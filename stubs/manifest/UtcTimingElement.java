// Stand-in for the media player's DASH UtcTimingElement (how to get the server's time).
package manifest;

public class UtcTimingElement {
    public final String schemeIdUri;
    public final String value;

    public UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
