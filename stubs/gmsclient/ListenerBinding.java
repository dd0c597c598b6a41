// Stand-in for a Play services listener binding (the registration a notifier works on).
package gmsclient;

public class ListenerBinding {
    public final ListenerRegistration registration;

    public ListenerBinding(ListenerRegistration registration) {
        this.registration = registration;
    }
}
