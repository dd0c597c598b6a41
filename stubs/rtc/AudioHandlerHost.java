// Stand-in for the WebRTC plugin's holder of the utility-thread handler.
package rtc;

import android.os.Handler;

public class AudioHandlerHost {
    public final Handler handler;

    public AudioHandlerHost(Handler handler) {
        this.handler = handler;
    }
}
