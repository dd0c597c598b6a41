// Stand-in for the Flutter engine's MethodChannel.Result (minified name): the answer to one call.
package ta;

public interface q {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
