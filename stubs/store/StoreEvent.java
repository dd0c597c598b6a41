// Stand-in for AndroidX DataStore's event passed to an event handler.
package store;

public class StoreEvent {
}
