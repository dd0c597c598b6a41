/*
 * Keeps a lecture recording in the foreground and lets the notification control it. A plain start
 * reads the mode extra, shows the notification, and reports to the static startCallback: null on
 * success, or a message on failure. Starts with the action pause or finish come from the
 * notification's own buttons; they are forwarded to LectureRecordingActivity.instance and leave
 * mode and the notification unchanged. Destroying the service or removing its task also stops the
 * activity's recording.
 */
package com.galnonia.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import app.sharepoint.MessageCallback;

public final class LectureRecordingService extends Service {
  /**
   * Set by the caller before starting the service; it is read and cleared before invoking, so it
   * fires at most once.
   */
  public static MessageCallback startCallback;
  public static LectureRecordingService instance;
  /**
   * Defaults to CAMERA; showNotification also checks for SCREEN when choosing the foreground
   * types.
   */
  public String mode = "CAMERA";

  @Override public IBinder onBind(Intent intent) { return null; }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent == null ? null : intent.getAction();
    // Action intents return before mode is touched, so a pause or finish tap does not reset the
    // recording mode.
    if (action != null) {
      switch (action) {
        case "pause":
          LectureRecordingActivity activity = LectureRecordingActivity.instance;
          if (activity != null) activity.togglePause();
          return START_NOT_STICKY;
        case "finish":
          activity = LectureRecordingActivity.instance;
          if (activity != null) activity.stopRecording();
          return START_NOT_STICKY;
      }
    }
    // A missing intent or a missing extra both give CAMERA.
    mode = intent == null ? "CAMERA" : intent.getStringExtra("mode");
    if (mode == null) mode = "CAMERA";
    try {
      instance = this;
      showNotification(false);
      MessageCallback callback = startCallback;
      startCallback = null;
      if (callback != null) callback.invoke(null);
      return START_NOT_STICKY;
    } catch (Exception exception) {
      // On failure the static reference is cleared, so no one sees a service that never reached
      // the foreground.
      instance = null;
      MessageCallback callback = startCallback;
      startCallback = null;
      if (callback != null) callback.invoke("Dozvole za snimanje nisu dostupne. Pokušajte iz otvorene aplikacije.");
      stopSelf();
      return START_NOT_STICKY;
    }
  }

  /**
   * Called with false on start; calling startForeground again with the same id replaces the shown
   * notification, so the same method can switch its text and pause label between active and
   * paused.
   */
  public final void showNotification(boolean paused) {
    NotificationManager manager = getSystemService(NotificationManager.class);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(new NotificationChannel("galnonia_lecture_recorder",
        "Snimanje predavanja", NotificationManager.IMPORTANCE_LOW));
    }
    // Each of the three PendingIntents has its own request code, so under FLAG_UPDATE_CURRENT none
    // replaces another.
    PendingIntent open = PendingIntent.getActivity(this, 9043,
      new Intent(this, LectureRecordingActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP),
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
      ? new Notification.Builder(this, "galnonia_lecture_recorder") : new Notification.Builder(this))
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle("Lumora · snimanje predavanja")
      .setContentText(paused
        ? "Snimanje je pauzirano." : "Snimanje je aktivno. Dodirnite za pregled.")
      .setOngoing(true).setOnlyAlertOnce(true).setContentIntent(open)
      .addAction(new Notification.Action.Builder(null, paused ? "Nastavi" : "Pauza",
        PendingIntent.getService(this, 9044,
          new Intent(this, LectureRecordingService.class).setAction("pause"),
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build())
      .addAction(new Notification.Action.Builder(null, "Završi",
        PendingIntent.getService(this, 9045,
          new Intent(this, LectureRecordingService.class).setAction("finish"),
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
    Notification notification = builder.build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // 0x20 media projection, 0x40 camera, 0x80 microphone.
      int type = "CAMERA".equals(mode) ? 0 : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        if (!"SCREEN".equals(mode)) type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
      }
      startForeground(9043, notification, type);
    } else startForeground(9043, notification);
  }

  @Override public void onDestroy() {
    if (instance == this) instance = null;
    LectureRecordingActivity activity = LectureRecordingActivity.instance;
    // Stopping the service also ends the recording in the activity, if one exists.
    if (activity != null) activity.stopRecording();
    stopForeground(STOP_FOREGROUND_REMOVE);
    super.onDestroy();
  }

  @Override public void onTaskRemoved(Intent rootIntent) {
    // Removing the app's task from recents stops the recording and then the service.
    LectureRecordingActivity activity = LectureRecordingActivity.instance;
    if (activity != null) activity.stopRecording();
    stopSelf();
    super.onTaskRemoved(rootIntent);
  }
}
