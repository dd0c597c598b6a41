// Stand-in for AndroidX Core's HandlerExecutor (minified name): runs each task on the handler's thread.
package e0;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class c_2 implements Executor {
    public final Handler o;
    public final int kind;

    public c_2(Handler handler, int kind) {
        this.o = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        if (!o.post(command)) {
            throw new RejectedExecutionException(o + " is shutting down");
        }
    }
}
