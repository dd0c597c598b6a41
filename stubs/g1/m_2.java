// Stand-in for the media player's ListenerSet (minified name): sends each event to every listener.
package g1;

import java.util.concurrent.CopyOnWriteArrayList;

public class m_2 {
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean released;

    /** sendEvent(eventFlag, event). */
    public void e(int eventFlag, j event) {
        if (released) {
            return;
        }
        for (Object listener : listeners) {
            event.a(listener);
        }
    }

    /** release(). */
    public void d() {
        released = true;
        listeners.clear();
    }
}
