// Stand-in for the webview_flutter plugin's instance manager (minified name): the maps and queue its cleanup reads.
package io.flutter.plugins.webviewflutter;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class z_2 {
    /** identifier to strong instance. */
    public final HashMap b = new HashMap();
    /** identifier to weak instance. */
    public final HashMap c = new HashMap();
    public final ReferenceQueue<Object> d = new ReferenceQueue<>();
    /** weak instance to identifier. */
    public final HashMap e = new HashMap();
    public final Handler f = new Handler(Looper.getMainLooper());
    public Registrar g;
    /** Set once the manager is stopped. */
    public boolean i;

    /** The pigeon registrar: p is its binary messenger (a ta.f_2). */
    public static class Registrar {
        public Object p;
    }
}
