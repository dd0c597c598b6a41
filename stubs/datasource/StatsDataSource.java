// Stand-in for the media player's StatsDataSource (what the last open of a data source saw).
package datasource;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StatsDataSource {
    public Uri lastOpenedUri;
    public Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();
    public long bytesRead;
}
