// Stand-in for the media player's Log (minified name); hands on to android.util.Log.
package g1;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    /** e(tag, message, throwable). */
    public static void f(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
