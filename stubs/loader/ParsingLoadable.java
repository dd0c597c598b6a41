// Stand-in for the media player's ParsingLoadable (loads a resource and parses it into result).
package loader;

import android.net.Uri;

import datasource.DataSpec;
import datasource.StatsDataSource;

import java.io.IOException;
import java.io.InputStream;

public class ParsingLoadable implements Loadable {
    /** Parses a loaded resource. */
    public interface Parser {
        Object parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public final DataSpec dataSpec;
    /** The media player's data type of the load (e.g. 4 for a manifest). */
    public final int type;
    public final StatsDataSource dataSource = new StatsDataSource();
    public volatile Object result;

    public ParsingLoadable(DataSpec dataSpec, int type) {
        this.dataSpec = dataSpec;
        this.type = type;
    }
}
