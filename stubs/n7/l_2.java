// Stand-in for a Flutter plugin key/value store (minified name): d(key, default) reads one value.
package n7;

import java.util.HashMap;
import java.util.Map;

public class l_2 {
    public final Map<String, Object> values = new HashMap<>();

    public Object d(String key, Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
