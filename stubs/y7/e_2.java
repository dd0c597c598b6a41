// Stand-in for Firebase encoders' JsonValueObjectEncoderContext (minified name); the encoding itself is a library internal, so it writes nothing here.
package y7;

import android.util.JsonWriter;

import java.io.Writer;
import java.util.Map;

public class e_2 {
    public final JsonWriter b;

    public e_2(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.b = new JsonWriter(writer);
    }

    /** add(value). */
    public e_2 f(Object value) {
        return this;
    }

    /** close(). */
    public void h() {
    }
}
