// Stand-in for AndroidX Biometric's BiometricPrompt.AuthenticationCallback (minified name).
package p;

public abstract class s_2 {
    /** onAuthenticationError(errorCode, errString): the prompt is gone. */
    public void a(int errorCode, CharSequence errString) {
    }

    /** onAuthenticationSucceeded(result). */
    public void b(t_2 result) {
    }

    /** onAuthenticationFailed(): one attempt was not recognised; the prompt stays. */
    public void c() {
    }
}
