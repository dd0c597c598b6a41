// Stand-in for two library classes under one minified name: AndroidX Biometric's BiometricManager (constructed from p.r_2) and the Firebase transport's HTTP request (q_2 URL, p_3 API key, r body).
package ka;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

public class a_2 {
    public p.r_2 o;
    public Object q_2;
    public Object p_3;
    public Object r;

    public a_2(p.r_2 injector) {
        this.o = injector;
    }

    /**
     * canAuthenticate(authenticators): 0 when the device can authenticate with them. From API 30
     * the platform answers; before it, only the device credential is known, which counts when
     * the lock screen is secure (11 otherwise: nothing enrolled).
     */
    public final int k(int authenticators) {
        Context context = o.o;
        if (Build.VERSION.SDK_INT >= 30) {
            return context.getSystemService(BiometricManager.class).canAuthenticate(authenticators);
        }
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return (authenticators & 32768) != 0 && keyguard.isDeviceSecure() ? 0 : 11;
    }
}
