/*
 * Drives the galnonia/screen_share channel through AppHost and plays Android's side of
 * ClassroomScreenShareService by hand with Robolectric's ServiceController. Each test decides when
 * the service is created, started or destroyed. A start only queues a service start and stays
 * unanswered until one of two things happens: the service runs its start command and reports back,
 * or a 10 second timeout on the main looper answers it and stops the service. The service keeps
 * its state in the static fields sharing, pendingCallback and instance, which outlive a single
 * test.
 */
package com.galnonia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The galnonia/screen_share channel (ChannelDispatcher kind 20) and ClassroomScreenShareService. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    /**
     * Every request in this class goes to this channel name.
     */
    private static final String CHANNEL = "galnonia/screen_share";
    private AppHost app;

    /**
     * Runs both before and after each test because the statics survive between tests. A leftover
     * pending callback or sharing flag would make the next start answer busy or true straight
     * away.
     */
    @Before
    @After
    public void resetStatics() {
        ClassroomScreenShareService.sharing = false;
        ClassroomScreenShareService.pendingCallback = null;
        ClassroomScreenShareService.instance = null;
    }

    /** Takes the service start `start` asked for and runs it as Android would. */
    private ServiceController<ClassroomScreenShareService> startedService() {
        // Robolectric's getNextStartedService also removes the intent from the queue. That is why
        // later null checks on this queue prove that no second start was asked for.
        Intent intent = shadowOf(app.activity).getNextStartedService();
        assertNotNull("start did not start the service", intent);
        assertEquals(ClassroomScreenShareService.class.getName(), intent.getComponent().getClassName());
        // create() runs only onCreate. The caller picks what follows: startCommand, destroy or
        // nothing. This is how the tests model a service that reports, is killed first or never
        // reports.
        return Robolectric.buildService(ClassroomScreenShareService.class, intent).create();
    }

    /**
     * Every unavailable answer shares this outcome and code. Only the message differs, and it
     * shows which path produced the answer.
     */
    private static void assertUnavailable(sa.o_2 reply, String message) {
        assertEquals("error", reply.outcome);
        assertEquals("SCREEN_SHARE_UNAVAILABLE", reply.errorCode);
        assertEquals(message, reply.errorMessage);
    }

    /**
     * The first start is sent and left pending. It is answered only once the service's start
     * command runs and AppHost.idle() lets the report through. A second start during that time is
     * answered busy at once. A start while sharing answers true and queues no new service start.
     */
    @Test
    public void startRunsServiceInForegroundAndAnswersOnceBusyWhilePendingTrueWhileSharing() throws Exception {
        app = AppHost.start();
        // With both permissions granted, the foreground type carries three bits. In the update
        // test nothing is granted at start and only 0x20 is set.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        sa.o_2 first = app.send(CHANNEL, "start", null);
        AppHost.idle();
        assertFalse("start answered before the service reported", first.isAnswered());

        sa.o_2 busy = app.send(CHANNEL, "start", null);
        assertEquals("error", busy.outcome);
        assertEquals("SCREEN_SHARE_BUSY", busy.errorCode);

        // startCommand(0, 1) makes the service go foreground and report. idle() then lets that
        // report reach the pending reply on the main looper.
        ClassroomScreenShareService service = startedService().startCommand(0, 1).get();
        AppHost.idle();
        assertEquals("success", first.outcome);
        assertEquals(Boolean.TRUE, first.result);
        assertTrue(ClassroomScreenShareService.sharing);
        assertSame(service, ClassroomScreenShareService.instance);
        assertNull("busy start started a second service", shadowOf(app.activity).getNextStartedService());

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(9042, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("galnonia_classroom_screen_share", shown.getChannelId());
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        // The bits follow what is granted: 0x20 is set in every case here, 0x40 comes with CAMERA
        // (see the update test), and 0x80 with RECORD_AUDIO.
        assertEquals(0x20 | 0x80 | 0x40, service.getForegroundServiceType());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("galnonia_classroom_screen_share"));
        // The manager holds the very Notification object startForeground was given, under the same
        // id.
        assertSame(shown, shadowOf(manager).getNotification(9042));

        // Sharing is already true, so this start answers true without going near the service
        // queue.
        sa.o_2 again = app.call(CHANNEL, "start", null);
        assertEquals(Boolean.TRUE, again.result);
        assertNull("start while sharing started the service again", shadowOf(app.activity).getNextStartedService());

        // The 10 s timeout of the first start finds it settled: no second answer, service kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(app.activity).getNextStoppedService());
        assertTrue(ClassroomScreenShareService.sharing);
    }

    /**
     * update answers unavailable when no service is running and when startForeground throws.
     * Otherwise it reposts the running service's own notification.
     */
    @Test
    public void updateRepostsRunningNotificationOrAnswersUnavailable() throws Exception {
        app = AppHost.start();
        // The same message is expected before any service exists and after startForeground
        // refuses.
        String message = "Vratite se u učionicu pa ponovno uključite dijeljenje.";
        assertUnavailable(app.call(CHANNEL, "update", null), message);

        app.send(CHANNEL, "start", null);
        ClassroomScreenShareService service = startedService().startCommand(0, 1).get();
        AppHost.idle();
        // No permission is granted yet, so only 0x20 is set.
        assertEquals(0x20, service.getForegroundServiceType());
        Notification shown = service.notification;
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Cancelling first means finding the notification again under 9042 proves update posted it
        // anew. assertSame proves it reused service.notification.
        manager.cancel(9042);

        // The foreground type is worked out again from what is granted now.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sa.o_2 update = app.call(CHANNEL, "update", null);
        assertEquals(Boolean.TRUE, update.result);
        assertSame(shown, shadowOf(manager).getNotification(9042));
        assertEquals(0x20 | 0x40, service.getForegroundServiceType());

        // The shadow makes the next startForeground throw. update turns that into an unavailable
        // answer, not a failed call.
        shadowOf(service).setThrowInStartForeground(new IllegalStateException("refused"));
        assertUnavailable(app.call(CHANNEL, "update", null), message);
    }

    /**
     * stop only asks Android to stop the service. The statics are cleared when the service is
     * destroyed, which the test triggers itself with controller.destroy().
     */
    @Test
    public void stopStopsServiceAndItsDestroyEndsSharing() throws Exception {
        app = AppHost.start();
        app.send(CHANNEL, "start", null);
        ServiceController<ClassroomScreenShareService> controller = startedService().startCommand(0, 1);
        AppHost.idle();

        sa.o_2 stop = app.call(CHANNEL, "stop", null);
        assertEquals(Boolean.TRUE, stop.result);
        Intent stopped = shadowOf(app.activity).getNextStoppedService();
        assertEquals(ClassroomScreenShareService.class.getName(), stopped.getComponent().getClassName());

        controller.destroy();
        assertFalse(ClassroomScreenShareService.sharing);
        assertNull(ClassroomScreenShareService.instance);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        // After destroy there is no instance left to repost, so update answers error.
        assertEquals("error", app.call(CHANNEL, "update", null).outcome);
    }

    /**
     * The timeout fires at 10 s and not earlier. At 9.9 s the start is still pending and nothing
     * is stopped. 0.1 s later the start is answered unavailable and the service is stopped.
     */
    @Test
    public void serviceThatDoesNotReportIn10SecondsIsStoppedAndStartUnavailable() throws Exception {
        app = AppHost.start();
        sa.o_2 start = app.send(CHANNEL, "start", null);
        ServiceController<ClassroomScreenShareService> late = startedService();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900));
        assertFalse(start.isAnswered());
        assertNull(shadowOf(app.activity).getNextStoppedService());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertUnavailable(start, "Dijeljenje zaslona nije pokrenuto. Pokušajte ponovno.");
        assertNotNull("timeout did not stop the service", shadowOf(app.activity).getNextStoppedService());

        // A new start is not busy; the service coming up late answers it, not the timed-out one.
        sa.o_2 retry = app.send(CHANNEL, "start", null);
        assertFalse(retry.isAnswered());
        // The service built for the timed-out start only now runs its start command. Its report
        // goes to whichever start is pending now, which is the retry.
        late.startCommand(0, 1);
        AppHost.idle();
        assertEquals(Boolean.TRUE, retry.result);
    }

    /**
     * Covers two ways a service ends without sharing. Each answers the pending start once. The
     * later 10 s idle runs the timeout against a reply that is already answered.
     */
    @Test
    public void serviceThatCannotShareAnswersPendingStartUnavailableOnce() throws Exception {
        app = AppHost.start();
        // Destroyed before its start command: the pending start is told sharing was interrupted.
        sa.o_2 start = app.send(CHANNEL, "start", null);
        startedService().destroy();
        AppHost.idle();
        assertUnavailable(start, "Dijeljenje zaslona je prekinuto.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The start was already answered, so its timeout stops no service.
        assertNull(shadowOf(app.activity).getNextStoppedService());

        // The system refuses the foreground start: the service stops itself and answers.
        sa.o_2 refused = app.send(CHANNEL, "start", null);
        ServiceController<ClassroomScreenShareService> controller = startedService();
        shadowOf(controller.get()).setThrowInStartForeground(new IllegalStateException("not allowed"));
        controller.startCommand(0, 1);
        AppHost.idle();
        assertUnavailable(refused, "Dijeljenje zaslona nije dopušteno. Pokušajte ponovno iz otvorene učionice.");
        // After the refused startForeground the service called stopSelf, and the statics stay
        // cleared.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(ClassroomScreenShareService.sharing);
        assertNull(ClassroomScreenShareService.instance);
        // Letting the timeout pass runs it against the reply that was already answered
        // unavailable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
