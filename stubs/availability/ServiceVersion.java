// Stand-in for the minimum Play services version constant a client asks for.
package availability;

public final class ServiceVersion {
    public static final int MIN_VERSION = 12451000;

    private ServiceVersion() {
    }
}
