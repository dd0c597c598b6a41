/*
 * Runs one of many small callback bodies on whichever thread executes it. The kind picks the
 * switch branch, and target, arg and extra hold that branch's inputs under casts that must match
 * the kind. The scheduler constructor fixes kind 13, while the two four-argument constructors let
 * callers choose any kind. Many branches deactivate an offline map object and then report a result
 * or error to a callback. Others build and start audio devices, release audio tracks, load emoji
 * fonts, finish screen-share requests, or post results to a handler or UI thread.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import audio.AudioLock;
import audio.TrackHolder;

import backends.Backend;

import callbacks.CreateCallback;
import callbacks.ListCallback;
import callbacks.ListRegionsCallback;
import callbacks.MergeCallback;
import callbacks.RegionCallback;
import callbacks.StatusCallback;
import callbacks.UpdateCallback;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.galnonia.mobile.ClassroomScreenShareService;
import com.galnonia.mobile.MainActivity;

import common.Descriptor;
import common.ValueTask;

import config.Setup;

import core.RegistryImpl;
import core.SessionController;

import devices.AudioBuilder;
import devices.AudioDevice;
import devices.AudioDeviceImpl;
import devices.AudioFallback;

import emoji.EmojiCallback;
import emoji.EmojiFontProvider;

import events.EventPayload;
import events.TransportEvent;

import fonts.Cache;
import fonts.Holder;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import lists.ListBuilder;
import lists.ListUtils;
import lists.ResultList;

import model.Period;
import model.Registry;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.storage.FileSource;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

import output.AudioOutput;

import routing.Wrapper;

import rtc.AudioFactory;
import rtc.AudioHandlerHost;
import rtc.ContentList;
import rtc.ErrorRunnable;
import rtc.ResultRunnable;
import rtc.RtcRequest;

import sessions.Session;

import app.sharepoint.AuthException;
import app.sharepoint.SharePointClient;

import transitions.Dispatcher;
import transitions.Transition;

// Deferred work; kind selects which of the bundled callbacks runs.
public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run: values 0 to 26 have their own case, and any other value ends a
     * view transition.
     */
    public final int kind;
    /**
     * Main receiver of the branch, such as an offline manager, region, scheduler, audio factory or
     * view group; its expected type depends on kind.
     */
    public final Object target;
    /**
     * Usually the callback or request for the branch, but kind 12 keeps the byte array here and
     * the callback in extra.
     */
    public final Object arg;
    public final Object extra;

    /**
     * Builds the transport-scheduling task (kind 13); the unused listener argument is dropped and
     * the payload is kept in extra.
     */
    public CallbackTask(scheduling.EventScheduler scheduler, TransportEvent transportEvent, listeners.Unused unused, EventPayload encodedEvent) {
        this.kind = 13;
        this.target = scheduler;
        this.arg = transportEvent;
        this.extra = encodedEvent;
    }

    @Override
    public void run() {
        // Each branch casts the three fields to the types its kind expects, so a task built with
        // mismatched objects fails here with ClassCastException.
        switch (this.kind) {
            // Kinds 0 and 3 to 8 call deactivate on the manager's a field first, then hand the
            // error string or region array to the callback the casts name.
            case 0:
            ((OfflineManager) this.target).a.deactivate();
                ((OfflineManager.FileSourceCallback) this.arg).onError((String) this.extra);
                return;
            case 1:
                OfflineManager offlineManager = (OfflineManager) this.target;
                RegionCallback regionCallback = (RegionCallback) this.arg;
                String message = (String) this.extra;
                // Kinds 1 and 2 take the context from the manager and, before the callback runs,
                // call b on the object returned by b_2.c and deactivate the FileSource for that
                // context.
                Context context = offlineManager.c;
                org.maplibre.android.net.b_2.c(context).b();
                FileSource.b(context).deactivate();
                regionCallback.onError(message);
                return;
            case 2:
                OfflineManager offlineManager2 = (OfflineManager) this.target;
                RegionCallback regionCallback2 = (RegionCallback) this.arg;
                OfflineRegion offlineRegion = (OfflineRegion) this.extra;
                Context context2 = offlineManager2.c;
                org.maplibre.android.net.b_2.c(context2).b();
                FileSource.b(context2).deactivate();
                regionCallback2.onCreate(offlineRegion);
                return;
            case 3:
                ((OfflineManager) this.target).a.deactivate();
                ((ListCallback) this.arg).onError((String) this.extra);
                return;
            case 4:
                ((OfflineManager) this.target).a.deactivate();
                ((OfflineManager.ListOfflineRegionsCallback) this.arg).onList((OfflineRegion[]) this.extra);
                return;
            case 5:
                ((OfflineManager) this.target).a.deactivate();
                ((OfflineManager.ListOfflineRegionsCallback) this.arg).onError((String) this.extra);
                return;
            case 6:
                ((OfflineManager) this.target).a.deactivate();
                ((MergeCallback) this.arg).onError((String) this.extra);
                return;
            case 7:
                ((OfflineManager) this.target).a.deactivate();
                ((MergeCallback) this.arg).onMerge((OfflineRegion[]) this.extra);
                return;
            case 8:
                ((OfflineManager) this.target).a.deactivate();
                ((ListRegionsCallback) this.arg).onError((String) this.extra);
                return;
            case 9:
                OfflineRegion region = (OfflineRegion) this.target;
                // Kinds 9 to 11 deactivate the region's b field before the callback; kind 9 also
                // clears flag d first.
                region.d = false;
                region.b.deactivate();
                ((CreateCallback) this.arg).onError((String) this.extra);
                return;
            case 10:
                ((OfflineRegion) this.target).b.deactivate();
                ((StatusCallback) this.arg).onError((String) this.extra);
                return;
            case 11:
                ((OfflineRegion) this.target).b.deactivate();
                ((StatusCallback) this.arg).onStatus((OfflineRegionStatus) this.extra);
                return;
            case 12:
                ((OfflineRegion) this.target).f = (byte[]) this.arg;
                ((UpdateCallback) this.extra).onUpdate((byte[]) this.arg);
                return;
            case 13:
                scheduling.EventScheduler eventScheduler = (scheduling.EventScheduler) this.target;
                TransportEvent transportEvent = (TransportEvent) this.arg;
                String backendName = transportEvent.backendName;
                EventPayload encodedEvent = (EventPayload) this.extra;
                eventScheduler.getClass();
                Logger logger = scheduling.EventScheduler.LOGGER;
                try {
                    // A registered backend decorates the payload, and the result is handed to
                    // guard.run as a ValueTask of kind 2 together with the event.
                    Backend backend = eventScheduler.backendRegistry.get(backendName);
                    if (backend != null) {
                        EventPayload encoded = ((transport.BackendImpl) backend).decorate(encodedEvent);
                        eventScheduler.guard.run(new ValueTask(eventScheduler, transportEvent, encoded, 2));
                        return;
                    }

                    // An unknown backend name only logs a warning; nothing is scheduled and run
                    // returns normally.
                    String error = "Transport backend '" + backendName + "' is not registered";
                    logger.warning(error);

                    new IllegalArgumentException(error);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 14:
                AudioFactory audioFactory = (AudioFactory) this.target;
                RtcRequest call = (RtcRequest) this.arg;
                List selectedDevices = ((ContentList) this.extra).items;
                // The audio device is built once and cached on the factory; later runs reuse it
                // and only start it if the started flag is still false.
                AudioDevice audioDevice = audioFactory.audioDevice;

                if (audioDevice == null) {
                    Context audioContext = audioFactory.context;
                    com.valsaza.webrtc.audio.c_2 audioCallback = new com.valsaza.webrtc.audio.c_2(1);
                    // API level 31 and above gets AudioDeviceImpl with an audio lock, the system
                    // AudioManager and a main-looper handler; older releases get AudioFallback
                    // with the same selected devices.
                    if (Build.VERSION.SDK_INT >= 31) {
                        audioContext.getClass();
                        AudioLock audioLock = new AudioLock(false);

                        // The getClass call throws NullPointerException at once if no "audio"
                        // system service is returned.
                        Object systemService = audioContext.getSystemService("audio");
                        systemService.getClass();
                        AudioManager audioManager = (AudioManager) systemService;

                        AudioBuilder audioBuilder = new AudioBuilder(audioContext, audioLock, audioManager, audioCallback);

                        Looper mainLooper = Looper.getMainLooper();
                        Handler handler = new Handler(mainLooper);

                        Wrapper wrapper = new Wrapper(audioManager, handler, audioLock);
                        audioDevice = new AudioDeviceImpl(audioContext, audioCallback, wrapper, audioLock, selectedDevices, audioBuilder);
                    } else {
                        audioDevice = new AudioFallback(audioContext, false, audioCallback, selectedDevices);
                    }
                    // The new device is attached to the call before its listener is set and before
                    // it is cached on the factory.
                    AudioFactory.attach(audioDevice, call);

                    com.valsaza.webrtc.audio.b_2 audioDevicesCallback = new com.valsaza.webrtc.audio.b_2(1);
                    audioDevice.setListener(audioDevicesCallback);
                    audioFactory.audioDevice = audioDevice;
                }
                // Because started is set only after start and selectDevices return, an exception
                // from either leaves the flag false, so a later run tries again.
                if (!audioFactory.started) {
                    audioDevice.start();
                    audioDevice.selectDevices(selectedDevices);
                    audioFactory.started = true;
                }
                return;
            case 15:
                JavaAudioDeviceModule module = (JavaAudioDeviceModule) this.target;
                Handler utilityHandler = ((AudioHandlerHost) this.arg).handler;
                sa.o_2 result = (sa.o_2) this.extra;
                // Recording is stopped on the current thread; success is posted to the utility
                // handler as ResultRunnable kind 0, and any Throwable as ErrorRunnable kind 2
                // carrying it.
                try {
                    module.requestStopRecording();
                    utilityHandler.post(new ResultRunnable(result, 0));
                } catch (Throwable t) {
                    utilityHandler.post(new ErrorRunnable(2, result, t));
                }
                return;
            case 16:
                FirebaseMessagingService firebaseMessagingService = (FirebaseMessagingService) this.target;
                Intent intent = (Intent) this.arg;
                completion.CompletionSource completionSource = (completion.CompletionSource) this.extra;
                // The finally gives the completion source a null result whether b(intent) returns
                // or throws; an exception still leaves run afterwards.
                try {
                    firebaseMessagingService.b(intent);
                    return;
                } finally {
                    completionSource.setResult(null);
                }
            case 17:
                SessionController sessionController = (SessionController) this.target;
                ListBuilder listBuilder = (ListBuilder) this.arg;
                Descriptor activeFile = (Descriptor) this.extra;

                Setup setup = sessionController.setup;

                // The session's items become a copy of the built list, and only a non-empty list
                // replaces first (element 0) and active, so an empty list keeps the previous
                // values.
                ResultList childrenResult = listBuilder.build();
                Session session = setup.session;
                Registry registry = setup.registry;
                // These getClass calls throw NullPointerException early if registry or session is
                // null, as the one below does for activeFile.
                registry.getClass();
                session.getClass();
                session.items = ListUtils.copyOf(childrenResult);

                if (!childrenResult.isEmpty()) {
                    session.first = (Descriptor) childrenResult.get(0);

                    activeFile.getClass();
                    session.active = activeFile;
                }

                // current is computed only while it is still null, so a current value set by an
                // earlier rebuild survives this one.
                if (session.current == null) {
                    session.current = Session.findCurrent(
                        registry, (ListUtils) session.items, (Descriptor) session.first, (Period) session.period);
                }

                // The registry snapshot is pushed last, after items, first, active and current are
                // all set.
                session.update(((RegistryImpl) registry).snapshot());
                return;
            case 18:
                AudioTrack audioTrack = (AudioTrack) this.target;
                Handler handler = (Handler) this.arg;
                TrackHolder trackHolder = (TrackHolder) this.extra;
                // Flush and release run first; the finally below still notifies and decrements the
                // count even if they throw.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The holder is posted only while the handler's looper thread is still alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new androidx.lifecycle.g0_2(24, trackHolder));
                    }

                    // The count is decremented under releaseLock, so concurrent releases see one
                    // consistent value; with two pending, the first brings it to 1, and only the
                    // second reaches 0, shuts the executor down and nulls it.
                    Object lock = AudioOutput.releaseLock;
                    synchronized (lock) {
                        // The shared release executor is shut down once the last pending release is done.
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            ExecutorService executorService = AudioOutput.releaseExecutor;
                            executorService.getClass();
                            executorService.shutdown();
                            AudioOutput.releaseExecutor = null;
                        }
                    }
                }
                return;
            case 19:
                // Kinds 19 to 21 pass the three fields straight to static helpers on EglRenderer
                // and VideoFileRenderer.
                EglRenderer.f((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.FrameListener) this.extra);
                return;
            case 20:
                EglRenderer.b((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.RenderListener) this.extra);
                return;
            case 21:
                VideoFileRenderer.d((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.arg, (VideoFrame) this.extra);
                return;
            case 22:
                loaders.EmojiHolder emojiHolder = (loaders.EmojiHolder) this.target;
                EmojiCallback emojiCallback = (EmojiCallback) this.arg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // A null holder is turned into a RuntimeException so it takes the same failure
                    // path as any other error: onFailed, then shutdown of the executor.
                    Holder holder = EmojiFontProvider.create(emojiHolder.context);
                    if (holder == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    Cache cache = holder.loader;
                    // The caller's pool is set on the cache under its lock before load is called,
                    // and the same pool is handed to the LoaderCallback.
                    synchronized (cache.lock) {
                        cache.executor = threadPoolExecutor;
                    }
                    holder.loader.load(new fonts.LoaderCallback(emojiCallback, threadPoolExecutor));
                } catch (Throwable t) {
                    emojiCallback.onFailed(t);
                    threadPoolExecutor.shutdown();
                }
                return;
            case 23:
                screenshare.ScreenShareHandler screenShareHandler = (screenshare.ScreenShareHandler) this.target;
                n7.i_2 activityHolder = (n7.i_2) this.arg;
                MainActivity activity = (MainActivity) activityHolder.p;
                share.ShareResultCallback shareResultCallback = (share.ShareResultCallback) this.extra;
                // Only a handler that is not finished clears the pending callback, stops the
                // screen-share service and fails the request with its message; this branch does
                // not set finished itself.
                if (!screenShareHandler.finished) {
                    ClassroomScreenShareService.pendingCallback = null;
                    Intent serviceIntent = new Intent(activity, ClassroomScreenShareService.class);
                    activity.stopService(serviceIntent);
                    shareResultCallback.fail("Dijeljenje zaslona nije pokrenuto. Poku\u0161ajte ponovno.");
                }
                return;
            case 24:
                screenshare.ScreenShareHandler screenShareHandler2 = (screenshare.ScreenShareHandler) this.target;
                String errorMessage = (String) this.extra;
                sa.o_2 methodResult = (sa.o_2) this.arg;
                // finished is set before replying, so later kind 23 or 24 runs on the same handler
                // skip their replies; a null errorMessage reports TRUE, and anything else reports
                // SCREEN_SHARE_UNAVAILABLE.
                if (!screenShareHandler2.finished) {
                    screenShareHandler2.finished = true;
                    if (errorMessage == null) {
                        methodResult.success(Boolean.TRUE);
                    } else {
                        methodResult.error("SCREEN_SHARE_UNAVAILABLE", errorMessage, null);
                    }
                }
                return;
            case 25:
                Function0 syncer = (Function0) this.target;
                SharePointClient client = (SharePointClient) this.arg;
                Activity activity2 = client.activity;
                sa.o_2 result2 = (sa.o_2) this.extra;
                try {
                    // Lets the checked AuthException be caught below.
                    if (false) {
                        throw (AuthException) null;
                    }
                    // The sync function runs on the calling thread, and its value is posted to the
                    // UI thread as UiTask kind 4.
                    Object value = syncer.invoke();
                    activity2.runOnUiThread(new ui.UiTask(4, result2, value));
                } catch (AuthException authError) {
                    activity2.runOnUiThread(new ui.UiTask(5, result2, authError));
                } catch (Exception e) {
                    activity2.runOnUiThread(new ResultRunnable(result2, 6));
                }
                return;
            case 26:
                requests.RequestHolder requestHolder = (requests.RequestHolder) this.target;
                String cachePath = (String) this.extra;
                requests.Request request = (requests.Request) this.arg;
                // The cache path is recorded on the linked component; a request entry, when
                // present, is stored under the request id and the state is marked dirty, and
                // refresh runs in both cases.
                requests.Component component = (requests.Component) requestHolder.link.target;
                requests.State state = component.state;
                component.path = cachePath;
                requests.Entry entry = request.getEntry();
                if (entry != null) {
                    requests.EntryRegistry registry2 = state.registry;
                    int id = request.getId();
                    registry2.store.entries.put(id, entry);
                    state.dirty = true;
                }
                state.refresh();
                return;
            default:
                ViewGroup viewGroup = (ViewGroup) this.target;
                View view = (View) this.arg;
                Transition transition = (Transition) this.extra;

                // Any kind without its own case ends the view's transition on the group and then
                // tells the owner's dispatcher the transition is complete; getClass throws early
                // on a null group.
                viewGroup.getClass();
                viewGroup.endViewTransition(view);

                Dispatcher dispatcher = (Dispatcher) transition.owner.dispatcher;
                dispatcher.complete(transition);
                return;
        }
    }

    /**
     * General constructor with kind last; the objects passed must match the types the chosen
     * branch casts them to.
     */
    public CallbackTask(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * The second parameter fills extra and the third fills arg, the reverse of the other
     * four-argument constructor, and a call whose second argument is statically a String resolves
     * here.
     */
    public CallbackTask(Object target, String extra, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.arg = arg;
    }
}
