// Stand-in for the Flutter engine's serial task queue (minified name): a executor, b waiting tasks, c running flag.
package ka;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class h_2 {
    public final Executor a;
    public final ConcurrentLinkedQueue<Runnable> b = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean c = new AtomicBoolean(false);

    public h_2(Executor executor) {
        this.a = executor;
    }
}
