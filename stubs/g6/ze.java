// Stand-in for AndroidX ContextCompat's permission check (minified name); hands on to android.
package g6;

import android.content.Context;
import android.os.Process;

public final class ze {
    private ze() {
    }

    /** ContextCompat.checkSelfPermission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
