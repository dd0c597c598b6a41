// Stand-in for AndroidX Biometric's BiometricPrompt.AuthenticationResult (minified name): the crypto object in `a`.
package p;

public final class t_2 {
    public final j8.v_2 a;
    /** 1: device credential, 2: biometric. */
    public final int b;

    public t_2(j8.v_2 crypto, int authenticationType) {
        this.a = crypto;
        this.b = authenticationType;
    }
}
