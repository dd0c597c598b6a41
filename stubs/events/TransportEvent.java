// Stand-in for the Google data-transport library's event context (backend name of an event).
package events;

public class TransportEvent {
    public final String backendName;

    public TransportEvent(String backendName) {
        this.backendName = backendName;
    }
}
