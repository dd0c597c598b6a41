/*
 * One class implements many callback interfaces. The tag o set at construction and the target p_3
 * decide which methods apply, and each method casts p_3 to the type it needs. Several methods
 * forward to a messenger (x, t, e, o, p), an audio track (q, f, id) or a render surface (r, u, m);
 * others return fixed values. Static C wires a video event channel: a tag-5 listener's onListen
 * and onCancel attach or clear a sink on a shared event queue, and C returns a tag-6 holder of
 * that queue. D turns network capabilities into the connection type names g0_2 tag 1 sends.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity;
import com.galnonia.mobile.R;

import g6.ic_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.AudioTrack;
import org.webrtc.AudioTrackSink;

public final class j0_2 implements n6.e_2, o5.g_2, ta.i_2, l.x_2, ia.q0_2, ib.l_2, td.a_2, io.flutter.plugin.editing.a_2, ja.m_2, ta.f_2, m.n_2, n7.j, n1.h_2, e0_2 {
    public final int o;
    /**
     * Target whose type depends on o. Tag 11 leaves it null, tag 23 makes it a counter, and other
     * single-int tags make it a map.
     */
    public Object p_3;

    public j0_2(int i, Object target) {
        this.o = i;
        this.p_3 = target;
    }

    /**
     * Tag 17 wraps the two URIs and the description in k0.f_2 on API 25 and above, else in a2.d_2
     * with tag 28.
     */
    public j0_2(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.o = 17;
        if (Build.VERSION.SDK_INT >= 25) {
            this.p_3 = new k0.f_2(uri, clipDescription, uri2);
        } else {
            this.p_3 = new a2.d_2(uri, clipDescription, uri2, 28);
        }
    }

    /**
     * Tag 11 leaves p_3 null and tag 23 starts an AtomicInteger at 0. Any other tag gets an empty
     * insertion-ordered LinkedHashMap, which B uses.
     */
    public j0_2(int i) {
        this.o = i;
        switch (i) {
            case 11:
                return;
            case 23:
                this.p_3 = new AtomicInteger(0);
                return;
            default:
                this.p_3 = new LinkedHashMap();
                return;
        }
    }

    public static j0_2 C(ta.f_2 messenger, String suffix) {
        be.c_2 eventQueue = new be.c_2(10);
        c3.d_2 streamHandler = new c3.d_2(6, eventQueue);
        messenger.getClass();
        suffix.getClass();
        // An empty suffix uses the base channel name; otherwise the suffix is appended after a
        // dot. Suffix "3", for example, ends the name in videoEvents.3.
        String channelName = suffix.length() > 0 ? "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.".concat(suffix) : "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
        j0_2 listener = new j0_2(5, streamHandler);
        // The tag-5 listener is registered with codec eb.p_2.a. The returned tag-6 object holds
        // the same queue the listener's sink is attached to.
        new ta.j(messenger, channelName, eb.p_2.a).a(listener);
        return new j0_2(6, eventQueue);
    }

    // Maps the active network's transports to connection type names; "none" when the network has no internet capability.
    public static ArrayList D(NetworkCapabilities capabilities) {
        ArrayList list = new ArrayList<>();
        // Null capabilities, or no internet capability, give a list holding only "none". Otherwise
        // each present transport adds a name in this order, so a VPN over Wi-Fi yields wifi then
        // vpn.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                list.add("wifi");
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                list.add("ethernet");
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                list.add("vpn");
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                list.add("mobile");
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                list.add("bluetooth");
            }
            // The satellite transport is checked only on API 35 and above.
            if (Build.VERSION.SDK_INT >= 35 && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_SATELLITE)) {
                list.add("satellite");
            }
            // An internet-capable network with none of the listed transports reports "other".
            if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                list.add("other");
            }
            if (list.isEmpty()) {
                list.add("none");
            }
            return list;
        }
        list.add("none");
        return list;
    }

    @Override
    public final void b(l.m_2 menu, boolean allMenusAreClosing) {
        switch (this.o) {
            case 7:
                ((i.u) this.p_3).i(menu);
                return;
            default:
                // For an l.e0_2 menu, c(false) is called on z.k() first. The close is then
                // forwarded to callback s if one is set.
                if (menu instanceof l.e0_2) {
                    ((l.e0_2) menu).z.k().c(false);
                }
                l.x_2 callback = ((m.k_2) this.p_3).s;
                if (callback != null) {
                    callback.b(menu, allMenusAreClosing);
                }
                return;
        }
    }

    @Override
    public final void c(Exception exc) {
    }

    @Override
    public final void e(String str, ta.d_2 handler) {
        ((ka.i_2) this.p_3).x(str, handler, null);
    }

    @Override
    public final void f(AudioTrackSink audioTrackSink) {
        ((AudioTrack) this.p_3).removeSink(audioTrackSink);
    }

    @Override
    public final void g(n7.i_2 service) {
        // Passes the service's f() value to H on the stored target.
        ie.p_2.H((ie.p_2) this.p_3, service.f());
    }

    @Override
    public final void i(Object obj) {
        GmsDocumentScanningDelegateActivity activity = (GmsDocumentScanningDelegateActivity) this.p_3;
        c9.c_2 scanningResult = (c9.c_2) obj;
        int pageCount = 0;
        // A null result means cancellation: RESULT_CANCELED and a page count of 0 are reported
        // before the activity finishes.
        if (scanningResult == null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.r(ic_2.CANCELLED, 0);
            activity.finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_scanning_result", scanningResult);
        activity.setResult(Activity.RESULT_OK, intent);
        List pages = scanningResult.o;
        c9.e_2 pdf = scanningResult.p;
        // The page count prefers the page list's size. With no list it takes p from the PDF, and
        // with neither it stays 0.
        if (pages != null) {
            pageCount = pages.size();
        } else if (pdf != null) {
            pageCount = pdf.p;
        }
        activity.r(ic_2.NO_ERROR, pageCount);
        activity.finish();
    }

    @Override
    public final String id() {
        String str = ((AudioTrack) this.p_3).id();
        // A null track id is returned as an empty string.
        return str == null ? "" : str;
    }

    @Override
    public f6.s_2 p(ta.m_2 options) {
        return ((ka.i_2) this.p_3).p(options);
    }

    @Override
    public final void q(AudioTrackSink audioTrackSink) {
        ((AudioTrack) this.p_3).addSink(audioTrackSink);
    }

    @Override
    public final void r(io.flutter.embedding.engine.renderer.l_2 renderer) {
        ia.r0_2 renderSurface = (ia.r0_2) this.p_3;
        // Before storing the new renderer, this calls g(r) on the previous one, if any.
        io.flutter.embedding.engine.renderer.l_2 previousRenderer = renderSurface.p;
        if (previousRenderer != null) {
            previousRenderer.g(renderSurface.r);
        }
        renderSurface.p = renderer;
    }

    @Override
    public final boolean n(l.m_2 menu) {
        // Tag 7 forwards the open to the window callback with feature id 108 and always returns
        // true.
        switch (this.o) {
            case 7:
                Window.Callback windowCallback = ((i.u) this.p_3).t.getCallback();
                if (windowCallback != null) {
                    windowCallback.onMenuOpened(108, menu);
                }
                return true;
            default:
                m.k_2 presenter = (m.k_2) this.p_3;
                // The presenter's own menu q returns false. For any other menu, A is null-checked
                // before s decides, and with no s the result is false.
                if (menu != presenter.q) {
                    ((l.e0_2) menu).A.getClass();
                    l.x_2 callback = presenter.s;
                    if (callback != null) {
                        return callback.n(menu);
                    }
                    return false;
                }
                return false;
        }
    }

    @Override
    public final void o(String str, ByteBuffer byteBuffer) {
        ((ka.i_2) this.p_3).t(str, byteBuffer, null);
    }

    @Override
    public final void u() {
        ia.r0_2 renderSurface = (ia.r0_2) this.p_3;
        // Hides the view with alpha 0, calls g(r) on the renderer, then clears p. After this, m
        // does nothing until r sets a new renderer.
        renderSurface.o.setAlpha(0.0f);
        io.flutter.embedding.engine.renderer.l_2 renderer = renderSurface.p;
        if (renderer != null) {
            renderer.g(renderSurface.r);
        }
        renderSurface.p = null;
    }

    @Override
    public final Object w(String str) {
        return ((n7.l_2) this.p_3).d(str, null);
    }

    @Override
    public final void x(String str, ta.d_2 handler, f6.s_2 taskQueue) {
        ((ka.i_2) this.p_3).x(str, handler, taskQueue);
    }

    /**
     * The methods J, G, L, z, a, A, d, y, h, s, j, F and E ignore p_3 and return fixed values. d
     * returns its second argument unchanged.
     */
    public int J() {
        return 1;
    }

    public p1.i_2 G() {
        return null;
    }

    public void L(a2.w0_2 format) {
    }

    public void z(a2.w0_2 format) {
    }

    @Override
    public long a(long j) {
        return 0L;
    }

    @Override
    public long A() {
        return 0L;
    }

    @Override
    public long d(long j, long j2) {
        return j2;
    }

    @Override
    public boolean y() {
        return true;
    }

    @Override
    public void onCancel(Object arguments) {
        // Clearing the sink and then calling q leaves the queue with no attached sink.
        be.c_2 eventQueue = (be.c_2) ((c3.d_2) this.p_3).p;
        eventQueue.p = null;
        eventQueue.q();
    }

    @Override
    public void onListen(Object arguments, ta.g_2 events) {
        // The incoming events sink is wrapped with tag 11 and stored on the shared queue before q
        // is called.
        a3.c_2 sinkWrapper = new a3.c_2(11, (ta.h_2) events);
        be.c_2 eventQueue = (be.c_2) ((c3.d_2) this.p_3).p;
        eventQueue.p = sinkWrapper;
        eventQueue.q();
    }

    public void K(int mode) {
        org.maplibre.android.location.v_2 locationComponent = (org.maplibre.android.location.v_2) this.p_3;
        // The second argument is true only when mode is 36.
        locationComponent.k.h(locationComponent.a.f(), mode == 36);
    }

    public void B(i2.k_2 entry) {
        // Entries are keyed by their first key. An entry with an empty key array is ignored, and a
        // later entry with an existing first key does not replace the earlier one.
        long[] keys = entry.e;
        if (keys.length <= 0) {
            return;
        }
        long firstKey = keys[0];
        Map map = (LinkedHashMap) this.p_3;
        if (map.containsKey(firstKey)) {
            return;
        }
        map.put(entry.e[0], entry);
    }

    @Override
    public long h(long j, long j2) {
        return 0L;
    }

    @Override
    public long s(long j, long j2) {
        return 0L;
    }

    @Override
    public o1.j k(long j) {
        // Ignores its argument and always returns the stored o1.j.
        return (o1.j) this.p_3;
    }

    @Override
    public void l(Object obj) {
        ((j6.b_2) obj).b((LocationResult) this.p_3);
    }

    @Override
    public long j(long j, long j2) {
        return -9223372036854775807L;
    }

    public p1.c_2 H() {
        return (p1.c_2) this.p_3;
    }

    public UUID I() {
        return d1.h_2.a;
    }

    @Override
    public long F(long j, long j2) {
        return 1L;
    }

    @Override
    public void m() {
        ia.r0_2 renderSurface = (ia.r0_2) this.p_3;
        // Calls a(r) on the current renderer. This does nothing after u has cleared it.
        io.flutter.embedding.engine.renderer.l_2 renderer = renderSurface.p;
        if (renderer != null) {
            renderer.a(renderSurface.r);
        }
    }

    @Override
    public long E(long j) {
        return 1L;
    }

    @Override
    public final void t(String str, ByteBuffer byteBuffer, ta.e_2 reply) {
        ((ka.i_2) this.p_3).t(str, byteBuffer, reply);
    }

    @Override
    public final void v(Object obj) {
        Integer state = (Integer) obj;
        p.g0_2 fragment = (p.g0_2) this.p_3;
        Handler handler = fragment.A0;
        y_2 resetRunnable = fragment.B0;
        // Cancels the pending B0 before updating and reposts it 2000 ms later at the end. Only the
        // latest state change keeps a pending B0.
        handler.removeCallbacks(resetRunnable);
        int newState = state;
        if (fragment.F0 != null) {
            int previousState = fragment.C0.y;
            Context context = fragment.n();
            Drawable drawable = null;
            if (context == null) {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
            } else {
                int iconRes = R.drawable.fingerprint_dialog_fp_icon;
                // Icons by previous and new state: 0→1, 2→1 and 1→3 load the fingerprint icon, and
                // 1→2 loads the error icon. Any other pair loads nothing.
                if (previousState != 0 || newState != 1) {
                    if (previousState == 1 && newState == 2) {
                        iconRes = R.drawable.fingerprint_dialog_error;
                        drawable = context.getDrawable(iconRes);
                    } else if (previousState == 2 && newState == 1 || previousState == 1 && newState == 3) {
                        drawable = context.getDrawable(iconRes);
                    }
                } else {
                    drawable = context.getDrawable(iconRes);
                }
            }
            if (drawable != null) {
                fragment.F0.setImageDrawable(drawable);
                // The drawable is animated only for the 1→2 and 2→1 transitions.
                if ((previousState != 0 || newState != 1) && (previousState == 1 && newState == 2 || previousState == 2 && newState == 1)) {
                    p.e0_2.a(drawable);
                }
                // The state is stored only when a drawable was set, so an ignored transition
                // leaves the older state for the next comparison.
                fragment.C0.y = newState;
            }
        }
        TextView textView = fragment.G0;
        if (textView != null) {
            // State 2 uses color D0 and every other state uses E0. This applies even when the icon
            // view F0 is null.
            textView.setTextColor(newState == 2 ? fragment.D0 : fragment.E0);
        }
        handler.postDelayed(resetRunnable, 2000L);
    }
}
