// Stand-in for the Flutter engine's MethodCall (minified name): the method name in `a` and its arguments.
package ta;

import java.util.Map;

import org.json.JSONObject;

public final class o_2 {
    public final String a;
    /** The arguments: a Map, a JSONObject or null (or a single value, which has no named arguments). */
    public final Object b;

    public o_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The named argument, null when absent or when there are no arguments. */
    public final Object a(String key) {
        if (b == null) {
            return null;
        }
        if (b instanceof Map) {
            return ((Map) b).get(key);
        }
        if (b instanceof JSONObject) {
            return ((JSONObject) b).opt(key);
        }
        throw new ClassCastException();
    }

    @Override
    public String toString() {
        return a + (b != null ? " " + b : "");
    }
}
