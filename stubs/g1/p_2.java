// Stand-in for the media player's NetworkTypeObserver listener holder (minified name): a the weak listener, c the observer.
package g1;

import java.lang.ref.WeakReference;

public class p_2 {
    public WeakReference a;
    public NetworkTypeObserver c;

    /** The observer of the device's network type. */
    public static class NetworkTypeObserver {
        public int networkType;

        /** getNetworkType(). */
        public int b() {
            return networkType;
        }
    }
}
