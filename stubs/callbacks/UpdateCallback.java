// Stand-in for a MapLibre offline callback interface.
package callbacks;

public interface UpdateCallback {
    void onUpdate(byte[] metadata);
}
