// Stand-in for the Google data-transport library's TransportBackend.
package backends;

public interface Backend {
}
