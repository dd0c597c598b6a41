// Stand-in for the media player's ParserException (malformed media or manifest data).
package common;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
