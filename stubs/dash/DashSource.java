// Stand-in for the media player's DashMediaSource: the manifest-loading state its loader callbacks work on.
package dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import loader.LoadErrorHandlingPolicy;
import loader.ParsingLoadable;
import manifest.DashManifest;
import manifest.UtcTimingElement;
import source.LoadEventDispatcher;
import source.LoadEventInfo;

public class DashSource {
    private static final long TIME_UNSET = -9223372036854775807L;

    public final LoadEventDispatcher manifestEventDispatcher = new LoadEventDispatcher();
    public final LoadErrorHandlingPolicy loadErrorHandlingPolicy = new LoadErrorHandlingPolicy();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Reloads the manifest; loading is the media player's own, so the stand-in's does nothing. */
    public final Runnable refreshManifestRunnable = () -> { };
    public final Object manifestUriLock = new Object();
    public Uri manifestUri;
    public DashManifest manifest;
    public IOException manifestFatalError;
    public boolean manifestLoadPending;
    public long manifestLoadStartTimestampMs;
    public long manifestLoadEndTimestampMs;
    public long expiredManifestPublishTimeUs = TIME_UNSET;
    /** Server time minus elapsedRealtime, TIME_UNSET until resolved. */
    public long elapsedRealtimeOffsetMs = TIME_UNSET;
    public int staleManifestReloadAttempt;
    public int firstPeriodId;

    public DashSource(Uri manifestUri) {
        this.manifestUri = manifestUri;
    }

    public void onManifestLoadCanceled(ParsingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        LoadEventInfo info = new LoadEventInfo(loadable.dataSpec, loadable.dataSource.lastOpenedUri,
                loadable.dataSource.lastResponseHeaders, elapsedRealtimeMs, loadDurationMs, loadable.dataSource.bytesRead);
        manifestEventDispatcher.loadCanceled(info, loadable.type);
    }

    /** The stand-in has no NTP client: the device clock gives the offset. */
    public void loadNtpTimeOffset() {
        onUtcTimestampResolved(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** Reads the server time from the timing element's URL off the main thread with the parser. */
    public void resolveUtcTimingElementHttp(UtcTimingElement timing, ParsingLoadable.Parser parser) {
        new Thread(() -> {
            try (InputStream input = new URL(timing.value).openStream()) {
                long serverTimeMs = (Long) parser.parse(Uri.parse(timing.value), input);
                long offsetMs = serverTimeMs - SystemClock.elapsedRealtime();
                handler.post(() -> onUtcTimestampResolved(offsetMs));
            } catch (IOException e) {
                handler.post(() -> onUtcTimestampResolutionError(e));
            }
        }).start();
    }

    public void onUtcTimestampResolutionError(IOException error) {
        Log.e("DashMediaSource", "Failed to resolve time offset.", error);
        processManifest(true);
    }

    /** Builds the timeline from the manifest; that is the media player's own, so nothing happens here. */
    public void processManifest(boolean scheduleRefresh) {
    }

    private void onUtcTimestampResolved(long elapsedRealtimeOffsetMs) {
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        processManifest(true);
    }
}
