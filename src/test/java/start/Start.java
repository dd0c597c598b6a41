package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.CookieManager;

import com.galnonia.mobile.AppHost;
import com.galnonia.mobile.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: MainActivity under Robolectric (the Android host here), with this class doing the
 * Flutter engine's part and no more. It sends one method call given as system properties to the
 * registered channel and prints the reply; with no call it prints the channels.
 *
 * -Dchannel=NAME -Dmethod=NAME [-Dargs=JSON] [-Dbytes=KEY,...] sends the call; the named
 * arguments' strings travel as bytes (Dart's Uint8List).
 * -Dcache=RELATIVE=LOCAL,... copies local files into the app's cache folder first, as the Dart side
 * would have saved them; ${cache} in the arguments stands for that folder.
 * -Dsession=TOKEN starts the web-session stand-in server on this machine and leaves the cookies
 * the web sign-in would leave.
 * -Dprompt=succeed|cancel answers the device-key prompt as the person would.
 * -Dprint.output=FILE [-Dprint.pages=FIRST-LAST] plays the print system for printPdf.
 * -Dinstalled=PACKAGE,... gives the device these apps, each taking SEND and SEND_MULTIPLE.
 * -Dclipboard=TEXT puts TEXT on the device's clipboard, as plain text, before the call.
 * While the reply is awaited, the service starts and stops that the app asks for are carried out
 * as Android would; after it, each activity the app started is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    @Test
    public void run() throws Exception {
        keystore.AndroidKeyStoreProvider.install();
        // The device has a screen lock, as a phone that signs must.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.KeyguardManager.class))
                .setIsDeviceSecure(true);
        String session = System.getProperty("session");
        server.WebSessionServer webSession = null;
        if (session != null) {
            System.setProperty("websession.sessions", session);
            webSession = server.WebSessionServer.startFromSystemProperties();
            CookieManager cookies = CookieManager.getInstance();
            cookies.setCookie("https://tenant.sharepoint.example", "FedAuth=" + session);
            cookies.setCookie("https://isznr.gov.hr", "JSESSIONID=" + session);
            cookies.setCookie("https://isznrtest.gov.hr", "JSESSIONID=" + session);
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (String installed : System.getProperty("installed", "").split(",")) {
                if (!installed.isEmpty()) AppHost.installSendApp(activity, installed);
            }
            String clipboard = System.getProperty("clipboard");
            if (clipboard != null) {
                activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("text", clipboard));
            }
            String channel = System.getProperty("channel");
            String method = System.getProperty("method");
            if (channel == null || method == null) {
                System.out.println("Channels: " + activity.channels.keySet());
                return;
            }
            File cache = activity.getCacheDir();
            for (String entry : System.getProperty("cache", "").split(",")) {
                if (entry.isEmpty()) continue;
                File target = new File(cache, entry.substring(0, entry.indexOf('=')));
                target.getParentFile().mkdirs();
                java.nio.file.Files.copy(new File(entry.substring(entry.indexOf('=') + 1)).toPath(), target.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            Object arguments = toValue(new JSONObject(System.getProperty("args", "{}").replace("${cache}", cache.getPath())));
            for (String key : System.getProperty("bytes", "").split(",")) {
                if (!key.isEmpty() && ((Map) arguments).get(key) instanceof String) {
                    ((Map) arguments).put(key, ((String) ((Map) arguments).get(key)).getBytes(StandardCharsets.UTF_8));
                }
            }
            sa.o_2 reply = activity.channels.get(channel).deliver(method, arguments);
            Runnable pump = () -> {
                shadowOf(Looper.getMainLooper()).idle();
                runServices(activity);
                shadowOf(Looper.getMainLooper()).idle();
            };
            reply.await(500, pump);
            String prompt = System.getProperty("prompt");
            if (prompt != null && p.v_2.showing != null) {
                if (prompt.equals("succeed")) p.v_2.succeed();
                else p.v_2.error(10, "Korisnik je odustao.");
            }
            String printOutput = System.getProperty("print.output");
            if (printOutput != null && org.stubs.robolectric.ShadowPrintManager.lastJob() != null) {
                print(org.stubs.robolectric.ShadowPrintManager.lastJob(), new File(printOutput), pump);
            }
            // A screen the app opened waits for a person; nobody answers it here.
            if (shadowOf(activity).peekNextStartedActivity() == null) reply.await(60_000, pump);
            System.out.println("Reply: " + reply);
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("Started: " + describe(started));
            }
        } finally {
            if (webSession != null) webSession.stop();
        }
    }

    /** Android's part for services: the starts and stops the app asked for, as they happen. */
    @SuppressWarnings("unchecked")
    private void runServices(MainActivity activity) {
        try {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
                Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
                System.out.println("Service started: " + name + (shown == null ? "" : ", in the foreground with notification \""
                        + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": \""
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""));
            }
            for (Intent intent; (intent = shadowOf(activity).getNextStoppedService()) != null; ) {
                stopService(intent.getComponent().getClassName());
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) stopService(name);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller == null) return;
        controller.destroy();
        System.out.println("Service stopped: " + name);
    }

    /** A started activity's intent: action, target, type, extras and ClipData URIs. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        text.append(intent.getAction() != null ? intent.getAction() : "");
        if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().flattenToShortString());
        if (intent.getPackage() != null) text.append(" package=").append(intent.getPackage());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            }
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            List<Object> uris = new ArrayList<>();
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
            if (!uris.isEmpty()) text.append(" clip=").append(uris);
        }
        return text.toString().trim();
    }

    /** The print system's part: layout, then write the chosen pages to a file. */
    private static void print(org.stubs.robolectric.ShadowPrintManager.Job job, File output, Runnable pump) throws Exception {
        PrintDocumentAdapter adapter = job.adapter;
        final Object[] outcome = new Object[1];
        adapter.onStart();
        adapter.onLayout(null, job.attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { outcome[0] = info; }
            @Override public void onLayoutFailed(CharSequence error) { outcome[0] = "layout failed: " + error; }
        }, new Bundle());
        waitFor(outcome, pump);
        System.out.println("Layout: " + outcome[0]);
        if (!(outcome[0] instanceof PrintDocumentInfo)) return;
        outcome[0] = null;
        String pages = System.getProperty("print.pages");
        PageRange range = pages == null ? PageRange.ALL_PAGES
                : new PageRange(Integer.parseInt(pages.split("-")[0]) - 1, Integer.parseInt(pages.split("-")[1]) - 1);
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE)) {
            adapter.onWrite(new PageRange[] {range}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override public void onWriteFinished(PageRange[] written) { outcome[0] = java.util.Arrays.toString(written); }
                @Override public void onWriteFailed(CharSequence error) { outcome[0] = "write failed: " + error; }
                @Override public void onWriteCancelled() { outcome[0] = "write cancelled"; }
            });
            waitFor(outcome, pump);
        }
        adapter.onFinish();
        System.out.println("Written: " + outcome[0] + " to " + output);
    }

    private static void waitFor(Object[] outcome, Runnable pump) throws InterruptedException {
        for (int i = 0; i < 3000 && outcome[0] == null; i++) {
            pump.run();
            Thread.sleep(10);
        }
    }

    /** JSON as the standard message codec's values: maps, lists, strings, numbers, booleans, null. */
    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toValue(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
