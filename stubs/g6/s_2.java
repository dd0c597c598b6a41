// Stand-in for the Firebase transport's Logging (minified name); hands on to android.util.Log.
package g6;

import android.util.Log;

public final class s_2 {
    private s_2() {
    }

    /** d(tag, message, arg). */
    public static void a(String tag, String message, Object arg) {
        String fullTag = c(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(message, arg));
        }
    }

    /** e(tag, message, error). */
    public static void b(String tag, String message, Throwable error) {
        String fullTag = c(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, message, error);
        }
    }

    /** getTag(tag). */
    public static String c(String tag) {
        return "TRuntime." + tag;
    }
}
