// Stand-in for androidx.core's ContextCompat (minified name); hands on to Context.
package e1;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public final class j {
    /** The audio system service. */
    public static AudioManager d(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts a service that will put itself in the foreground (startForegroundService). */
    public static void y(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
