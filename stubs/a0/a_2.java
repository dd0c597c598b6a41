// Stand-in for AndroidX Core's ContextCompat (minified name).
package a0;

import android.content.Context;

import java.util.concurrent.Executor;

public final class a_2 {
    private a_2() {
    }

    /** getMainExecutor(context), API 28+. */
    public static Executor h(Context context) {
        return context.getMainExecutor();
    }
}
