// Stand-in for the Flutter engine's EventChannel.StreamHandler (minified name).
package ta;

public interface i_2 {
    void onListen(Object arguments, g_2 events);

    void onCancel(Object arguments);
}
