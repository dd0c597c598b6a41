// Stand-in for the media player's SystemHandlerWrapper (minified name): a the handler; hands on to Handler.
package g1;

import android.os.Handler;

public class d0_2 {
    public final Handler a;

    public d0_2(Handler handler) {
        this.a = handler;
    }

    /** post(runnable). */
    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }
}
