package androidx.lifecycle;

import android.app.Activity;

public final class PostStartResumeCallbacks extends g_2 {
    final ProcessLifecycleOwner this$0;

    public PostStartResumeCallbacks(ProcessLifecycleOwner processLifecycleOwner) {
        this.this$0 = processLifecycleOwner;
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        activity.getClass();
        this.this$0.activityResumed();
    }

    @Override
    public final void onActivityPostStarted(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.this$0;
        // Only the first started activity after a dispatched stop sends ON_START; clearing stopSent
        // prevents a duplicate.
        if (++processLifecycleOwner.startedCount == 1 && processLifecycleOwner.stopSent) {
            processLifecycleOwner.registry.e(n_2.ON_START);
            processLifecycleOwner.stopSent = false;
        }
    }
}
