// Stand-in for a MapLibre offline callback interface.
package callbacks;

public interface ListRegionsCallback {
    void onError(String error);
}
