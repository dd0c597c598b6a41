// Stand-in for the media player's Util.parseXsDateTime (xs:dateTime to epoch milliseconds).
package util;

import common.ParserException;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public final class Util {
    private Util() {
    }

    /** Parses an xs:dateTime such as 2014-05-21T22:17:43.5+02:00; a value without a zone is UTC. */
    public static long parseXsDateTime(String value) throws ParserException {
        try {
            return OffsetDateTime.parse(value).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
            } catch (DateTimeParseException e2) {
                throw new ParserException("Invalid date/time format: " + value, e2);
            }
        }
    }
}
