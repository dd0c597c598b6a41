// Stand-in for AndroidX emoji2's FontRequest metadata loader (lock and executor as the task sets them).
package fonts;

import java.util.concurrent.Executor;

public class Cache {
    public final Object lock = new Object();
    public Executor executor;

    /** Loads the font on the stored executor; no font is served, so the load fails. */
    public void load(LoaderCallback callback) {
        this.executor.execute(() -> callback.onFailed(new RuntimeException("No emoji font is available.")));
    }
}
