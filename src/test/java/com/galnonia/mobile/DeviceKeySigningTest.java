/*
 * Robolectric tests of signPayload on the device_key channel, driven through AppHost. Each test
 * sends a call and plays the user's part by driving the static p.v_2 prompt or answering the
 * credential activity. It then checks the reply, the keystore aliases, the window's FLAG_SECURE
 * flag and that the caller's payload array was zeroed. setUp empties the keystore, clears any
 * prompt left showing, marks the device secure with biometrics available, and only then starts
 * MainActivity. tearDown restores SDK_INT and the provider so the next test starts from the same
 * state.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.UserHandle;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/** galnonia/device_key signPayload: per-scope keystore keys, the biometric prompt and the device-credential screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeySigningTest {
    private static final String CHANNEL = "galnonia/device_key";
    /**
     * Read when the test instance is built, before any test changes it, so tearDown can restore
     * the value the API 29 test overrides.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private AppHost app;

    @Before
    public void setUp() throws Exception {
        keystore.AndroidKeyStoreProvider.install();
        KeyStore store = keyStore();
        // Deleting every alias lets the tests assert exact alias lists and counts.
        for (String alias : Collections.list(store.aliases())) store.deleteEntry(alias);
        // showing is static, so a prompt left by an earlier test would otherwise be seen here.
        p.v_2.showing = null;
        secureLock(true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        app = AppHost.start();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Installed again because one test removes the AndroidKeyStore provider.
        keystore.AndroidKeyStoreProvider.install();
        p.v_2.showing = null;
    }

    @Test
    public void promptSuccessSignsPayloadWithScopeKeyAndEndsSecureWindow() throws Exception {
        byte[] payload = "paket-1".getBytes(StandardCharsets.UTF_8);
        // Kept because a successful sign zeroes the array passed in, so verification needs this
        // copy.
        byte[] original = payload.clone();
        sa.o_2 reply = sign("owner:a-1", payload, "Potpis paketa 1");
        // outcome stays null until the reply is answered.
        assertNull("answered before the user did: " + reply, reply.outcome);
        assertTrue("window secure while pending", secureFlag());
        p.v_2 prompt = p.v_2.showing;
        assertNotNull("no prompt", prompt);
        // The description argument becomes the prompt's text.
        assertEquals("Potpis paketa 1", prompt.info.b.toString());
        assertTrue(prompt.crypto.p instanceof Signature);

        p.v_2.reject(); // one unrecognised finger: still waiting
        AppHost.idle();
        assertNull(reply.outcome);

        p.v_2.succeed();
        assertTrue(reply.await(10_000, AppHost::idle));
        assertEquals("success", reply.outcome);
        Map<?, ?> result = (Map<?, ?>) reply.result;
        byte[] spki = Base64.getDecoder().decode((String) result.get("publicKeySpkiBase64"));
        // The fingerprint is the lowercase hex SHA-256 of the SPKI bytes, which is 64 characters.
        assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(spki)), result.get("fingerprint"));
        assertTrue("signature does not verify", verifies(spki, original, (String) result.get("signatureBase64")));
        // The alias is a fixed per-use prefix plus the hex SHA-256 of the scope, and signing
        // leaves exactly one key.
        assertEquals("key alias", Collections.singletonList("galnonia.remote.v1.per-use." + sha256Hex("owner:a-1")),
                Collections.list(keyStore().aliases()));
        // new byte[n] is all zeros, so this checks that every byte of the caller's array was
        // cleared.
        assertArrayEquals("payload not zeroed", new byte[original.length], payload);
        assertFalse("window still secure", secureFlag());
        // The prompt is no longer showing once it has been answered.
        assertNull(p.v_2.showing);
    }

    @Test
    public void promptErrorsAnswerCancelledOrFailedAndNewerRequestCancelsOlder() throws Exception {
        // Each of these codes is expected to answer AUTH_CANCELLED, while 7 and 1 below are
        // expected to answer AUTH_FAILED.
        int[] cancelCodes = {5, 10, 13};
        for (int code : cancelCodes) {
            byte[] payload = {1, 2, 3};
            sa.o_2 reply = sign("owner-1", payload, null);
            // With a null description the prompt shows a default text.
            assertEquals("Potvrdite odabrani paket dokumenata.", p.v_2.showing.info.b.toString());
            p.v_2.error(code, "odustao");
            assertTrue(reply.await(10_000, AppHost::idle));
            assertEquals("code " + code, "AUTH_CANCELLED", reply.errorCode);
            // The payload is zeroed on cancellation as well.
            assertArrayEquals(new byte[3], payload);
            assertFalse(secureFlag());
        }
        for (int code : new int[] {7, 1}) {
            sa.o_2 reply = sign("owner-1", new byte[] {4}, null);
            p.v_2.error(code, "greška");
            assertTrue(reply.await(10_000, AppHost::idle));
            assertEquals("code " + code, "AUTH_FAILED", reply.errorCode);
            assertFalse(secureFlag());
        }

        // A second request while one waits: the first is cancelled, the second still signs.
        sa.o_2 first = sign("owner-1", new byte[] {5}, null);
        byte[] second = {6, 7};
        sa.o_2 next = sign("owner-1", second, null);
        // The older request is answered as soon as the newer one is sent, with no user action.
        assertEquals("AUTH_CANCELLED", first.errorCode);
        assertNull(next.outcome);
        assertTrue("window must stay secure for the newer request", secureFlag());
        p.v_2.succeed();
        assertTrue(next.await(10_000, AppHost::idle));
        assertEquals("success", next.outcome);
        Map<?, ?> result = (Map<?, ?>) next.result;
        // The signature covers the second payload, not the cancelled first one.
        assertTrue(verifies(Base64.getDecoder().decode((String) result.get("publicKeySpkiBase64")),
                new byte[] {6, 7}, (String) result.get("signatureBase64")));
    }

    @Test
    public void badScopeOrPayloadAnswersInvalidArgument() throws Exception {
        // new char[181] holds 181 NUL characters, and replacing them gives 181 'a's, one longer
        // than the longest scope accepted further down.
        String tooLong = new String(new char[181]).replace('\0', 'a');
        // The rejected scopes are missing, two characters long, containing a space, a slash or an
        // underscore, and 181 characters long.
        for (String scope : new String[] {null, "ab", "a b", "a/b:c", "a_b", tooLong}) {
            sa.o_2 reply = sign(scope, new byte[] {1}, null);
            assertEquals("scope " + scope, "INVALID_ARGUMENT", reply.errorCode);
        }
        // A String payload fails MainActivity's byte[] check.
        assertEquals("INVALID_ARGUMENT", app.call(CHANNEL, "signPayload",
                AppHost.args("ownerScope", "owner-1", "payload", "text")).errorCode);
        // No rejected call makes a key, shows a prompt or leaves the window secure.
        assertFalse(keyStore().aliases().hasMoreElements());
        assertNull(p.v_2.showing);
        assertFalse(secureFlag());
        // the bounds themselves pass: 3 and 180 characters
        for (String scope : new String[] {"a:b", tooLong.substring(1)}) {
            // A null outcome means the call got past validation and is waiting on the prompt.
            assertNull(sign(scope, new byte[] {1}, null).outcome);
            assertNotNull(p.v_2.showing);
        }
        // Any method name other than signPayload answers notImplemented.
        assertEquals("notImplemented", app.call(CHANNEL, "sign", AppHost.args()).outcome);
    }

    @Test
    public void missingLockBiometricsOrKeystoreAnswerTheirCodes() throws Exception {
        // Without a secure lock screen the call fails before any key is made.
        secureLock(false);
        sa.o_2 reply = sign("owner-1", new byte[] {1}, null);
        assertEquals("DEVICE_LOCK_REQUIRED", reply.errorCode);
        assertFalse("key made without a lock", keyStore().aliases().hasMoreElements());

        secureLock(true);
        ((ShadowBiometricManager) Shadow.extract(app.activity.getSystemService(BiometricManager.class)))
                .setCanAuthenticate(false);
        byte[] payload = {9, 9};
        reply = sign("owner-1", payload, null);
        // Unavailable biometrics answer the same code, with no prompt shown and the payload still
        // zeroed.
        assertEquals("DEVICE_LOCK_REQUIRED", reply.errorCode);
        assertNull(p.v_2.showing);
        assertFalse(secureFlag());
        assertArrayEquals(new byte[2], payload);

        // Without the keystore provider no key can be made or loaded.
        Security.removeProvider("AndroidKeyStore");
        assertEquals("SECURE_KEY_UNAVAILABLE", sign("owner-2", new byte[] {1}, null).errorCode);
    }

    @Test
    public void belowApi30DeviceCredentialSignsOrCancels() throws Exception {
        // SDK 29 takes the device-credential path instead of the prompt.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        ShadowActivity activity = shadowOf(app.activity);
        byte[] payload = "paket-29".getBytes(StandardCharsets.UTF_8);
        sa.o_2 reply = sign("owner:29", payload, null);
        assertNull(reply.outcome);
        assertNull("no biometric prompt below 30", p.v_2.showing);
        assertTrue(secureFlag());
        // The credential screen was launched for a result, and receiveResult below sends its
        // answer back through the activity's onActivityResult.
        Intent credential = activity.getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.getAction());
        // Below API 30 the key alias uses the credential-15s prefix instead of per-use.
        assertEquals(Collections.singletonList("galnonia.remote.v1.credential-15s." + sha256Hex("owner:29")),
                Collections.list(keyStore().aliases()));

        // RESULT_OK is -1, the value DeviceCredentialCallback requires before it signs.
        activity.receiveResult(credential, Activity.RESULT_OK, null);
        assertTrue(reply.await(10_000, AppHost::idle));
        assertEquals("success", reply.outcome);
        Map<?, ?> result = (Map<?, ?>) reply.result;
        assertTrue(verifies(Base64.getDecoder().decode((String) result.get("publicKeySpkiBase64")),
                "paket-29".getBytes(StandardCharsets.UTF_8), (String) result.get("signatureBase64")));
        assertFalse(secureFlag());

        reply = sign("owner:29", new byte[] {1}, null);
        credential = activity.getNextStartedActivityForResult().intent;
        // Any result other than RESULT_OK answers AUTH_CANCELLED.
        activity.receiveResult(credential, Activity.RESULT_CANCELED, null);
        assertTrue(reply.await(10_000, AppHost::idle));
        assertEquals("AUTH_CANCELLED", reply.errorCode);
        assertFalse(secureFlag());
    }

    @Test
    public void sameScopeReusesKeyAndOtherScopeGetsAnother() throws Exception {
        // The same scope gives the same public key, so its key is reused rather than created
        // again.
        String first = signedKey("owner:a");
        assertEquals(first, signedKey("owner:a"));
        assertNotEquals(first, signedKey("owner:b"));
        // There is one alias per scope, here for owner:a and owner:b.
        assertEquals(2, Collections.list(keyStore().aliases()).size());
    }

    /**
     * Signs one byte for the scope, approves the prompt and returns the public key's SPKI in
     * Base64.
     */
    private String signedKey(String scope) throws Exception {
        sa.o_2 reply = sign(scope, new byte[] {1}, null);
        p.v_2.succeed();
        assertTrue(reply.await(10_000, AppHost::idle));
        return (String) ((Map<?, ?>) reply.result).get("publicKeySpkiBase64");
    }

    /**
     * Sends the call and runs the tasks queued on the main looper; the reply returned may still be
     * unanswered.
     */
    private sa.o_2 sign(String scope, byte[] payload, String description) {
        sa.o_2 reply = app.send(CHANNEL, "signPayload",
                AppHost.args("ownerScope", scope, "payload", payload, "description", description));
        AppHost.idle();
        return reply;
    }

    private boolean secureFlag() {
        // True while the activity's window carries FLAG_SECURE.
        return (app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /**
     * Both the device-wide and the per-user setting are changed, so whichever one the code reads
     * gives the same answer.
     */
    private static void secureLock(boolean secure) {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(secure);
        shadowOf(keyguard).setIsDeviceSecure(UserHandle.myUserId(), secure);
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore must be loaded with null before it can be used.
        store.load(null);
        return store;
    }

    private static boolean verifies(byte[] spki, byte[] data, String signatureBase64) throws Exception {
        // The SPKI bytes are an X.509-encoded EC public key, and verification uses the same
        // SHA256withECDSA algorithm that DeviceCredentialCallback signs with.
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(spki));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(Base64.getDecoder().decode(signatureBase64));
    }

    private static String sha256Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // b & 0xff first turns a negative byte into 0 to 255; for example -1 becomes 255 and
        // prints as ff.
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }
}
