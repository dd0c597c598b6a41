// Stand-in for AndroidX Lifecycle's ReportFragment.LifecycleCallbacks registration (minified name); hands on to Activity.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public final class h0_2 {
    private h0_2() {
    }

    /** registerIn(activity, callbacks): the callbacks follow this one activity (API 29+). */
    public static void a(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
