/*
 * Gathers many small callback, provider and flow implementations on one class, and each member
 * casts [target] to the type it needs and forwards to it. So an instance only supports the members
 * whose cast matches the target its constructor stored. [collect] uses [kind] to choose between
 * forwarding a wrapped flow and running a stored collector block. [appResult] merges states into a
 * shared state flow with a compare-and-set loop. The loader callbacks report DASH manifest load
 * events to the source's dispatcher. On completion they reconcile the old and new manifests,
 * detect stale dynamic manifests, then resolve a UTC offset before the manifest is processed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch

import adapters.MultiAdapter

import android.content.Context
import android.os.SystemClock
import android.view.MenuItem

import androidx.lifecycle.j0_2

import availability.ServiceAvailability
import availability.ServiceVersion

import binder.BaseProxy

import ta.q as Result

import clients.PlatformClient

import collectors.ForwardingCollector

import com.valsaza.webrtc.audio.LocalAudioTrack
import com.dexterous.flutterlocalnotifications.g_2
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity

import common.ParserException

import crypto.EnginePolicy
import crypto.EngineWrapper

import dash.DashSource
import dash.Iso8601Parser

import datasource.CleartextNotPermittedException
import datasource.DataSourceException

import factories.Factory

import gmsapi.ListenerKey
import gmsapi.Notifier
import gmsapi.RemoteCall

import gmsbase.BaseServiceClient

import gmsclient.ListenerBinding
import gmsclient.ListenerDispatcher
import gmsclient.ParcelWriter
import gmsclient.ResultCallback
import gmsclient.ServiceClient
import gmsclient.ServiceProxy


import handles.ClientHandle

import holders.ValueHolder

import io.flutter.embedding.engine.renderer.l_2

import java.io.FileNotFoundException
import java.io.IOException
import java.security.Provider
import java.security.Security
import java.util.Collections
import java.util.concurrent.CountDownLatch

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.internal.SafeCollector

import listeners.PositionListener

import loader.LoadErrorAction
import loader.Loadable
import loader.Loader
import loader.LoaderCallback
import loader.ParsingLoadable
import loader.UnexpectedLoaderException

import manifest.DashManifest

import menu.CascadingPopup
import menu.MenuBuilder
import menu.MenuInfo
import menu.MenuItemImpl

import options.ClientOptions

import org.webrtc.AudioTrackSink

import persistence.SchemaManager

import providers.InstanceProvider

import requests.ServiceRequest
import requests.ServiceResult

import results.ActivityResult
import results.ResultCallback as ActivityResultCallback

import scanner.ScanResultProcessor
import scanner.ScanResultTask

import source.LoadEventInfo
import source.ManifestStaleException

import store.Data
import store.Final
import store.ReadException
import store.State
import store.StoreEvent
import store.StoreEventHandler
import store.UnInitialized

import support.Checks
import support.HoverRunnable
import support.Preconditions

import surfaces.RenderSurface
import surfaces.RendererSurface

import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskCompletionSource
import tasks.TaskExecutors

import text.Subtitle

import timing.XsDateTimeParser

import tracks.AudioTrackSource

import util.Log
import util.Util

import widget.MenuItemHoverListener
import widget.OffsetListener
import widget.StateListener

// Implements many small callbacks on one class; [target] holds the object each member works on,
// and [kind] picks the behaviour where one member serves several uses.
class MultiDispatcher :
    Flow<Any?>,
    g_2,
    ActivityResultCallback,
    RemoteCall,
    Notifier,
    Factory,
    Subtitle,
    MenuItemHoverListener,
    RenderSurface,
    AudioTrackSource,
    PositionListener,
    StateListener,
    OnCompleteListener,
    OffsetListener,
    LoaderCallback,
    EnginePolicy,
    StoreEventHandler {
  /**
   * Only collect reads this: 1 means target is a Flow, and any other value means target is a
   * suspend collector block.
   */
  val kind: Int
  var target: Any? = null

  /**
   * Sets up the holder that appResult reads and merges into, starting in UnInitialized.
   */
  constructor() {
    kind = 24
    target = MutableStateFlow(UnInitialized as State)
  }

  constructor(kind: Int, target: Any?) {
    this.kind = kind
    this.target = target
  }

  /**
   * Leaves target null, so only members that accept a null target can be used, such as
   * createClient, which then takes the platform client path.
   */
  constructor(kind: Int) {
    this.kind = kind
  }

  /**
   * Stores the block so that collect runs it against a SafeCollector.
   */
  constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
    kind = 23
    target = block
  }

  /** The cached state; assigning merges the new state in, keeping the newer version of loaded data. */
  var appResult: State
    get() = (target as MutableStateFlow<State>).value
    set(update) {
      // Retries until the compare-and-set succeeds, so a concurrent write between reading and
      // setting is merged again instead of being overwritten.
      val box = target as MutableStateFlow<State>
      while (true) {
        val current = box.value
        // For example, current Data version 3 with update version 5 gives the update, and update
        // version 2 keeps the current value. Final is never replaced, while ReadException or
        // UnInitialized take any update.
        val merged =
            when (current) {
              is ReadException, UnInitialized -> update
              is Data -> if (update.version > current.version) update else current
              is Final -> current
            }
        if (box.compareAndSet(current, merged)) break
      }
    }

  override suspend fun collect(collector: FlowCollector<Any?>) {
    when (kind) {
      // Collects the wrapped flow through a forwarding collector.
      1 -> (target as Flow<Any?>).collect(ForwardingCollector(collector, 0))
      else -> {
        // The finally block releases the collector even when the block throws or is cancelled.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
          (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
          safeCollector.releaseIntercepted()
        }
      }
    }
  }

  /**
   * Null options, or a mode other than 0, give a PlatformClient with mode 1 on the application
   * context. Mode 0 checks service availability first, and an exception from the check counts as
   * unavailable.
   */
  fun createClient(context: Context): ClientHandle {
    val options = target as ClientOptions?
    if (options != null && options.mode == 0) {
      val available =
          try {
            ServiceAvailability.INSTANCE.check(context, ServiceVersion.MIN_VERSION) == 0
          } catch (e: Exception) {
            false
          }
      val client: Any = if (available) MultiAdapter(context) else PlatformClient(context, 0)
      return ClientHandle(15, client)
    }
    return ClientHandle(15, PlatformClient(context.applicationContext, 1))
  }

  override fun onStateChanged(state: Int) {}

  /**
   * Writes the request, the callback binder and a null string in that order, because a Parcel is
   * read back in the same sequence. It sends them as one-way transaction 63, and the reply
   * completes source through ResultCallback.
   */
  override fun accept(client: Any?, completionSource: Any?) {
    val source = completionSource as TaskCompletionSource
    val serviceClient: BaseServiceClient = client as ServiceClient
    val request = target as ServiceRequest
    val service: BaseProxy = serviceClient.getService() as ServiceProxy
    val callback = ResultCallback(0, source)
    val parcel = service.obtainParcel()
    ParcelWriter.writeParcelable(parcel, request)
    parcel.writeStrongBinder(callback)
    parcel.writeString(null)
    service.transactOneway(parcel, 63)
  }

  override fun onPositionChanged(position: Int) {}

  override fun handle(event: StoreEvent): Any? = (target as (StoreEvent) -> Any?)(event)

  /**
   * Together with getEventTimeCount, getEventTime and getCues this describes a single cue list
   * starting at time 0. A negative time yields index 0, the first event, and any time from 0
   * onwards yields -1, meaning no later event.
   */
  override fun getNextEventTimeIndex(timeUs: Long): Int {
    if (timeUs < 0L) {
      return 0
    }
    return -1
  }

  /**
   * The scan result is processed on the processor's own executor, and only the success listener is
   * tied to the main thread. The failure listener is registered without an executor.
   */
  override fun onResult(result: Any?) {
    val activityResult = result as ActivityResult
    val activity: Context = target as GmsDocumentScanningDelegateActivity
    val applicationContext = activity.applicationContext
    val processor = ScanResultProcessor(applicationContext)
    val resultCode = activityResult.resultCode
    val data = activityResult.data
    val completionSource = TaskCompletionSource()
    ScanResultProcessor.EXECUTOR.execute(ScanResultTask(processor, resultCode, data, completionSource))
    val successListener = j0_2(3, activity)
    val task = completionSource.task
    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener)
    task.addOnFailureListener(MultiAdapter(8, activity))
  }

  override fun removeSink(sink: AudioTrackSink) {
    (target as LocalAudioTrack).removeSink(sink)
  }

  override fun getEventTime(index: Int): Long {
    // Only index 0 exists, because getEventTimeCount returns 1.
    Checks.checkArgument(index == 0)
    return 0L
  }

  /**
   * Builds a new SchemaManager on each call, using the current schema version and the context
   * supplied by the provider.
   */
  override fun get(): Any {
    val context = (target as InstanceProvider).get() as Context
    val schemaVersion: Int = SchemaManager.SCHEMA_VERSION
    return SchemaManager(schemaVersion, context, "com.google.android.datatransport.events")
  }

  override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
    (target as CascadingPopup).hoverHandler.removeCallbacksAndMessages(menu)
  }

  override fun getCues(timeUs: Long): List<*> {
    if (timeUs >= 0L) {
      // From time 0 onwards the whole stored list is active, and before 0 nothing is.
      return target as List<*>
    }
    return Collections.EMPTY_LIST
  }

  override fun id(): String {
    val id = (target as LocalAudioTrack).id()
    // A null id from the track becomes an empty string, so callers always get a non-null value.
    return id ?: ""
  }

  override fun j() {
    (target as Result).error("permissionRequestInProgress", "Another permission request is already in progress", null)
  }

  /**
   * Builds the event info from the data source's last request, decides whether to retry, and
   * reports the error with wasCanceled set to true exactly when no retry follows.
   */
  override fun onLoadError(
      loadable: Loadable,
      elapsedRealtimeMs: Long,
      loadDurationMs: Long,
      error: IOException,
      errorCount: Int,
  ): LoadErrorAction {
    val parsingLoadable = loadable as ParsingLoadable
    val source = target as DashSource
    val dataSource = parsingLoadable.dataSource
    val loadEventInfo =
        LoadEventInfo(
            parsingLoadable.dataSpec,
            dataSource.lastOpenedUri,
            dataSource.lastResponseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            dataSource.bytesRead,
        )
    val dataType = parsingLoadable.type
    // Errors that retrying cannot fix end the load; anything else retries with a growing delay.
    var cause: Throwable? = error
    // Walks the whole cause chain, so a non-retriable error wrapped inside another exception still
    // stops retries.
    while (cause != null) {
      if (cause is ParserException ||
          cause is FileNotFoundException ||
          cause is CleartextNotPermittedException ||
          cause is UnexpectedLoaderException ||
          cause is DataSourceException && cause.reason == 2008) {
        break
      }
      cause = cause.cause
    }
    // A null cause means nothing fatal was found, so the delay grows with the error count. For
    // example, count 1 gives 0 ms, count 3 gives 2000 ms and count 7 gives min(6000, 5000) = 5000
    // ms.
    val retryDelayMs = if (cause == null) Math.min((errorCount - 1) * 1000, 5000).toLong() else TIME_UNSET
    val action =
        if (retryDelayMs == TIME_UNSET) {
          Loader.DONT_RETRY_FATAL
        } else {
          LoadErrorAction(0, retryDelayMs, false)
        }
    val wasCanceled = !action.isRetry()
    source.manifestEventDispatcher.loadError(loadEventInfo, dataType, error, wasCanceled)
    return action
  }

  /**
   * Marks the registration inactive and reads its key under the registration's lock, so the two
   * steps are seen together. The removal itself runs outside the lock and is skipped when no key
   * was stored.
   */
  override fun notifyListener(listener: Any?) {
    listener as ServiceResult
    val registration = (target as ListenerBinding).registration
    val key =
        synchronized(registration) {
          registration.active = false
          (registration.holder as ValueHolder).value as ListenerKey?
        }
    if (key != null) {
      (registration.dispatcher as ListenerDispatcher).removeListener(key, 2441)
    }
  }

  override fun onNotifyListenerFailed() {}

  override fun getEventTimeCount(): Int = 1

  /**
   * Clears all pending hover callbacks, then looks up the hovered menu among the showing menus by
   * identity. It returns early if that menu is not showing.
   */
  override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItemImpl) {
    val popup = target as CascadingPopup
    val handler = popup.hoverHandler
    handler.removeCallbacksAndMessages(null)
    val showingMenus = popup.showingMenus
    val size = showingMenus.size
    var index = 0
    while (true) {
      if (index >= size) {
        index = -1
        break
      }
      if (menu === (showingMenus[index] as MenuInfo).menu) {
        break
      }
      index++
    }
    if (index == -1) {
      return
    }
    // Takes the menu after the hovered one, or null if the hovered menu is the last one showing.
    index++
    val nextInfo = if (index < showingMenus.size) showingMenus[index] as MenuInfo else null
    // Posts the runnable 200 ms ahead with menu as its token, so onItemHoverExit can cancel it by
    // that same token.
    handler.postAtTime(HoverRunnable(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L)
  }

  override fun onLoadStarted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, retryCount: Int) {
    val parsingLoadable = loadable as ParsingLoadable
    val source = target as DashSource
    val loadEventInfo =
        if (retryCount == 0) {
          LoadEventInfo(parsingLoadable.dataSpec, elapsedRealtimeMs)
        } else {
          val dataSource = parsingLoadable.dataSource
          LoadEventInfo(
              parsingLoadable.dataSpec,
              dataSource.lastOpenedUri,
              dataSource.lastResponseHeaders,
              elapsedRealtimeMs,
              loadDurationMs,
              dataSource.bytesRead,
          )
        }
    source.manifestEventDispatcher.loadStarted(
        loadEventInfo, parsingLoadable.type, -1, null, 0, null, TIME_UNSET, TIME_UNSET, retryCount)
  }

  override fun addSink(sink: AudioTrackSink) {
    (target as LocalAudioTrack).addSink(sink)
  }

  override fun attachToRenderer(renderer: l_2) {
    (target as RendererSurface).renderer = renderer
  }

  /**
   * Cancellation is handed straight to the source, whatever the value of released.
   */
  override fun onLoadCanceled(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
    val parsingLoadable = loadable as ParsingLoadable
    (target as DashSource).onManifestLoadCanceled(parsingLoadable, elapsedRealtimeMs, loadDurationMs)
  }

  override fun t(granted: Boolean) {
    (target as Result).success(granted)
  }

  override fun detachFromRenderer() {
    (target as RendererSurface).renderer = null
  }

  override fun onComplete(task: Task) {
    (target as CountDownLatch).countDown()
  }

  override fun getInstance(algorithm: String): Any {
    val wrapper = target as EngineWrapper
    // Providers are tried in this order, and names with no installed provider are skipped.
    val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
    val providers = ArrayList<Provider>()
    for (i in 0 until 2) {
      val provider = Security.getProvider(providerNames[i])
      if (provider != null) {
        providers.add(provider)
      }
    }
    var firstError: Exception? = null
    // Returns the result from the first provider that succeeds, and exceptions from the others are
    // caught here.
    for (provider in providers) {
      try {
        return wrapper.getInstance(algorithm, provider)
      } catch (e: Exception) {
        if (firstError == null) {
          firstError = e
        }
      }
    }
    // None of the preferred providers worked; fall back to the default lookup.
    return wrapper.getInstance(algorithm, null)
  }

  override fun onOffsetChanged(position: Int, offset: Float) {}

  /**
   * Reports the completed load, reconciles the new manifest with the old one, and either schedules
   * a reload, records a fatal error, or installs the manifest and then resolves timing or
   * processes it.
   */
  override fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long) {
    val parsingLoadable = loadable as ParsingLoadable
    val source = target as DashSource
    val dataSource = parsingLoadable.dataSource
    val loadEventInfo =
        LoadEventInfo(
            parsingLoadable.dataSpec,
            dataSource.lastOpenedUri,
            dataSource.lastResponseHeaders,
            elapsedRealtimeMs,
            loadDurationMs,
            dataSource.bytesRead,
        )
    source.manifestEventDispatcher.loadCompleted(loadEventInfo, parsingLoadable.type)
    val newManifest = parsingLoadable.result as DashManifest
    val oldManifest = source.manifest
    val oldPeriodCount = if (oldManifest == null) 0 else oldManifest.periods.size
    val newFirstPeriodStartMs = newManifest.getPeriod(0).startMs
    var removedPeriodCount = 0
    // Counts the old periods that start before the new first period. For example, old starts of 0,
    // 10 and 20 against a new first start of 20 give 2.
    while (removedPeriodCount < oldPeriodCount &&
        source.manifest.getPeriod(removedPeriodCount).startMs < newFirstPeriodStartMs) {
      removedPeriodCount++
    }
    if (newManifest.dynamic) {
      var isManifestStale = false
      // If more old periods remain than the new manifest holds, the new one lags behind, for
      // example 3 old periods minus 1 removed leaves 2, which is more than 1 new period.
      if (oldPeriodCount - removedPeriodCount > newManifest.periods.size) {
        Log.w("DashMediaSource", "Loaded out of sync manifest")
        isManifestStale = true
      } else {
        val expiredPublishTimeUs = source.expiredManifestPublishTimeUs
        // Publish time is in milliseconds and the expired mark is in microseconds, hence the
        // multiplication by 1000 before comparing.
        if (expiredPublishTimeUs != TIME_UNSET && newManifest.publishTimeMs * 1000L <= expiredPublishTimeUs) {
          Log.w(
              "DashMediaSource",
              "Loaded stale dynamic manifest: " +
                  newManifest.publishTimeMs +
                  ", " +
                  source.expiredManifestPublishTimeUs)
          isManifestStale = true
        }
      }
      if (isManifestStale) {
        // The post-increment compares the attempt count from before this reload. After the
        // increment, attempt 1 waits 0 ms, attempt 2 waits 1000 ms, and the delay is capped at
        // 5000 ms.
        if (source.staleManifestReloadAttempt++ <
            source.loadErrorHandlingPolicy.getMinimumLoadableRetryCount(parsingLoadable.type)) {
          val retryDelayMs = Math.min((source.staleManifestReloadAttempt - 1) * 1000, 5000).toLong()
          source.handler.postDelayed(source.refreshManifestRunnable, retryDelayMs)
          return
        }
        // Once retries run out, the fatal error is recorded and the old manifest is kept.
        source.manifestFatalError = ManifestStaleException()
        return
      }
      // A fresh dynamic manifest resets the stale counter, so later stale loads get the full
      // number of retries again.
      source.staleManifestReloadAttempt = 0
    }
    source.manifest = newManifest
    // A pending load stays pending only for dynamic manifests.
    source.manifestLoadPending = newManifest.dynamic and source.manifestLoadPending
    source.manifestLoadStartTimestampMs = elapsedRealtimeMs - loadDurationMs
    source.manifestLoadEndTimestampMs = elapsedRealtimeMs
    // Advances the first period id by the number of dropped periods, so the remaining periods keep
    // their ids.
    source.firstPeriodId += removedPeriodCount
    synchronized(source.manifestUriLock) {
      // Updates the URI only when this load was for the current manifest URI. It prefers the
      // manifest's own location and falls back to the last opened URI.
      if (parsingLoadable.dataSpec.uri.equals(source.manifestUri)) {
        val location = source.manifest.location
        source.manifestUri = location ?: Preconditions.checkNotNull(parsingLoadable.dataSource.lastOpenedUri)
      }
    }
    val manifest = source.manifest
    // Only dynamic manifests with no known clock offset need a UTC offset. Each branch either sets
    // it right away or hands off resolution, and then returns before the final processManifest
    // call.
    if (manifest.dynamic && source.elapsedRealtimeOffsetMs == TIME_UNSET) {
      val utcTiming = manifest.utcTiming
      if (utcTiming == null) {
        source.loadNtpTimeOffset()
        return
      }
      val scheme = utcTiming.schemeIdUri
      if (scheme == "urn:mpeg:dash:utc:direct:2014" || scheme == "urn:mpeg:dash:utc:direct:2012") {
        try {
          // The offset is the server time taken from the manifest minus the local time at which
          // the load ended.
          source.elapsedRealtimeOffsetMs = Util.parseXsDateTime(utcTiming.value) - source.manifestLoadEndTimestampMs
          source.processManifest(true)
        } catch (e: ParserException) {
          source.onUtcTimestampResolutionError(e)
        }
      } else if (scheme == "urn:mpeg:dash:utc:http-iso:2014" || scheme == "urn:mpeg:dash:utc:http-iso:2012") {
        source.resolveUtcTimingElementHttp(utcTiming, Iso8601Parser())
      } else if (scheme == "urn:mpeg:dash:utc:http-xsdate:2014" ||
          scheme == "urn:mpeg:dash:utc:http-xsdate:2012") {
        source.resolveUtcTimingElementHttp(utcTiming, XsDateTimeParser())
      } else if (scheme == "urn:mpeg:dash:utc:ntp:2014" || scheme == "urn:mpeg:dash:utc:ntp:2012") {
        source.loadNtpTimeOffset()
      } else {
        source.onUtcTimestampResolutionError(IOException("Unsupported UTC timing scheme"))
      }
      return
    }
    source.processManifest(true)
  }

  companion object {
    /**
     * Sentinel meaning no time is set. onLoadError uses it to mean no retry, and loadStarted
     * receives it for both media times.
     */
    private const val TIME_UNSET = -9223372036854775807L

    /** Whether [c] is '0' to '9', '#' or '*'. */
    @JvmStatic
    fun isDialableChar(c: Int): Boolean {
      return 48 <= c && c <= 57 || c == 35 || c == 42
    }
  }
}
