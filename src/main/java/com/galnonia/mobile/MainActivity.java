/*
 * Hosts the Flutter engine and connects its method channels to native handlers. Most channels are
 * registered through ChannelDispatcher. The lecture-recording channel starts
 * LectureRecordingActivity through an activity-result launcher and keeps the call's result in
 * lectureRecording until the screen answers. The device-key channel checks its payload and hands
 * signing to KeyAuthManager, which keeps a single pending AuthRequest. Launchers made by p are
 * kept in order, and onActivityResult offers each result to them in that order.
 */
package com.galnonia.mobile;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import app.bridge.ChannelDispatcher;
import app.sharepoint.AuthRequest;
import app.sharepoint.KeyAuthManager;
import app.sharepoint.SharePointClient;

import io.flutter.embedding.android.FlutterActivity;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that hosts the Flutter engine. It creates the app's classes and registers one
 * method channel for each job the native side serves.
 */
public class MainActivity extends FlutterActivity {
    public final String outlookPackage = "com.microsoft.office.outlook";

    /**
     * Each launcher's request code is its position in this list plus one, so the first one
     * registered gets 1; onActivityResult walks the list in the same order.
     */
    private final List<f.f_2> launchers = new ArrayList<>();
    private s0.l_2 lectureRecording;
    private f.f_2 lectureLauncher;
    private KeyAuthManager keyAuth;

    @Override
    public void configureFlutterEngine() {
        methodChannel("galnonia/web_session").setMethodCallHandler(new ChannelDispatcher(0, new SharePointClient(this)));
        methodChannel("galnonia/travel").setMethodCallHandler(new ChannelDispatcher(24, new q1.e_2(this)));
        methodChannel("galnonia/clipboard").setMethodCallHandler(
                new ChannelDispatcher(23, new org.maplibre.android.location.r_2(this)));
        methodChannel("galnonia/outlook").setMethodCallHandler(new ChannelDispatcher(22, this));
        methodChannel("galnonia/screen_share").setMethodCallHandler(new ChannelDispatcher(20, new n7.i_2(this)));

        // Created before the launcher and the channel handler because both use it; its q_2 holds
        // the channel result that is waiting.
        lectureRecording = new s0.l_2(this);
        lectureLauncher = p(new g.g_2(2), new ChannelDispatcher(0, lectureRecording));
        methodChannel("galnonia/lecture_recording").setMethodCallHandler((call, result) -> {
            if (!"recordLecture".equals(call.a)) {
                result.notImplemented();
                return;
            }
            // The screen's result reaches ChannelDispatcher.e, which answers this call.
            Intent intent = new Intent(this, LectureRecordingActivity.class);
            // Only these four keys are copied, each through toString(); a key that is missing or
            // null adds no extra.
            for (String key : new String[] {"materialTitle", "materialUrl", "materialContentType", "presentationAssetId"}) {
                Object value = call.a(key);
                if (value != null) intent.putExtra(key, value.toString());
            }
            // Set before launching so the result callback can answer this call; if launching
            // throws, it is cleared again and the exception reaches the channel, so no stale
            // result is left waiting.
            lectureRecording.q_2 = result;
            try {
                lectureLauncher.a(intent);
            } catch (RuntimeException e) {
                lectureRecording.q_2 = null;
                throw e;
            }
        });

        keyAuth = new KeyAuthManager(this);
        methodChannel("galnonia/device_key").setMethodCallHandler((call, result) -> {
            if (!"signPayload".equals(call.a)) {
                result.notImplemented();
                return;
            }
            sa.o_2 reply = (sa.o_2) result;
            // instanceof is false for a missing payload as well as for a wrong type such as a
            // String, so both answer INVALID_ARGUMENT before any key work starts.
            if (!(call.a("payload") instanceof byte[])) {
                reply.error("INVALID_ARGUMENT", "Nedostaje paket za potpis.", null);
                return;
            }
            byte[] payload = (byte[]) call.a("payload");
            // Null when Dart sends no description.
            String description = (String) call.a("description");
            keyAuth.signWithKey(call, reply, alias -> {
                // One request at a time: a newer one cancels the one still waiting.
                if (keyAuth.pendingRequest != null) {
                    keyAuth.failRequest(keyAuth.pendingRequest, "AUTH_CANCELLED", "Potvrda je otkazana.");
                }
                // The token is the request's monotonic creation time; DeviceCredentialCallback
                // signs only when the token set at launch equals this one, so a late result for a
                // replaced request is dropped.
                AuthRequest request = new AuthRequest(SystemClock.elapsedRealtimeNanos(), (String) alias, payload, reply);
                keyAuth.pendingRequest = request;
                // Runs after pendingRequest is set so it sees the new request; the tests expect
                // FLAG_SECURE on the window while a request waits.
                keyAuth.updateSecureFlag();
                try {
                    // API 30 and above authenticate through startCryptoAuth; older versions open
                    // the device-credential screen, whose result DeviceCredentialCallback handles.
                    if (Build.VERSION.SDK_INT >= 30) keyAuth.startCryptoAuth(request, description);
                    else keyAuth.launchDeviceCredential(request);
                } catch (KeyPermanentlyInvalidatedException e) {
                    keyAuth.failRequest(request, "KEY_INVALIDATED", "Promijenjena je zaštita mobitela. Ponovno uparite računalo.");
                } catch (Exception e) {
                    keyAuth.failRequest(request, "SECURE_KEY_UNAVAILABLE", "Sigurni ključ za potvrdu nije dostupan na ovom mobitelu.");
                }
                return Unit.INSTANCE;
            });
        });
    }

    /** The strings of a list argument; empty for null. */
    public static ArrayList toStringList(Object value) {
        // Non-String items are skipped, and anything that is not a List gives an empty list; for
        // example ["a", 1, null] gives ["a"].
        ArrayList strings = new ArrayList();
        if (value instanceof List) {
            for (Object item : (List) value) {
                if (item instanceof String) strings.add(item);
            }
        }
        return strings;
    }

    /** Registers an activity-result callback; the returned launcher starts the contract's intent. */
    public final f.f_2 p(g.g_2 contract, f.b_2 callback) {
        // The code is computed before the add, so with two launchers already registered the next
        // one gets 3.
        f.f_2 launcher = new f.f_2(this, contract, callback, launchers.size() + 1);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The framework's own handling runs first; then the launchers get the result in
        // registration order, and the loop stops at the first whose b returns true.
        super.onActivityResult(requestCode, resultCode, data);
        for (f.f_2 launcher : launchers) {
            if (launcher.b(requestCode, resultCode, data)) return;
        }
    }
}
