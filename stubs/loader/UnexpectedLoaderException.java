// Stand-in for the media player's Loader.UnexpectedLoaderException (a load failed with a non-I/O error).
package loader;

import java.io.IOException;

public class UnexpectedLoaderException extends IOException {
    public UnexpectedLoaderException(Throwable cause) {
        super(cause);
    }
}
