// Stand-in for AndroidX Biometric's AuthenticatorUtils (minified name).
package g6;

public final class xc_2 {
    private xc_2() {
    }

    /** isDeviceCredentialAllowed: the DEVICE_CREDENTIAL bit (32768) is set. */
    public static boolean a(int authenticators) {
        return (authenticators & 32768) != 0;
    }
}
