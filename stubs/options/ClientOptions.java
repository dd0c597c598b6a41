// Stand-in for a Play services client's options (mode 0 prefers Play services when available).
package options;

public class ClientOptions {
    public final int mode;

    public ClientOptions(int mode) {
        this.mode = mode;
    }
}
