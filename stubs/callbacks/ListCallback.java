// Stand-in for a MapLibre offline callback interface.
package callbacks;

public interface ListCallback {
    void onError(String error);
}
