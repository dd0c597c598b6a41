// Stand-in for Play services' ListenerHolder.Notifier (minified name): delivers one event to the held listener.
package ja;

public interface m_2 {
    /** notifyListener(listener). */
    void l(Object listener);
}
