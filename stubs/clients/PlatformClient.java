// Stand-in for a Play services API's client that works without Play services (on the platform).
package clients;

import android.content.Context;

public class PlatformClient {
    public final Context context;
    public final int mode;

    public PlatformClient(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
