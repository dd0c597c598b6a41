// Stand-in for the media player's HttpDataSource.CleartextNotPermittedException.
package datasource;

import java.io.IOException;

public class CleartextNotPermittedException extends IOException {
}
