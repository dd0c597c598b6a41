/*
 * Runnable whose mode picks a branch: modes 0 and 2 each make one call with the stored context,
 * and mode 1 moves the mode-2 call onto a background thread.
 */
package app.sharepoint;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CacheCleanupTask implements Runnable {
    public final int mode;
    public final Context context;

    public CacheCleanupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: t9.w_2.a(context); return;
            case 1:
                // Core 0, maximum 1, unbounded queue: one worker runs the task and exits once
                // idle.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>())
                        .execute(new CacheCleanupTask(context, 2));
                return;
            default:
                u3.d_2.t(context, new g2.a_2(1), u3.d_2.a, false);
        }
    }
}
