// Stand-in for AndroidX Biometric's BiometricPrompt.CryptoObject (minified name): the Signature in `p`.
package j8;

import java.security.Signature;

public class v_2 {
    public Object p;
    /** Where the class's other use (a Firebase sync task) keeps its executor (an f5.f_2). */
    public Object s;

    public v_2(Signature signature) {
        this.p = signature;
    }
}
