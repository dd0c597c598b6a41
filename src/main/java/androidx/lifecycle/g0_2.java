/*
 * A single Runnable class that picks its action from the int tag o, fixed at construction. Each
 * run casts the stored object p to the type that tag expects and acts on it. Tag 0 finishes
 * ProcessLifecycleOwner's pause and stop path: it is posted 700 ms after the last resumed activity
 * pauses. Other tags push network or video events to sinks, refresh a network tracker, write a
 * queue to SharedPreferences, drain a reference queue every 3 s, or run one step of a serial
 * executor. Tags 16 and 22 reschedule themselves by creating a new g0_2 with the same tag and
 * target. A tag paired with a target of the wrong type fails with ClassCastException when run.
 */
package androidx.lifecycle;

import a2.m1_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valsaza.webrtc.record.FrameCapturer;

import g6.oe;

import io.flutter.embedding.engine.FlutterJNI;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class g0_2 implements Runnable {

    /**
     * Selects the branch in run. Tags 0 through 28 each have their own case, and any other value
     * falls to the default branch.
     */
    public final int o;
    /**
     * Target whose required type depends on o. It is cast again on every run.
     */
    public final Object p;

    /**
     * Fixes the tag to 20, so run reaches the player's analytics collector. The int argument is
     * ignored.
     */
    public g0_2(k1.k0_2 player, int i) {
        this.o = 20;
        this.p = player;
    }

    public g0_2(int i, Object obj) {
        this.o = i;
        this.p = obj;
    }

    /**
     * Tag 21 keeps only the message; the player argument is not stored.
     */
    public g0_2(k1.k0_2 player, k1.e1_2 message) {
        this.o = 21;
        this.p = message;
    }

    @Override
    public final void run() {
        switch (this.o) {
            // Posted 700 ms after the last resumed activity pauses. If no activity resumed in the
            // meantime (resumedCount is still 0), ON_PAUSE is sent and pauseSent records that
            // it was sent.
            case 0:
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.p;
                LifecycleRegistry lifecycleRegistry = processLifecycleOwner.registry;
                if (processLifecycleOwner.resumedCount == 0) {
                    processLifecycleOwner.pauseSent = true;
                    lifecycleRegistry.e(n_2.ON_PAUSE);
                }
                // ON_STOP follows here only when no activity is started and pause has been sent.
                // With startedCount 1, for example, the stop waits for onActivityStopped.
                if (processLifecycleOwner.startedCount == 0 && processLifecycleOwner.pauseSent) {
                    lifecycleRegistry.e(n_2.ON_STOP);
                    processLifecycleOwner.stopSent = true;
                    return;
                }
                return;
            case 1:
                ca.b_2 networkReceiver = (ca.b_2) this.p;
                ta.h_2 eventSink = networkReceiver.p;
                ConnectivityManager connectivityManager = (ConnectivityManager) networkReceiver.o.p_3;
                // Sends the connection type names that j0_2.D builds from the active network's
                // capabilities. D yields a list holding only "none" when the capabilities are
                // null.
                eventSink.success(j0_2.D(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
                return;
            case 2:
                FrameCapturer.a((FrameCapturer) this.p);
                return;
            case 3:
                ((ta.g_2) this.p).endOfStream();
                return;
            case 4:
                d.j pendingHolder = (d.j) this.p;
                Runnable runnable = pendingHolder.p;
                // The pending runnable is run once and cleared after it returns. A null one is
                // skipped.
                if (runnable != null) {
                    runnable.run();
                    pendingHolder.p = null;
                    return;
                }
                return;
            case 5:
                d.o_2.b((d.o_2) this.p);
                return;
            case 6:
                e1.b_2 receiverRegistration = (e1.b_2) this.p;
                ((Context) receiverRegistration.p).unregisterReceiver((e1.a_2) receiverRegistration.q);
                return;
            case 7:
                e1.a_2 receiver = (e1.a_2) this.p;
                if (receiver.c.o) {
                    receiver.a.o.P(3, false);
                    return;
                }
                return;
            case 8:
                j8.v_2 syncTask = (j8.v_2) this.p;
                ((f5.f_2) syncTask.s).o(new m1_2(4, syncTask));
                return;
            case 9:
                eb.i_2 channel = (eb.i_2) this.p;
                // Runs d only when o is false and p is true, and flips both flags first. A second
                // run of the same task then does nothing until p is set again.
                if (!channel.o && channel.p) {
                    channel.p = false;
                    channel.o = true;
                    channel.d();
                    return;
                }
                return;
            case 10:
                g1.p_2 listenerRef = (g1.p_2) this.p;
                // The holder is held weakly. If it has been collected, the update is skipped.
                e2.e_2 trackerHolder = (e2.e_2) listenerRef.a.get();
                if (trackerHolder != null) {
                    int networkType = listenerRef.c.b();
                    e2.f_2 tracker = trackerHolder.a;
                    // Under the tracker's lock, the update goes ahead only when the stored type n
                    // is 0 or flag e is set, and either the type changed or no country code o is
                    // cached yet.
                    synchronized (tracker) {
                        int previousType = tracker.n;
                        if ((previousType == 0 || tracker.e) && (previousType != networkType || tracker.o == null)) {
                            tracker.n = networkType;
                            // Types 1, 0 and 8 are recorded in n but return before the country
                            // lookup and the window reset below.
                            if (networkType == 1 || networkType == 0 || networkType == 8) {
                                return;
                            }
                            if (tracker.o == null) {
                                Context context = tracker.a;
                                String utilTag = g1.h0_2.a;
                                String countryCode;
                                TelephonyManager telephonyManager;
                                String networkCountryIso;
                                // The country code comes from the telephony network ISO when that
                                // is present and non-empty, else from the default locale's
                                // country. Both go through oe.d.
                                if (context != null
                                        && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                        && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                    countryCode = oe.d(networkCountryIso);
                                } else {
                                    countryCode = oe.d(Locale.getDefault().getCountry());
                                }
                                tracker.o = countryCode;
                            }
                            tracker.l = tracker.a(networkType);
                            tracker.d.getClass();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Elapsed time since h counts only when g is positive. For example, h
                            // 1000 and now 4500 give 3500; otherwise 0 is passed.
                            int elapsedMs = tracker.g > 0 ? (int) (elapsedRealtime - tracker.h) : 0;
                            tracker.b(tracker.i, elapsedMs, tracker.l);
                            // After reporting i with that interval, the window restarts. h becomes
                            // now, the counters i, k and j go to zero, and sample set f is emptied
                            // with its index reset to -1.
                            tracker.h = elapsedRealtime;
                            tracker.i = 0L;
                            tracker.k = 0L;
                            tracker.j = 0L;
                            e2.s_2 samples = tracker.f;
                            samples.a.clear();
                            samples.c = -1;
                            samples.d = 0;
                            samples.e = 0;
                            return;
                        }
                        return;
                    }
                }
                return;
            case 11:
                ((g2.d_2) this.p).h.c();
                return;
            case 12:
                ((g2.v_2) this.p).m--;
                return;
            case 13:
                g2.b0.c((g2.b0) this.p);
                return;
            case 14:
                ib.q videoPlayer = (ib.q) this.p;
                ta.h_2 playerSink = videoPlayer.s;
                // The value w is sent only if an event sink is attached. With no listener, nothing
                // is queued.
                if (playerSink != null) {
                    playerSink.success(videoPlayer.w);
                    return;
                }
                return;
            case 15:
                ((io.flutter.plugin.platform.u) this.p).d(false);
                return;
            case 16:
                io.flutter.plugins.webviewflutter.z_2 instanceManager = (io.flutter.plugins.webviewflutter.z_2) this.p;
                // Once flag i is set, the loop stops and is not reposted. Otherwise each pass
                // drains the reference queue d.
                if (instanceManager.i) {
                    return;
                }
                while (true) {
                    WeakReference weakReference = (WeakReference) instanceManager.d.poll();
                    if (weakReference != null) {
                        // Each cleared reference maps to an identifier in e. That identifier is
                        // removed from maps b and c and sent as a one-element list on the dispose
                        // channel. A reference with no identifier is skipped.
                        Long identifier = (Long) instanceManager.e.remove(weakReference);
                        if (identifier != null) {
                            instanceManager.b.remove(identifier);
                            instanceManager.c.remove(identifier);
                            ta.f_2 messenger = (ta.f_2) instanceManager.g.p;
                            io.flutter.plugins.webviewflutter.n_2 replyHandler = new io.flutter.plugins.webviewflutter.n_2(27);
                            new sc.s_2(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaObjectFlutterApi.dispose", new ta.x_2(), null).m(new ArrayList<>(Collections.singletonList(identifier)), new i7.k_2(27, replyHandler));
                        }
                    } else {
                        // With the queue empty, the task reposts itself on handler f after 3000
                        // ms, so polling repeats until i is set.
                        instanceManager.f.postDelayed(new g0_2(16, instanceManager), 3000L);
                        return;
                    }
                }
            case 17:
                a7.o_2 queueStore = (a7.o_2) this.p;
                // Holding the deque's lock stops it changing while it is joined. Each entry is
                // followed by the separator r, so entries A and B with separator S become ASBS.
                // The result is written under key q with apply.
                synchronized (((ArrayDeque) queueStore.s)) {
                    SharedPreferences.Editor editor = ((SharedPreferences) queueStore.p).edit();
                    String key = (String) queueStore.q;
                    StringBuilder builder = new StringBuilder();
                    for (String entry : (ArrayDeque<String>) queueStore.s) {
                        builder.append(entry);
                        builder.append((String) queueStore.r);
                    }
                    editor.putString(key, builder.toString()).apply();
                }
                return;
            case 18:
                j8.i0_2 serviceTimeout = (j8.i0_2) this.p;
                // Logs the intent's action, then calls d(null) on b.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + serviceTimeout.a.getAction() + " finishing.");
                serviceTimeout.b.d(null);
                return;
            case 19:
                k1.c0_2 playerImpl = (k1.c0_2) this.p;
                g1.c_2 audioState = playerImpl.D;
                Context appContext = playerImpl.f;
                String utilTag = g1.h0_2.a;
                // A generated id equal to AudioManager.ERROR (-1) is stored as 0 in f. The event
                // is posted only if the handler's looper thread is still alive; otherwise it is
                // dropped.
                int audioSessionId = e1.j.d(appContext).generateAudioSessionId();
                Integer sessionId = (Integer) (audioState.f = audioSessionId == AudioManager.ERROR ? 0 : audioSessionId);
                g1.b_2 sessionEvent = new g1.b_2(audioState, sessionId, 0);
                g1.d0_2 handlerWrapper = (g1.d0_2) audioState.c;
                if (handlerWrapper.a.getLooper().getThread().isAlive()) {
                    handlerWrapper.c(sessionEvent);
                    return;
                }
                return;
            case 20:
                l1.f_2 analyticsCollector = ((k1.k0_2) this.p).L;
                // Reports event 1034 to the analytics collector held by the player.
                analyticsCollector.N(analyticsCollector.I(), 1034, new l1.c_2(15));
                return;
            case 21:
                k1.e1_2 message = (k1.e1_2) this.p;
                try {
                    synchronized (message) {
                    }
                    try {
                        // Delivers type c and payload d to target y. a(true) runs in finally even
                        // when delivery throws; a k1.k_2 error is logged and passed to k.
                        message.a.y(message.c, message.d);
                    } finally {
                        message.a(true);
                    }
                } catch (k1.k_2 error) {
                    g1.a_2.f("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error);
                    s0.w_2.k(error);
                }
                return;
            case 22:
                ka.h_2 serialExecutor = (ka.h_2) this.p;
                Executor executor = serialExecutor.a;
                ConcurrentLinkedQueue queue = serialExecutor.b;
                AtomicBoolean running = serialExecutor.c;
                // compareAndSet lets one runner execute at a time; a run that loses the race
                // returns without polling. Each run takes at most one task. The finally block
                // clears the flag and, if tasks remain, submits a fresh runner, even when the task
                // throws.
                if (running.compareAndSet(false, true)) {
                    try {
                        Runnable task = (Runnable) queue.poll();
                        if (task != null) {
                            task.run();
                        }
                    } finally {
                        running.set(false);
                        if (!queue.isEmpty()) {
                            executor.execute(new g0_2(22, serialExecutor));
                        }
                    }
                }
                return;
            case 23:
                l1.f_2 collector = (l1.f_2) this.p;
                // Reports event 1028 before calling d on t.
                collector.N(collector.I(), 1028, new l1.c_2(26));
                collector.t.d();
                return;
            case 24:
                ((g1.m_2) this.p).e(-1, new l1.d_2(23));
                return;
            case 25:
                m1.i0_2 audioSink = (m1.i0_2) this.p;
                // Once a0 reaches 300000, this sets g1_3 on the nested object and resets a0 to 0.
                // Below that, nothing changes.
                if (audioSink.a0 >= 300000L) {
                    ((m1.k0_2) audioSink.n.p).g1_3 = true;
                    audioSink.a0 = 0L;
                    return;
                }
                return;
            case 26:
                ((FlutterJNI) ((na.b_2) this.p).b.f).prefetchDefaultFontManager();
                return;
            case 27:
                View mapView = (org.maplibre.android.maps.g0_2) this.p;
                // Posts the follow-up onto the map view's own message queue rather than running it
                // now.
                mapView.post(new org.maplibre.android.maps.z_2(0, mapView));
                return;
            case 28:
                ((n7.i_2) this.p).m();
                return;
            default:
                ((e9.a_2) this.p).b.notImplemented();
                return;
        }
    }
}
