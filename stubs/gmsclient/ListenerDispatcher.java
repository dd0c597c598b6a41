// Stand-in for Play services' GoogleApi listener registry (register / unregister by key).
package gmsclient;

import gmsapi.ListenerKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerDispatcher {
    public final Map<ListenerKey, Object> listeners = new ConcurrentHashMap<>();

    /** Unregisters the listener with this key; true when one was registered. */
    public boolean removeListener(ListenerKey key, int methodKey) {
        return listeners.remove(key) != null;
    }
}
