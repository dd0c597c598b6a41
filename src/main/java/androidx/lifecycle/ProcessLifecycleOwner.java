package androidx.lifecycle;

import android.os.Handler;

/**
 * Process-wide singleton INSTANCE. resumedCount counts resumed activities and startedCount counts
 * started ones. pauseSent and stopSent are true once ON_PAUSE or ON_STOP has been sent; both start
 * true so the first start and resume are dispatched.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
    public int resumedCount;
    public Handler handler;
    public int startedCount;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public boolean pauseSent = true;
    public final g0_2 delayedPauseRunnable = new g0_2(0, this);
    public boolean stopSent = true;
    public final j0_2 reportFragmentListener = new j0_2(0, this);

    public final void activityResumed() {
        // On the first resume, ON_RESUME is sent if a pause was dispatched. Otherwise the pending
        // delayed pause task is cancelled.
        if (++this.resumedCount == 1) {
            if (this.pauseSent) {
                this.registry.e(n_2.ON_RESUME);
                this.pauseSent = false;
            } else {
                Handler handler = this.handler;
                handler.getClass();
                handler.removeCallbacks(this.delayedPauseRunnable);
            }
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return this.registry;
    }
}
