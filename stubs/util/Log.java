// Stand-in for the media player's Log wrapper; hands on to android.util.Log.
package util;

public final class Log {
    private Log() {
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
