// Stand-in for a Play services client wrapper holding the chosen client (kind picks its use).
package handles;

public class ClientHandle {
    public final int kind;
    public final Object client;

    public ClientHandle(int kind, Object client) {
        this.kind = kind;
        this.client = client;
    }
}
