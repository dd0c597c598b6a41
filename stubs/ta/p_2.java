// Stand-in for the Flutter engine's MethodChannel.MethodCallHandler (minified name).
package ta;

public interface p_2 {
    void onMethodCall(o_2 call, q result);
}
