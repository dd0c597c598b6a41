// Stand-in for a MapLibre offline callback interface.
package callbacks;

public interface CreateCallback {
    void onError(String error);
}
