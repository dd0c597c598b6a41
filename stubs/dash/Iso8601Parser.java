// Stand-in for the media player's DashMediaSource.Iso8601Parser (server time as an ISO 8601 line).
package dash;

import android.net.Uri;

import common.ParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import loader.ParsingLoadable;

/**
 * Reads only the stream's first line as an ISO 8601 time with a zone offset and answers epoch
 * milliseconds, wrapping a parse failure in ParserException.
 */
public final class Iso8601Parser implements ParsingLoadable.Parser {
    // Like 2014-05-21T22:17:43Z, 2014-05-21T22:17:43+02:00 or 2014-05-21T22:17:43+0200.
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]");

    @Override
    public Object parse(Uri uri, InputStream inputStream) throws IOException {
        String firstLine = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).readLine();
        try {
            return OffsetDateTime.parse(firstLine, FORMAT).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ParserException("Couldn't parse timestamp: " + firstLine, e);
        }
    }
}
