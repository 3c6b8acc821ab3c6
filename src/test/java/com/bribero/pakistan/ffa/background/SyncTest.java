/*
 * Tests the background sync of requests queued while the server is down. Either the repeating
 * alarm's PullService or a screen refresh's PostService must send them. The queue and the cached
 * replies live in GlobalInstance's cache, which the tests read and clear directly. Services run by
 * calling onHandleIntent on the test thread. Earlier started-service intents are drained first, so
 * the next intent read is the one the step under test started.
 */
package com.bribero.pakistan.ffa.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.bribero.pakistan.ffa.notification.information_notification_new;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class SyncTest extends AppTest {

    /** Types a notification and confirms it while the server is down: the request waits in the queue. */
    private void queueWhileServerDown(Activity from, String text) {
        // Stopped before the form opens, so the send fails and the app keeps the request; the
        // server is started again at the end so the sync can reach it.
        StubServer.stop();
        information_notification_new form = start(new Intent(from, information_notification_new.class));
        ((EditText) form.findViewById(R.id.editText1)).setText(text);
        form.findViewById(R.id.btn_submit_request).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idle(500);
        // Exactly one queued request, so a later empty queue proves this request was sent.
        assertEquals(1, GlobalInstance.getInstance().getCache().getRequestList().size());
        StubServer.ensureStarted();
    }

    private boolean serverHolds(String text) {
        // Looks through the server's stored notifications for one whose body matches exactly.
        for (JsonElement n : StubServer.state().getAsJsonArray("notifications"))
            if (n.getAsJsonObject().get("body").getAsString().equals(text)) return true;
        return false;
    }

    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    @Test
    public void theAlarmSyncsTheQueueAndTheListsAndSaysSo() {
        HomeActivity home = login("so1", "so1pass");
        queueWhileServerDown(home, "Tube well broken");
        // Clearing all cached replies means that any reply found later came from this sync.
        GlobalInstance.getInstance().getCache().RemoveResponseAll();

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm repeats every 300 s, that is five minutes.
        assertEquals(300 * 1000, alarm.getIntervalMs());
        drainStartedServices();
        try {
            // Fires the alarm's PendingIntent as the system would; the idle after it delivers what
            // the PendingIntent starts.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PullService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, so the pull does its work on the test thread rather
        // than on a worker thread.
        Robolectric.buildIntentService(PullService.class, started).create().get().onHandleIntent(started);

        await(() -> serverHolds("Tube well broken") && GlobalInstance.getInstance().getCache().getRequestList().isEmpty());
        // getId rises above 0 only once a fetched reply is stored, as the no-connection test shows
        // with its 0.
        await(() -> GlobalInstance.getInstance().getCache().getResponse("fas/reviewlist").getId() > 0);
        assertTrue(GlobalInstance.getInstance().getCache().getResponse("meeting/openlist").getObjectDataToString().contains("Rana Iqbal"));
        assertTrue(GlobalInstance.getInstance().getCache().getResponse("demo/list").getObjectDataToString().contains("Ghulam Rasool"));
        assertTrue(GlobalInstance.getInstance().getCache().getResponse("notification/list").getObjectDataToString().contains("Tube well broken"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sync's summary is posted under notification id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("FFA data updated", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("posted on a channel", nm.getNotificationChannel(n.getChannelId()));
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aScreenThatFetchesStartsPostServiceWhichResendsTheQueue() {
        HomeActivity home = login("so1", "so1pass");
        queueWhileServerDown(home, "Rain since morning");
        assertFalse(serverHolds("Rain since morning"));
        drainStartedServices();
        information_notification list = start(new Intent(home, information_notification.class));
        // Gaining focus mimics a return to the screen, and the refresh tap then starts
        // PostService, which must resend the queue.
        list.onWindowFocusChanged(true);
        list.findViewById(R.id.action_bar_refresh).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PostService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(PostService.class, started).create().get().onHandleIntent(started);
        await(() -> serverHolds("Rain since morning") && GlobalInstance.getInstance().getCache().getRequestList().isEmpty());
    }

    @Test
    public void withoutAConnectionTheSyncSendsNothingAndSaysNothing() {
        login("so1", "so1pass");
        GlobalInstance.getInstance().getCache().RemoveResponseAll();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent pull = new Intent(app, PullService.class);
        Robolectric.buildIntentService(PullService.class, pull).create().get().onHandleIntent(pull);
        idle(500);
        // 0 means no reply was stored, since the cache was emptied first.
        assertEquals(0, GlobalInstance.getInstance().getCache().getResponse("meeting/openlist").getId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
    }
}
