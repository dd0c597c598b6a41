/*
 * Keeps one Android Keystore signing key per owner scope and drives the user confirmation needed
 * to sign with it. signWithKey checks the scope, derives an alias from its SHA-256 hash, creates
 * the key if missing and hands the alias to a callback. startCryptoAuth or launchDeviceCredential
 * then asks for confirmation, and finishSigning or failRequest settles the request. Both settling
 * methods act only when pendingRequest is the very request they were given. Each clears
 * pendingRequest, zero-fills the payload and refreshes FLAG_SECURE.
 */
package app.sharepoint;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.WindowManager;

import com.galnonia.mobile.MainActivity;

import format.ByteFormatter;
import g6.xc_2;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyAuthManager {
    public final MainActivity activity;
    /**
     * Obtained in the constructor from activity.p with a DeviceCredentialCallback bound to this
     * manager; launchDeviceCredential passes the confirmation Intent to its a method.
     */
    public final f.f_2 launcher;

    /**
     * The only request allowed to settle; null when none is in flight. It is compared by
     * reference, so once it holds a newer AuthRequest, late callbacks for an older one change
     * nothing.
     */
    public AuthRequest pendingRequest;

    public p.v_2 prompt;

    /**
     * Token of the request whose credential screen was launched; set back to null if the launch
     * throws.
     */
    public Long pendingToken;
    public boolean keepSecure;
    public long lastTime;

    public KeyAuthManager(MainActivity activity) {
        this.activity = activity;
        this.launcher = activity.p(
                new g.g_2(2),
                new DeviceCredentialCallback(this));
    }

    /**
     * Creates an EC secp256r1 key pair under alias only if the keystore lacks that alias, so
     * repeated calls reuse one key. The private key signs with SHA-256, needs user authentication
     * and is invalidated when new biometrics are enrolled.
     */
    public static void ensureKey(String alias) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) return;
        KeyGenParameterSpec.Builder purposes = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests("SHA-256")
                .setUserAuthenticationRequired(true);
        if (Build.VERSION.SDK_INT >= 30) {
            // Timeout 0 needs a fresh authentication for every signature, matching the "per-use"
            // alias, and strong biometrics or the device credential are accepted.
            purposes.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
        } else {
            // Before API 30, one authentication unlocks the key for 15 seconds, the mode the
            // credential-15s alias names.
            purposes.setUserAuthenticationValidityDurationSeconds(15);
        }
        purposes.setInvalidatedByBiometricEnrollment(true);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(purposes.build());
        generator.generateKeyPair();
    }

    /**
     * Returns base64 of the public key's encoded bytes plus a SHA-256 fingerprint of the same
     * bytes. The fingerprint renders each byte with ByteFormatter(2) and joins them with no
     * separator; limit -1 keeps all 32. Any failure, such as a null certificate for an unknown
     * alias, is rethrown unchanged through sneakyThrow.
     */
    public static Map getPublicKeyInfo(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            byte[] encodedSpki = keyStore.getCertificate(alias).getPublicKey().getEncoded();
            // NO_WRAP keeps the value free of line breaks.
            String publicKeySpkiBase64 = Base64.encodeToString(encodedSpki, Base64.NO_WRAP);

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(encodedSpki);
            String fingerprint = ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(2));
            return MapsKt.mapOf(new Pair[] {
                    new Pair("publicKeySpkiBase64", publicKeySpkiBase64),
                    new Pair("fingerprint", fingerprint)
            });
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Both settling methods call this after clearing pendingRequest, so the flag can drop as soon
     * as the last request ends.
     */
    public final void updateSecureFlag() {
        // FLAG_SECURE stays on while a request is pending or keepSecure is set.
        if (!this.keepSecure && this.pendingRequest == null) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Confirms with the system PIN, pattern or password instead of a key-bound prompt. A null
     * intent means no secure lock screen is set, so the request fails with DEVICE_LOCK_REQUIRED
     * and nothing is launched.
     */
    public final void launchDeviceCredential(AuthRequest authRequest) {
        KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");
        Intent credentialIntent = keyguardManager.createConfirmDeviceCredentialIntent("Potvrdi u BlueHarboru", "Potvrdite odabrani paket sistemskim PIN-om mobitela.");
        if (credentialIntent == null) {
            failRequest(authRequest, "DEVICE_LOCK_REQUIRED", "Postavite sistemski PIN mobitela.");
            return;
        }
        // Set before launching; if the launch throws, it is reset and the exception rethrown, so
        // no token remains for a screen that never opened.
        this.pendingToken = authRequest.token;
        try {
            this.launcher.a(credentialIntent);
        } catch (Exception e) {
            this.pendingToken = null;
            throw e;
        }
    }

    /**
     * Starts a prompt bound to the request's private key. A SHA256withECDSA Signature is
     * initialised with the key and passed in the crypto object, and BiometricCallback receives it
     * back. initSign throws KeyPermanentlyInvalidatedException for a key invalidated by new
     * biometrics, and that exception propagates to the caller.
     */
    public final void startCryptoAuth(AuthRequest authRequest, String description) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        p.r_2 biometricContext = new p.r_2(this.activity);
        ka.a_2 authChecker = new ka.a_2(biometricContext);
        // A nonzero value fails the request with DEVICE_LOCK_REQUIRED before the keystore is
        // opened.
        if (authChecker.k(32783) != 0) {
            failRequest(authRequest, "DEVICE_LOCK_REQUIRED", "Postavite sistemski PIN ili otisak prsta na mobitelu.");
            return;
        }
        String alias = authRequest.alias;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);

        BiometricCallback bioCallback = new BiometricCallback(this, authRequest);
        p.v_2 biometricPrompt = new p.v_2(this.activity, Build.VERSION.SDK_INT >= 28 ? a0.a_2.h(this.activity) : new e0.c_2(new Handler(this.activity.getMainLooper()), 0), bioCallback);

        p.u promptInfoBuilder = new p.u();
        promptInfoBuilder.a = "Potvrdi u BlueHarboru";

        promptInfoBuilder.b = StringsKt.take(description == null ? "Potvrdite odabrani paket dokumenata." : description, 160);
        promptInfoBuilder.f = 32783;
        promptInfoBuilder.e = true;
        p.u promptInfo = promptInfoBuilder.a();

        this.prompt = biometricPrompt;
        j8.v_2 cryptoObject = new j8.v_2(signature);
        // a key-bound prompt allows neither weak biometrics nor, before API 30, the device credential
        int authenticators = promptInfo.f;
        // Worked case: with f set to 32783 above, the value stays 32783. Since 32783 & 0xff is 15,
        // not 255, on API 30 or later the prompt is shown with the crypto object.
        if (authenticators == 0) {
            authenticators = 15;
        }
        if ((authenticators & 0xff) != 255) {
            if (Build.VERSION.SDK_INT < 30 && xc_2.a(authenticators)) {
                i7.k_2.n("Crypto-based authentication is not supported for device credential prior to API 30.");
                return;
            }
            biometricPrompt.a(promptInfo, cryptoObject);
            return;
        }
        i7.k_2.n("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
    }

    /**
     * Does nothing unless authRequest is still pending, so a repeated failure report or one
     * arriving after success has no effect. The payload is zero-filled before the error reply, so
     * the bytes to sign do not linger in the request.
     */
    public final void failRequest(AuthRequest authRequest, String code, String message) {
        if (this.pendingRequest != authRequest) return;

        byte[] payload = authRequest.payload;
        Arrays.fill(payload, 0, payload.length, (byte) 0);
        this.pendingRequest = null;
        this.prompt = null;
        updateSecureFlag();
        authRequest.result.error(code, message, null);
    }

    /**
     * Signs the payload with the Signature that authentication unlocked. The reply holds
     * publicKeySpkiBase64, fingerprint and signatureBase64, in that order. A finishing or
     * destroyed activity turns the result into AUTH_CANCELLED. If update, sign or getPublicKeyInfo
     * throws, the request is still pending, so BiometricCallback's catch can fail it with
     * AUTH_FAILED.
     */
    public final void finishSigning(AuthRequest authRequest, Signature signature) throws SignatureException {
        if (this.pendingRequest != authRequest) return;
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            failRequest(authRequest, "AUTH_CANCELLED", "Potvrda je otkazana.");
            return;
        }
        signature.update(authRequest.payload);
        byte[] signatureBytes = signature.sign();
        Map publicKeyInfo = getPublicKeyInfo(authRequest.alias);
        byte[] payload = authRequest.payload;
        Arrays.fill(payload, 0, payload.length, (byte) 0);
        this.pendingRequest = null;
        this.prompt = null;
        updateSecureFlag();

        Map signatureEntry = Collections.singletonMap("signatureBase64", Base64.encodeToString(signatureBytes, Base64.NO_WRAP));

        // LinkedHashMap keeps the key-info entries first and the signature entry last in iteration
        // order.
        LinkedHashMap reply = new LinkedHashMap(publicKeyInfo);
        reply.putAll(signatureEntry);

        authRequest.result.success(reply);

        Arrays.fill(signatureBytes, 0, signatureBytes.length, (byte) 0);
    }

    /**
     * Errors are answered on methodResult. An IllegalArgumentException from the scope checks gives
     * INVALID_ARGUMENT. KeyPermanentlyInvalidatedException gives KEY_INVALIDATED. Any other
     * exception, including one from stringCallback, gives SECURE_KEY_UNAVAILABLE.
     */
    public final void signWithKey(ta.o_2 methodCall, sa.o_2 methodResult, Function1 stringCallback) {
        try {
            // lets the key-invalidation handler below compile
            if (false) {
                throw (KeyPermanentlyInvalidatedException) null;
            }
            String ownerScope = (String) methodCall.a("ownerScope");

            if (ownerScope == null) ownerScope = "";
            // The scope needs 3 to 180 characters, each a letter, digit, ':' or '-';
            // isLetterOrDigit also accepts non-ASCII letters. For example, 'ab' (too short) and 'a
            // b' (space) are rejected, while 'room:12-a' passes.
            if (3 <= ownerScope.length() && ownerScope.length() < 181) {
                for (char c : ownerScope.toCharArray()) {
                    if (!Character.isLetterOrDigit(c) && c != ':' && c != '-') {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }

                KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");
                if (!keyguardManager.isDeviceSecure()) {
                    methodResult.error("DEVICE_LOCK_REQUIRED", "Postavite sistemski PIN ili otisak prsta na mobitelu.", null);
                    return;
                }

                // Matches the authentication setting ensureKey picks for this API level, so a
                // device moving past API 30 gets a different alias and a new key.
                String authMode = Build.VERSION.SDK_INT >= 30 ? "per-use" : "credential-15s";

                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] bytes = ownerScope.getBytes(Charsets.UTF_8);
                byte[] digest = messageDigest.digest(bytes);

                // The same scope always yields the same alias for a given mode, so ensureKey finds
                // and reuses the existing key.
                String alias = "galnonia.remote.v1." + authMode + "." + ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(2));
                ensureKey(alias);
                stringCallback.invoke(alias);
                return;
            }
            throw new IllegalArgumentException("Failed requirement.");
        } catch (KeyPermanentlyInvalidatedException e) {
            methodResult.error("KEY_INVALIDATED", "Promijenjena je zaštita mobitela. Ponovno uparite računalo.", null);
        } catch (IllegalArgumentException e2) {
            methodResult.error("INVALID_ARGUMENT", "Nedostaje vlasnik potvrde potpisa.", null);
        } catch (Exception e3) {
            methodResult.error("SECURE_KEY_UNAVAILABLE", "Sigurni ključ za potvrdu nije dostupan na ovom mobitelu.", null);
        }
    }

    /**
     * Throws any Throwable as it is, checked or not, because the cast to T is erased. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
