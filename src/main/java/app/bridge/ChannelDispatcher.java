/*
 * Routes many unrelated callbacks through one class. Each instance holds an integer kind and a
 * target object. Every interface method switches on kind and casts target to the type that branch
 * expects. The branches cover listener notifications, an audio time-to-sample conversion, a
 * key-event reply, an activity result carrying a recording, a gzip JSON POST, reflective object
 * creation, location callbacks and the platform method-channel handlers for sharing, clipboard,
 * printing, mail and screen sharing. Both fields are final and set once in a constructor, so the
 * pairing of kind and target decides every later call.
 */
package app.bridge;

import a2.r1_2;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.dispatch.MultiDispatcher;
import share.ShareResultCallback;
import app.sharepoint.IsznrTask;
import app.sharepoint.PdfPrintAdapter;
import app.sharepoint.SessionCheckTask;
import app.sharepoint.SharePointClient;
import app.sharepoint.SharePointPdfUploader;
import app.tasks.CallbackTask;

import com.galnonia.mobile.ClassroomScreenShareService;
import com.galnonia.mobile.MainActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.bridge.d_2;
import app.bridge.x_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the branch matching kind reads target, so a constructor must pair each kind with the type
 * that branch casts to. A wrong pair surfaces as a ClassCastException when the callback runs, not
 * at construction. Several methods fall back to a default branch, so a kind with no case of its
 * own still takes one path.
 */
public final class ChannelDispatcher
implements g1.j,
i2.h_2,
n6.c_2,
n6.e_2,
n6.d_2,
h1.u,
p8.p_2,
ta.c_2,
ta.p_2,
f.b_2 {
    /**
     * Selects the branch in every method below. The values are only meaningful per method: 8
     * reaches the default branch of a(), while 15 picks a specific branch of f().
     */
    public final int kind;
    /**
     * Typed as Object because each kind stores a different collaborator here; each branch casts it
     * back.
     */
    public final Object target;

    public ChannelDispatcher(l1.a_2 analytics, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds kind 8 with the last argument stored as target, so a() takes its default
     * branch and copies field o of that object onto the listener.
     */
    public ChannelDispatcher(l1.a_2 analytics, a2.e0_2 loadInfo, a2.j0_2 mediaLoad, IOException error, boolean wasCanceled) {
        this.kind = 8;
        this.target = mediaLoad;
    }

    public ChannelDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Notifies one listener, using target as the payload. Kinds 0 to 4 each call a different
     * method on a d1.o0 listener. Kinds 6, 7 and the default write fields of an l1.i_2 listener.
     */
    @Override
    public final void a(Object listener) {
        switch (this.kind) {
            default: {
                // Reached by kind 8 from the five-argument constructor and by any kind without its
                // own case.
                a2.j0_2 mediaLoad = (a2.j0_2) this.target;
                l1.i_2 stats = (l1.i_2) listener;
                stats.w = mediaLoad.o;
                return;
            }
            case 7: {
                // Adds, rather than assigns, so repeated notifications build up running totals on
                // the listener.
                d_2 counters = (d_2) this.target;
                l1.i_2 stats = (l1.i_2) listener;
                stats.y += counters.g;
                stats.z += counters.e;
                return;
            }
            case 6: {
                ((l1.i_2) listener).o = (d1.l0_2) this.target;
                return;
            }
            case 4: {
                ((d1.o0) listener).A((List) this.target);
                return;
            }
            case 3: {
                ((d1.o0) listener).D((d1.h0_2) this.target);
                return;
            }
            // Passes a field reached through the target, not the target itself.
            case 2: {
                ((d1.o0) listener).y(((x_2) this.target).o.S);
                return;
            }
            case 1: {
                ((d1.o0) listener).p((f1.c_2) this.target);
                return;
            }
            case 0: {
                ((d1.o0) listener).E((d1.f_2) this.target);
                return;
            }
        }
    }

    /**
     * Converts a time in microseconds to a sample position as timeUs * e / 1,000,000. It passes 0
     * and j - 1 as the bounds to g1.h0_2.k. With e = 44100 and timeUs = 2,000,000 the product is
     * 88,200,000,000 and the quotient is 88,200.
     */
    @Override
    public final long b(long timeUs) {
        i2.u metadata = (i2.u) this.target;
        long sampleRate = metadata.e;
        // j - 1 is the highest index when j counts samples from zero.
        long lastSample = metadata.j - 1L;
        return g1.h0_2.k(timeUs * sampleRate / 1000000L, 0L, lastSample);
    }

    /**
     * Reports a failure, with a branch chosen by kind. Kind 14 reports a fixed position error
     * code. The default branch logs under the target's tag s, then forwards the same message and
     * exception to the target.
     */
    @Override
    public final void c(Exception exception) {
        switch (this.kind) {
            default: {
                u9.b_2 scanner = (u9.b_2) this.target;
                String message = "Unable to start document scanner";
                Log.e(scanner.s, message, exception);
                scanner.a(message, exception);
                return;
            }
            case 14: {
                ie.u positionCallback = (ie.u) this.target;
                Log.e("Geolocator", "Error trying to get last the last known GPS location");
                positionCallback.b(n4.b_2.errorWhileAcquiringPosition);
                return;
            }
        }
    }

    /**
     * Handles the reply to a key event. A null reply, or a reply whose "handled" field is missing
     * or not a boolean, counts as not handled. The outcome is always passed on, so the waiting
     * side gets an answer even when unpacking fails.
     */
    @Override
    public final void d(Object reply) {
        a2.m1_2 pending = (a2.m1_2) this.target;
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            }
            catch (JSONException jsonException) {
                // The JSONException is logged and handled stays false; it is not rethrown.
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + jsonException);
            }
        }
        ((b2.d_2) pending.p).c(handled);
    }

    /**
     * Delivers an activity result to the pending channel result stored in the target's q_2.
     * Without a pending result the activity result is dropped.
     */
    @Override
    public final void e(Object object) {
        s0.l_2 recorder = (s0.l_2) this.target;
        f.a_2 activityResult = (f.a_2) object;
        sa.o_2 result = (sa.o_2) recorder.q_2;
        if (result == null) {
            return;
        }
        // Cleared before use so the same result can't be answered twice if another activity result
        // arrives.
        recorder.q_2 = null;
        Intent data = activityResult.p;
        String path = null;
        if (data != null) {
            path = data.getStringExtra("path");
        }
        // A cancelled activity or a missing "path" extra succeeds with null rather than an error.
        // That is how the caller tells cancellation apart from a broken recording.
        if (activityResult.o == Activity.RESULT_OK && path != null) {
            File file = recorder.i(path);
            Map recording = null;
            if (file != null) {
                recording = s0.l_2.I(file);
            }
            // A null map means either recorder.i gave no file or s0.l_2.I gave no map; both end in
            // the RECORDING_INVALID error.
            if (recording != null) {
                if (data != null && data.getBooleanExtra("presentationWarning", false)) {
                    // An empty map is replaced by an immutable one-entry map. Otherwise the
                    // entries are copied into a LinkedHashMap, so insertion order is kept and the
                    // map that was returned is not changed.
                    if (recording.isEmpty()) {
                        recording = Collections.singletonMap("presentationWarning", Boolean.TRUE);
                    } else {
                        LinkedHashMap copy = new LinkedHashMap<>(recording);
                        copy.put("presentationWarning", Boolean.TRUE);
                        recording = copy;
                    }
                }
                result.success(recording);
                return;
            }
            result.error("RECORDING_INVALID", "Snimka nije spremna za prijenos. Pokušajte ponovno.", null);
            return;
        }
        result.success(null);
    }

    /**
     * Passes the timestamp, the data and the target's field c to one of two static readers. Kind
     * 15 selects f, and every other kind selects g.
     */
    @Override
    public final void f(long presentationTimeUs, g1.s_2 data) {
        switch (this.kind) {
            default: {
                i2.b_2.g(presentationTimeUs, data, ((p3.b0) this.target).c);
                return;
            }
            case 15: {
                i2.b_2.f(presentationTimeUs, data, ((p3.b0) this.target).c);
                return;
            }
        }
    }

    /**
     * Sends one JSON body as a gzip POST and returns a status, an optional redirect URL and a wait
     * value. Redirects are not followed here. A 301, 302 or 307 returns the Location header as a
     * URL, so the caller can retry there. Only a 200 response is read; any other code returns with
     * a wait of 0.
     */
    public r1_2 g(ka.a_2 request) throws IOException {
        w4.b_2 backend = (w4.b_2) this.target;
        URL url = (URL) request.q_2;
        String requestTag = g6.s_2.c("CctTransportBackend");
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's field g.
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The API key header is only sent when the request carries a key.
        String apiKey = (String) request.p_3;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the gzip stream writes the gzip trailer before the response is read. It closes
        // before outputStream, in reverse declaration order, so the body is complete when
        // getResponseCode runs.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            q1.e_2 encoderConfig = backend.a;
            x4.i_2 body = (x4.i_2) request.r;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
            y7.d_2 encoders = (y7.d_2) encoderConfig.p;
            y7.e_2 jsonWriter = new y7.e_2(writer, encoders.o, encoders.p, encoders.q, encoders.r);
            jsonWriter.f(body);
            jsonWriter.h();
            // Flushes the buffered writer into the gzip stream; without this, buffered JSON would
            // be lost when the streams close.
            jsonWriter.b.flush();
        }
        catch (ConnectException | UnknownHostException connectException) {
            // Connection failures are caught before the general IOException clause, since both are
            // IOException subtypes. So a host that can't be reached maps to 500, and any other
            // write or encoding failure maps to 400.
            g6.s_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", connectException);
            return new r1_2(500, null, 0L);
        }
        catch (w7.b_2 | IOException encodeException) {
            g6.s_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", encodeException);
            return new r1_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = g6.s_2.c("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        g6.s_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        g6.s_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // Redirects carry the new endpoint in the Location header
            return new r1_2(responseCode, new URL(connection.getHeaderField("Location")), 0L);
        }
        // getResponseCode is outside the try blocks, so an IOException it throws propagates to the
        // caller instead of becoming a status.
        if (responseCode != 200) {
            return new r1_2(responseCode, null, 0L);
        }
        // The body is decompressed only when the response declares gzip encoding; otherwise the
        // raw stream is parsed.
        try (InputStream inputStream = connection.getInputStream();
             InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            // Field a of the parsed response becomes the wait value in the result.
            long nextRequestWait = x4.m_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
            return new r1_2(responseCode, null, nextRequestWait);
        }
    }

    /**
     * Creates an object on demand. Kind 17 invokes a stored no-argument constructor by reflection.
     * Every other kind hands a stored Class to p8.x_2.a.a.
     */
    @Override
    public final Object h() {
        Object source = this.target;
        switch (this.kind) {
            case 17: {
                Constructor constructor = (Constructor) source;
                Object instance = null;
                try {
                    // A null argument array is accepted by newInstance as an empty one, so this is
                    // a call with no arguments.
                    instance = constructor.newInstance(null);
                }
                catch (InstantiationException instantiationException) {
                    // Each reflection failure is passed to a reporting call together with the
                    // constructor's description. If that call returns, instance stays null and
                    // null is returned.
                    i7.k_2.l("Failed to invoke constructor '", s8.c_2.b(constructor), "' with no args", instantiationException);
                }
                catch (InvocationTargetException invocationTargetException) {
                    // For InvocationTargetException the wrapped cause is reported, not the
                    // wrapper, so the constructor's own exception is preserved.
                    n8.q.g("Failed to invoke constructor '" + s8.c_2.b(constructor) + "' with no args",
                            invocationTargetException.getCause());
                }
                catch (IllegalAccessException illegalAccessException) {
                    n8.q.g("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            illegalAccessException);
                }
                return instance;
            }
            default: {
                Class type = (Class) source;
                try {
                    return p8.x_2.a.a(type);
                }
                catch (Exception exception) {
                    // Any exception from the allocator, checked or not, is wrapped in a
                    // RuntimeException naming the type, so callers need not declare checked
                    // exceptions.
                    throw new RuntimeException("Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                            exception);
                }
            }
        }
    }

    /**
     * Forwards a single value by kind. Kind 13 casts it to a Location and kind 12 ignores it,
     * while the default branch passes it through unchanged.
     */
    @Override
    public final void i(Object object) {
        switch (this.kind) {
            default: {
                ((u9.a_2) this.target).a(object);
                return;
            }
            case 12: {
                o4.d_2 settingsHandler = (o4.d_2) this.target;
                // The handler is re-invoked with its own field f; the incoming object is unused in
                // this branch.
                settingsHandler.h(settingsHandler.f);
                return;
            }
            case 13: {
                ((ie.u) this.target).a((Location) object);
                return;
            }
        }
    }

    /**
     * Answers platform channel calls by kind. Every branch replies through the result exactly
     * once: success, error or notImplemented.
     */
    @Override
    public final void onMethodCall(ta.o_2 call, ta.q callResult) {
        Object source = this.target;
        switch (this.kind) {
            default: {
                SharePointClient client = (SharePointClient) source;
                sa.o_2 result = (sa.o_2) callResult;
                // Each known method runs as a task through `submitTask`. The numeric argument selects
                // the task's mode, and unknown method names fall through to notImplemented.
                switch (call.a) {
                    case "syncWebSessionCookies": {
                        client.submitTask(result, new SessionCheckTask(client, 0));
                        return;
                    }
                    case "listSharePointFolder": {
                        // The listing and the upload both read the folder from the
                        // "targetServerRelativePath" argument.
                        String folderPath = (String) call.a("targetServerRelativePath");
                        client.submitTask(result, new IsznrTask(client, folderPath, 1));
                        return;
                    }
                    case "probeIsznr": {
                        String probeUrl = (String) call.a("probeUrl");
                        client.submitTask(result, new IsznrTask(client, probeUrl, 0));
                        return;
                    }
                    case "probeSharePoint": {
                        client.submitTask(result, new SessionCheckTask(client, 1));
                        return;
                    }
                    case "downloadIsznrPdf": {
                        String recordUrl = (String) call.a("generateRecordUrl");
                        client.submitTask(result, new IsznrTask(client, recordUrl, 2));
                        return;
                    }
                    case "uploadSharePointPdf": {
                        String filePath = (String) call.a("filePath");
                        String folderPath = (String) call.a("targetServerRelativePath");
                        String fileName = (String) call.a("fileName");
                        String contentType = (String) call.a("contentType");
                        Map archiveOptions = (Map) call.a("archiveOptions");
                        // All five arguments are passed as read, and null is possible for any of
                        // them; the uploader receives them unchanged.
                        client.submitTask(result,
                                new SharePointPdfUploader(client, filePath, folderPath, fileName, contentType, archiveOptions));
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 24: {
                // The activity is reached through the target's field p, not stored directly.
                MainActivity activity = (MainActivity) ((q1.e_2) source).p;
                sa.o_2 result = (sa.o_2) callResult;
                try {
                    String method = call.a;
                    if (method.equals("composeRequest")) {
                        // Opens a plain-text share addressed to a fixed app package and a fixed
                        // recipient. A null subject or body becomes an empty string.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.setPackage("com.microsoft.office.outlook");
                        intent.putExtra("android.intent.extra.EMAIL", new String[]{"travel.requests@mail.example"});
                        String subject = (String) call.a("subject");
                        intent.putExtra("android.intent.extra.SUBJECT", subject == null ? "" : subject);
                        String body = (String) call.a("body");
                        intent.putExtra("android.intent.extra.TEXT", body != null ? body : "");
                        // When no installed activity handles the intent, the call succeeds with
                        // false instead of failing, so the caller can offer another route.
                        if (intent.resolveActivity(activity.getPackageManager()) == null) {
                            result.success(Boolean.FALSE);
                        } else {
                            activity.startActivity(intent);
                            result.success(Boolean.TRUE);
                        }
                    } else if (method.equals("printPdf")) {
                        String path = (String) call.a("path");
                        // With no path the empty string resolves to the working directory, which
                        // fails the directory check below.
                        File file = new File(path != null ? path : "").getCanonicalFile();
                        File printDirectory = new File(activity.getCacheDir(), "travel-print").getCanonicalFile();
                        // Both paths are canonical, so ".." segments and links are compared by
                        // their resolved location. The appended separator stops a sibling
                        // directory that merely starts with the same name from matching. The size
                        // limit is 150 * 1024 * 1024 = 157,286,400 bytes.
                        String filePath = file.getPath();
                        // Only files inside the print cache directory and up to 150 MiB may be printed
                        if (!StringsKt.startsWith(filePath, printDirectory.getPath() + File.separator, false)
                                || !file.isFile() || file.length() > 157286400L) {
                            // Thrown only to reach the catch below, which turns it into the
                            // platform error with this message appended.
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        PrintManager printManager = (PrintManager) activity.getSystemService("print");
                        // The document is printed through PdfPrintAdapter with A4 as the requested
                        // media size.
                        printManager.print(file.getName(), new PdfPrintAdapter(activity, file),
                                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
                        result.success(Boolean.TRUE);
                    } else {
                        result.notImplemented();
                    }
                }
                catch (Exception exception) {
                    // Every exception in either method ends here, so the caller always gets a
                    // reply.
                    String message = Intrinsics.stringPlus("Radnju nije moguće otvoriti: ", exception.getMessage());
                    result.error("TRAVEL_PLATFORM_FAILED", message, null);
                }
                return;
            }
            case 23: {
                org.maplibre.android.location.r_2 holder = (org.maplibre.android.location.r_2) source;
                sa.o_2 result = (sa.o_2) callResult;
                // Only "read" is handled; any other method name is reported as not implemented.
                if (!call.a.equals("read")) {
                    result.notImplemented();
                    return;
                }
                try {
                    Object clipboardService = ((MainActivity) holder.p).getSystemService("clipboard");
                    ClipData primaryClip = ((ClipboardManager) clipboardService).getPrimaryClip();
                    // Only the first clip item is read. An empty or missing clip succeeds with
                    // null.
                    if (primaryClip != null && primaryClip.getItemCount() != 0) {
                        ClipData.Item item = primaryClip.getItemAt(0);
                        String htmlText = item.getHtmlText();
                        CharSequence text = item.getText();
                        String plainText;
                        if (text != null) {
                            plainText = text.toString();
                        } else {
                            plainText = null;
                        }
                        // A missing form counts as length 0, so a clip holding only HTML or only
                        // text passes the size check.
                        int htmlLength = htmlText != null ? htmlText.length() : 0;
                        int textLength = plainText != null ? plainText.length() : 0;
                        // HTML may be up to 1,000,000 characters and plain text up to 100,000.
                        // Exceeding either rejects the whole clip rather than truncating it.
                        if (htmlLength <= 1000000 && textLength <= 100000) {
                            // Either value in the map may be null when the clip lacks that form.
                            Map content = MapsKt.mapOf(new Pair("html", htmlText), new Pair("text", plainText));
                            result.success(content);
                        } else {
                            result.error("CLIPBOARD_TOO_LARGE", "Zalijepite dokument u manjim dijelovima.", null);
                        }
                    } else {
                        result.success(null);
                    }
                }
                catch (Exception exception) {
                    // Any failure reading the clipboard, such as a missing service or a cast
                    // error, becomes one generic error.
                    result.error("CLIPBOARD_UNAVAILABLE", "Kopirani sadržaj nije dostupan.", null);
                }
                return;
            }
            // Opens a mail app with one or more PDF attachments. The steps are: normalise the
            // paths, check every file, make content URIs, then build the send intent with read
            // permission granted.
            case 22: {
                MainActivity activity = (MainActivity) source;
                sa.o_2 result = (sa.o_2) callResult;
                if (!call.a.equals("composeOutlookEmail")) {
                    result.notImplemented();
                    return;
                }
                List emptyList = CollectionsKt.emptyList();
                // A "filePaths" list wins. Without it a single "filePath" is wrapped in a list.
                // With neither, the list is empty.
                Iterable paths = (List) call.a("filePaths");
                if (paths == null) {
                    Object singlePath = call.a("filePath");
                    if (singlePath != null) {
                        paths = CollectionsKt.listOf(singlePath);
                    } else {
                        paths = emptyList;
                    }
                }
                // Paths are trimmed, empties are dropped and duplicates removed in first-seen
                // order. For example [" a.pdf", "a.pdf", "", "b.pdf"] becomes [a.pdf, b.pdf].
                ArrayList trimmedPaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
                for (String path : (Iterable<String>) paths) {
                    trimmedPaths.add(StringsKt.trim(path).toString());
                }
                ArrayList nonEmptyPaths = new ArrayList<>();
                for (Object path : trimmedPaths) {
                    if (((String) path).length() > 0) {
                        nonEmptyPaths.add(path);
                    }
                }
                List uniquePaths = CollectionsKt.toList(new LinkedHashSet<>(nonEmptyPaths));
                ArrayList recipients = MainActivity.toStringList(call.a("to"));
                String subject = (String) call.a("subject");
                if (subject == null) {
                    subject = "";
                }
                String body = (String) call.a("body");
                if (body == null) {
                    body = "";
                }
                ArrayList copyRecipients = MainActivity.toStringList(call.a("cc"));
                // An empty list fails before any file is touched.
                if (uniquePaths.isEmpty()) {
                    result.error("EMAIL_ARGUMENTS_INVALID", "PDF privitak nije dostupan.", null);
                    return;
                }
                ArrayList files = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(uniquePaths, 10));
                for (String path : (List<String>) uniquePaths) {
                    files.add(new File(path));
                }
                // Stops at the first path that is missing or not a regular file, so no intent is
                // sent with a partial set.
                for (Object entry : files) {
                    File file = (File) entry;
                    if (!file.exists() || !file.isFile()) {
                        result.error("EMAIL_ATTACHMENT_MISSING", "PDF privitak nije pronađen.", null);
                        return;
                    }
                }
                ArrayList uris = new ArrayList<>(files.size());
                for (Object entry : files) {
                    // The authority is the package name plus ".fileprovider". It must match the
                    // provider declared for the app, or no URI can be built for the file.
                    uris.add(FileProvider.getUriForFile(activity,
                            activity.getApplicationContext().getPackageName() + ".fileprovider", (File) entry));
                }
                // One URI uses SEND with a single stream extra; two or more use SEND_MULTIPLE with
                // a list. The two checks below follow the same split.
                String action = uris.size() != 1 ? "android.intent.action.SEND_MULTIPLE" : "android.intent.action.SEND";
                Intent intent = new Intent(action);
                intent.setType("application/pdf");
                // Recipients are only added when present, while CC is always set, possibly as an
                // empty array.
                if (!recipients.isEmpty()) {
                    intent.putExtra("android.intent.extra.EMAIL", (String[]) recipients.toArray(new String[0]));
                }
                intent.putExtra("android.intent.extra.CC", (String[]) copyRecipients.toArray(new String[0]));
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", body);
                if (uris.size() == 1) {
                    intent.putExtra("android.intent.extra.STREAM", (Parcelable) CollectionsKt.first(uris));
                } else {
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                }
                // Every URI is also placed in the ClipData. The read-permission flag is granted
                // for the URIs listed there.
                ClipData clipData = ClipData.newUri(activity.getContentResolver(), "Northwind PDF", (Uri) CollectionsKt.first(uris));
                // The first URI is already in the ClipData; the rest are added as extra items
                List extraUris = emptyList;
                // With three URIs, extraCount is 2 and indexes 1 and 2 are copied. With two URIs,
                // only the last one is added.
                int extraCount = uris.size() - 1;
                if (extraCount > 0) {
                    if (extraCount == 1) {
                        extraUris = CollectionsKt.listOf(CollectionsKt.last(uris));
                    } else {
                        ArrayList remaining = new ArrayList<>(extraCount);
                        extraUris = remaining;
                        int size = uris.size();
                        for (int index = 1; index < size; index++) {
                            remaining.add(uris.get(index));
                        }
                    }
                }
                for (Uri uri : (List<Uri>) extraUris) {
                    clipData.addItem(new ClipData.Item(uri));
                }
                intent.setClipData(clipData);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The intent is limited to one mail package, so the not-installed error covers
                // both an app that is missing and one that can't handle the intent.
                intent.setPackage(activity.outlookPackage);
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    result.error("OUTLOOK_NOT_INSTALLED", "Microsoft Outlook nije instaliran ili nije dostupan.", null);
                } else {
                    // startActivity can still throw after resolution; that case returns its own
                    // error code with the exception message.
                    try {
                        activity.startActivity(intent);
                        result.success(Boolean.TRUE);
                    }
                    catch (Exception exception) {
                        result.error("OUTLOOK_OPEN_FAILED", exception.getMessage(), null);
                    }
                }
                return;
            }
            // Controls screen sharing through ClassroomScreenShareService and its static fields.
            // Those fields tie this handler to the running service.
            case 20: {
                n7.i_2 holder = (n7.i_2) source;
                Context context = (MainActivity) holder.p;
                sa.o_2 result = (sa.o_2) callResult;
                switch (call.a) {
                    case "start": {
                        Handler handler = new Handler(Looper.getMainLooper());
                        screenshare.ScreenShareHandler settled = new screenshare.ScreenShareHandler();
                        // The callback posts through a main-thread handler and shares the settled
                        // object with the timeout task.
                        ShareResultCallback callback = new ShareResultCallback(handler, settled, result, 2);
                        // When sharing is already active, the callback completes at once with no
                        // message, without starting the service again.
                        if (ClassroomScreenShareService.sharing) {
                            callback.complete(null);
                            return;
                        }
                        // A callback that is still pending means a start is already in progress,
                        // so a second start is refused rather than replacing it.
                        if (ClassroomScreenShareService.pendingCallback != null) {
                            result.error("SCREEN_SHARE_BUSY", "Dijeljenje zaslona se već priprema.", null);
                            return;
                        }
                        // Stored before the service starts, so the service can find the callback
                        // when it reports back.
                        ClassroomScreenShareService.pendingCallback = callback;
                        try {
                            Intent intent = new Intent(context, ClassroomScreenShareService.class);
                            // On API 26 and above the service starts through e1.j.y; below that,
                            // startService is called directly.
                            if (Build.VERSION.SDK_INT >= 26) {
                                e1.j.y(context, intent);
                            } else {
                                context.startService(intent);
                            }
                            // Fails the request if the service does not report back in time
                            handler.postDelayed(new CallbackTask(settled, holder, callback, 23), 10000L);
                            return;
                        }
                        catch (Exception exception) {
                            // Clearing the pending callback lets a later start proceed instead of
                            // being refused as busy.
                            ClassroomScreenShareService.pendingCallback = null;
                            callback.complete("Dopustite dijeljenje zaslona pa pokušajte ponovno.");
                            return;
                        }
                    }
                    case "stop": {
                        // Succeeds with true whether or not a service was running.
                        context.stopService(new Intent(context, ClassroomScreenShareService.class));
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "update": {
                        // Updating needs both a live service instance and its notification. Either
                        // missing gives the same error as a failed notification refresh.
                        ClassroomScreenShareService service = ClassroomScreenShareService.instance;
                        if (service != null) {
                            Notification notification = service.notification;
                            if (notification != null) {
                                try {
                                    // Re-posts the service's current notification as its
                                    // foreground notification.
                                    service.startForegroundNotification(notification);
                                }
                                catch (Exception exception) {
                                    result.error("SCREEN_SHARE_UNAVAILABLE",
                                            "Vratite se u učionicu pa ponovno uključite dijeljenje.", null);
                                    return;
                                }
                                result.success(Boolean.TRUE);
                                return;
                            }
                        }
                        result.error("SCREEN_SHARE_UNAVAILABLE",
                                "Vratite se u učionicu pa ponovno uključite dijeljenje.", null);
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
        }
    }

    /**
     * Turns a location-settings task into a channel result. The result is taken from the wrapping
     * MultiDispatcher target.
     */
    @Override
    public final void v(n6.h_2 task) {
        sa.o_2 result = (sa.o_2) ((MultiDispatcher) this.target).getTarget();
        // An unsuccessful task and a null response both give the same disabled-location error code
        // and message.
        if (!task.f()) {
            n4.b_2 locationServicesDisabled = n4.b_2.locationServicesDisabled;
            result.error(locationServicesDisabled.toString(), locationServicesDisabled.a(), null);
            return;
        }
        j6.f_2 response = (j6.f_2) task.d();
        if (response != null) {
            j6.h_2 states = response.a.p;
            // A missing states object counts as unusable. The reply is true when flag o or flag p
            // is set.
            boolean gpsUsable = states != null && states.o;
            boolean networkUsable = states != null && states.p;
            result.success(gpsUsable || networkUsable);
            return;
        }
        n4.b_2 locationServicesDisabled = n4.b_2.locationServicesDisabled;
        result.error(locationServicesDisabled.toString(), locationServicesDisabled.a(), null);
    }
}
