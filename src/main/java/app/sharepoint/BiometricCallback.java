/*
 * Carries one authentication attempt's outcome back to KeyAuthManager for a single request. b
 * extracts the unlocked Signature and passes it to finishSigning. a maps the numeric error to a
 * cancel or failure code and passes it to failRequest.
 */
package app.sharepoint;

import java.security.Signature;

public final class BiometricCallback extends p.s_2 {
    public final KeyAuthManager keyAuth;
    public final AuthRequest request;

    public BiometricCallback(KeyAuthManager keyAuth, AuthRequest request) {
        this.keyAuth = keyAuth;
        this.request = request;
    }

    @Override
    public void b(p.t_2 result) {
        // A request that was replaced or already settled no longer matches pendingRequest, so a
        // late success is dropped here.
        if (keyAuth.pendingRequest != request) return;
        j8.v_2 crypto = result.a;
        Signature signature = crypto == null ? null : (Signature) crypto.p;
        if (signature == null) {
            keyAuth.failRequest(request, "AUTH_FAILED", "Potvrda nije vezana uz ovaj paket.");
            return;
        }
        try {
            keyAuth.finishSigning(request, signature);
        } catch (Exception e) {
            keyAuth.failRequest(request, "AUTH_FAILED", "Potvrdu paketa nije moguće završiti.");
        }
    }

    @Override
    public void a(int errorCode, CharSequence errString) {
        // Only codes 5, 10 and 13 become AUTH_CANCELLED; every other code becomes AUTH_FAILED.
        boolean cancelled = errorCode == 5 || errorCode == 10 || errorCode == 13;
        String code = cancelled ? "AUTH_CANCELLED" : "AUTH_FAILED";
        String message = cancelled ? "Potvrda je otkazana." : "Sistemska potvrda nije uspjela.";
        keyAuth.failRequest(request, code, message);
    }
}
