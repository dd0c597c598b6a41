// Stand-in for Play services' ListenerHolder.Notifier (delivers one event to a held listener).
package gmsapi;

public interface Notifier {
    void notifyListener(Object listener);

    void onNotifyListenerFailed();
}
