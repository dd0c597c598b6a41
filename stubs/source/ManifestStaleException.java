// Stand-in for the media player's DashManifestStaleException.
package source;

import java.io.IOException;

public class ManifestStaleException extends IOException {
}
