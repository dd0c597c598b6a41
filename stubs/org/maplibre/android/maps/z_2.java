// Stand-in for a merged minified MapLibre runnable (minified name); kind picks its body.
package org.maplibre.android.maps;

public class z_2 implements Runnable {
    public final int kind;
    public final Object target;

    public z_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** The map view's deferred step (library-internal); nothing to do in the stand-in. */
    @Override
    public void run() {
    }
}
