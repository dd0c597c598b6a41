// Stand-in for AndroidX DataStore's event handler (a one-argument function on a StoreEvent).
package store;

public interface StoreEventHandler {
    Object handle(StoreEvent event);
}
