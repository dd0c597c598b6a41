// Stand-in for the media player's DASH Period (one period of a manifest).
package manifest;

public class Period {
    public final long startMs;

    public Period(long startMs) {
        this.startMs = startMs;
    }
}
