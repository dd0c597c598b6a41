// Stand-in for AndroidX ProfileInstaller (minified name); minimal: there is no ART profile to write on this host.
package u3;

import android.content.Context;

import java.util.concurrent.Executor;

public final class d_2 {
    /** EMPTY_DIAGNOSTICS: the callback that ignores every diagnostic. */
    public static final Object a = new Object();

    private d_2() {
    }

    /** writeProfile(context, executor, diagnostics, forceWriteProfile). */
    public static void t(Context context, Executor executor, Object diagnostics, boolean forceWriteProfile) {
    }
}
