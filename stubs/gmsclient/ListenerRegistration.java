// Stand-in for Play services' listener registration: its holder, the API that removes it, and whether it is active.
package gmsclient;

public class ListenerRegistration {
    public boolean active = true;
    /** The holders.ValueHolder of the listener's key. */
    public Object holder;
    /** The ListenerDispatcher that registered the listener. */
    public Object dispatcher;
}
