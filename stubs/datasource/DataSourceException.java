// Stand-in for the media player's DataSourceException (an I/O error with a playback error code).
package datasource;

import java.io.IOException;

public class DataSourceException extends IOException {
    /** The playback error code, e.g. 2008 for a position out of range. */
    public final int reason;

    public DataSourceException(int reason) {
        this.reason = reason;
    }
}
