package com.galnonia.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.shadows.ShadowPackageManager;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The Flutter engine's part in tests: starts MainActivity and sends calls to its channels. */
public final class AppHost {
    public final MainActivity activity;

    private AppHost(MainActivity activity) {
        this.activity = activity;
    }

    public static AppHost start() {
        return new AppHost(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Arguments as Dart sends them: key, value, key, value... */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Sends the call and returns the reply at once, answered or not. */
    public sa.o_2 send(String channel, String method, Map<String, Object> arguments) {
        return activity.channels.get(channel).deliver(method, arguments);
    }

    /** Sends the call and waits for its answer, running the main looper meanwhile. */
    public sa.o_2 call(String channel, String method, Map<String, Object> arguments) throws InterruptedException {
        sa.o_2 reply = send(channel, method, arguments);
        assertTrue("no answer to " + method, reply.await(30_000, AppHost::idle));
        return reply;
    }

    /** Gives the device an app that takes SEND and SEND_MULTIPLE of any type. */
    public static void installSendApp(Context context, String packageName) throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName send = new ComponentName(packageName, packageName + ".SendActivity");
        packages.addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(send, filter);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
