// Stand-in for Play services' RemoteCall (runs one call on the connected client, completing the source).
package gmsapi;

public interface RemoteCall {
    void accept(Object client, Object completionSource) throws android.os.RemoteException;
}
