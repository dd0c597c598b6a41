// Stand-in for Play services' ListenerHolder.ListenerKey (identifies one registered listener).
package gmsapi;

public final class ListenerKey {
    public final Object listener;
    public final String type;

    public ListenerKey(Object listener, String type) {
        this.listener = listener;
        this.type = type;
    }
}
