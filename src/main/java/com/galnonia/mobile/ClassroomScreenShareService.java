/*
 * Keeps a screen-share session in the foreground. On start it creates a low-importance
 * notification channel on API 26 and later, then builds an ongoing notification whose tap reopens
 * MainActivity. After that it promotes the service to the foreground and publishes itself through
 * the static instance and sharing fields. Callers park a ShareResultCallback in pendingCallback
 * before starting the service. Every path reads and clears that callback before invoking it, so it
 * fires at most once: null means success, and a message means failure or interruption.
 */
package com.galnonia.mobile;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import compat.PermissionChecker;

import share.ShareResultCallback;

public final class ClassroomScreenShareService extends Service {
  /**
   * True only after the service reached the foreground in onStartCommand; reset in onDestroy.
   */
  public static boolean sharing;
  /**
   * Set by the caller before starting the service and consumed by whichever lifecycle path runs
   * first.
   */
  public static ShareResultCallback pendingCallback;
  public static ClassroomScreenShareService instance;

  public Notification notification;

  @Override
  public IBinder onBind(Intent intent) { return null; }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      NotificationManager manager = getSystemService(NotificationManager.class);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(new NotificationChannel(
          "galnonia_classroom_screen_share", "Dijeljenje zaslona učionice",
          NotificationManager.IMPORTANCE_LOW));
      }
      Intent openIntent = new Intent(this, MainActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // The request code equals the foreground notification id used below. FLAG_UPDATE_CURRENT
      // replaces the intent of an existing matching PendingIntent instead of adding a second one.
      PendingIntent openPending = PendingIntent.getActivity(
        this,
        9042,
        openIntent,
        PendingIntent.FLAG_UPDATE_CURRENT |
          PendingIntent.FLAG_IMMUTABLE);
      Notification built = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? new Notification.Builder(this, "galnonia_classroom_screen_share")
        : new Notification.Builder(this))
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle("Lumora učionica")
        .setContentText("Dijelite zaslon. Za prekid vratite se u učionicu.")
        .setContentIntent(openPending)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build();
      // This must come before instance, sharing and the success callback, so that a refused
      // foreground start lands in the catch and reports an error rather than success.
      startForegroundNotification(built);
      instance = this;
      sharing = true;
      ShareResultCallback callback = pendingCallback;
      pendingCallback = null;
      if (callback != null) callback.onResult(null);
      return START_NOT_STICKY;
    } catch (Exception exception) {
      ShareResultCallback callback = pendingCallback;
      pendingCallback = null;
      if (callback != null) callback.onResult("Dijeljenje zaslona nije dopušteno. Pokušajte ponovno iz otvorene učionice.");
      stopSelf();
      return START_NOT_STICKY;
    }
  }

  /**
   * On API 29 and later it passes a type mask; for example, with RECORD_AUDIO granted and CAMERA
   * denied on API 30, the type is media projection plus microphone. The notification field is
   * assigned only after startForeground returned.
   */
  public final void startForegroundNotification(Notification built) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Media projection, plus microphone and camera when those permissions are granted.
      int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
          type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
          type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
      }
      startForeground(9042, built, type);
    } else {
      startForeground(9042, built);
    }
    notification = built;
  }

  @Override
  public void onDestroy() {
    sharing = false;
    // Clears the static reference only if it still points to this object, so a newer instance is
    // not cleared by mistake.
    if (instance == this) instance = null;
    notification = null;
    ShareResultCallback callback = pendingCallback;
    pendingCallback = null;
    if (callback != null) callback.onResult("Dijeljenje zaslona je prekinuto.");
    // STOP_FOREGROUND_REMOVE also removes the ongoing notification.
    stopForeground(STOP_FOREGROUND_REMOVE);
    super.onDestroy();
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Removing the app's task from recents ends the share.
    stopSelf();
    super.onTaskRemoved(rootIntent);
  }
}
