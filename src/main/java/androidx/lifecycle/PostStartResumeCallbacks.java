/*
 * Activity lifecycle callbacks that forward post-resume and post-start events to a
 * ProcessLifecycleOwner, updating its startedCount and stopSent state.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class PostStartResumeCallbacks extends g_2 {
    final ProcessLifecycleOwner owner;

    public PostStartResumeCallbacks(ProcessLifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        // getClass() throws NullPointerException for a null activity, so a null argument fails
        // before the owner is touched.
        activity.getClass();
        this.owner.activityResumed();
    }

    @Override
    public final void onActivityPostStarted(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        // Only the first started activity after a dispatched stop sends ON_START; clearing stopSent
        // prevents a duplicate.
        if (++processLifecycleOwner.startedCount == 1 && processLifecycleOwner.stopSent) {
            processLifecycleOwner.registry.e(n_2.ON_START);
            processLifecycleOwner.stopSent = false;
        }
    }
}
