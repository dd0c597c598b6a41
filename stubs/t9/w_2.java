// Stand-in for AndroidX ProfileInstaller's start-up step (minified name); minimal: no ART profile to install on this host.
package t9;

import android.content.Context;

public final class w_2 {
    private w_2() {
    }

    public static void a(Context context) {
    }
}
