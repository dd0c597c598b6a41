// Stand-in for the Flutter engine's EventChannel.EventSink (minified name).
package ta;

public interface g_2 {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
}
