// Stand-in for the media player's DashMediaSource.XsDateTimeParser (server time as an xs:dateTime line).
package timing;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import loader.ParsingLoadable;
import util.Util;

public final class XsDateTimeParser implements ParsingLoadable.Parser {
    @Override
    public Object parse(Uri uri, InputStream inputStream) throws IOException {
        String firstLine = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).readLine();
        return Util.parseXsDateTime(firstLine);
    }
}
