// Stand-in for the media player's AudioBecomingNoisyReceiver (minified name): c its manager, a the listener to tell.
package e1;

import android.content.Context;
import android.content.Intent;

public class a_2 extends android.content.BroadcastReceiver {
    public b_2 c;
    public Listener a;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The player's component listener: o is the player. */
    public static class Listener {
        public k1.c0_2 o;
    }
}
