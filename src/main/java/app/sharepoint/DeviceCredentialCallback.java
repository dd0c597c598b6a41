package app.sharepoint;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * The device-credential screen's result (below API 30). Confirming the PIN unlocks the
 * "credential-15s" key for 15 seconds, so the pending request is signed here at once.
 */
public final class DeviceCredentialCallback implements f.b_2 {
    public final KeyAuthManager keyAuth;

    public DeviceCredentialCallback(KeyAuthManager keyAuth) {
        this.keyAuth = keyAuth;
    }

    @Override
    public void e(Object object) {
        f.a_2 activityResult = (f.a_2) object;
        // The token is taken and cleared first, so a result answers only the request whose launch
        // set it; a result without a token, or for an older request, is dropped.
        Long token = keyAuth.pendingToken;
        keyAuth.pendingToken = null;
        AuthRequest request = keyAuth.pendingRequest;
        if (token == null || request == null || !token.equals(request.token)) return;
        // -1 is Activity.RESULT_OK
        if (activityResult.o != -1) {
            keyAuth.failRequest(request, "AUTH_CANCELLED", "Potvrda je otkazana.");
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign((PrivateKey) keyStore.getKey(request.alias, null));
            keyAuth.finishSigning(request, signature);
        } catch (Exception e) {
            keyAuth.failRequest(request, "AUTH_FAILED", "Potvrdu paketa nije moguće završiti.");
        }
    }
}
