// Stand-in for the media player's DashManifest (the fields manifest loading reads).
package manifest;

import android.net.Uri;

import java.util.List;

public class DashManifest {
    public final boolean dynamic;
    public final long publishTimeMs;
    public final UtcTimingElement utcTiming;
    /** The manifest's own Location, or null. */
    public final Uri location;
    public final List<Period> periods;

    public DashManifest(boolean dynamic, long publishTimeMs, UtcTimingElement utcTiming, Uri location, List<Period> periods) {
        this.dynamic = dynamic;
        this.publishTimeMs = publishTimeMs;
        this.utcTiming = utcTiming;
        this.location = location;
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
