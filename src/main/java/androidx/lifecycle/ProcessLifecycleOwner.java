package androidx.lifecycle;

import android.os.Handler;

/**
 * Process-wide singleton w. p counts resumed activities and o counts started ones. q and r are
 * true once ON_PAUSE or ON_STOP has been sent; both start true so the first start and resume are
 * dispatched.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner w = new ProcessLifecycleOwner();
    public int p;
    public Handler handler;
    public int o;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public boolean q = true;
    public final g0_2 u = new g0_2(0, this);
    public boolean r = true;
    public final j0_2 v = new j0_2(0, this);

    public final void activityResumed() {
        int i = this.p + 1;
        this.p = i;
        // On the first resume, ON_RESUME is sent if a pause was dispatched. Otherwise the pending
        // delayed pause task is cancelled.
        if (i == 1) {
            if (this.q) {
                this.registry.e(n_2.ON_RESUME);
                this.q = false;
            } else {
                Handler handler = this.handler;
                handler.getClass();
                handler.removeCallbacks(this.u);
            }
        }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return this.registry;
    }
}
