// Stand-in for AndroidX Biometric's BiometricManager.DefaultInjector (minified name): the context the manager asks.
package p;

import android.content.Context;

public final class r_2 {
    public final Context o;

    public r_2(Context context) {
        this.o = context;
    }
}
