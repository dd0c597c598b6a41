// Stand-in for Play services' GmsClient base (gives the connected service interface).
package gmsbase;

public class BaseServiceClient {
    private final Object service;

    public BaseServiceClient(Object service) {
        this.service = service;
    }

    /** The connected service's interface; fails while not connected. */
    public Object getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
