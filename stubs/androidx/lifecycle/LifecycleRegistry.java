// Stand-in for AndroidX Lifecycle's LifecycleRegistry: keeps the last event its owner handled.
package androidx.lifecycle;

public class LifecycleRegistry {
    public final LifecycleOwner owner;
    /** The last event handed to e, null before the first. */
    public volatile n_2 lastEvent;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** handleLifecycleEvent(event). */
    public void e(n_2 event) {
        this.lastEvent = event;
    }
}
