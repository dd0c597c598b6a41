// Stand-in for the media player's DataSpec (what a data source reads).
package datasource;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
