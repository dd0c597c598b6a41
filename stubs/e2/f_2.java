// Stand-in for the media player's DefaultBandwidthMeter (minified name): the fields its network-type update reads.
package e2;

import android.content.Context;

public class f_2 {
    public Context a;
    /** The clock. */
    public Object d;
    public boolean e;
    public s_2 f = new s_2();
    public int g;
    public long h;
    public long i;
    public long j;
    public long k;
    public long l;
    public int n;
    public String o;
    /** The estimate a network type starts from. */
    public long initialBitrateEstimate = 1_000_000L;

    /** getInitialBitrateEstimateForNetworkType(networkType). */
    public long a(int networkType) {
        return initialBitrateEstimate;
    }

    /** maybeNotifyBandwidthSample(bytes, elapsedMs, bitrateEstimate); the stand-in has no listeners. */
    public void b(long bytes, int elapsedMs, long bitrateEstimate) {
    }
}
