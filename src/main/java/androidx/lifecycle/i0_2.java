package androidx.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class i0_2 extends g_2 {
    final ProcessLifecycleOwner owner;

    public i0_2(ProcessLifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        // Below API 29, each activity's report fragment gets reportFragmentListener as its
        // listener. The getClass() call fails fast if the fragment is missing. From API 29 on,
        // onActivityPreCreated registers PostStartResumeCallbacks instead.
        if (Build.VERSION.SDK_INT < 29) {
            int reportFragmentState = n0_2.p;
            Fragment reportFragment = activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            reportFragment.getClass();
            ((n0_2) reportFragment).o = this.owner.reportFragmentListener;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        // When the last resumed activity pauses, ON_PAUSE is delayed 700 ms (delayedPauseRunnable).
        // A resume within that window cancels it in activityResumed.
        if (--processLifecycleOwner.resumedCount == 0) {
            Handler handler = processLifecycleOwner.handler;
            handler.getClass();
            handler.postDelayed(processLifecycleOwner.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public final void onActivityPreCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        h0_2.a(activity, new PostStartResumeCallbacks(this.owner));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        // ON_STOP is sent only once ON_PAUSE has been sent, and stopSent marks it so the next start
        // can send ON_START.
        if (--processLifecycleOwner.startedCount == 0 && processLifecycleOwner.pauseSent) {
            processLifecycleOwner.registry.e(n_2.ON_STOP);
            processLifecycleOwner.stopSent = true;
        }
    }
}
