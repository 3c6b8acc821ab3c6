/*
 * Checks same-day reminders from the meeting and field-day list screens. openTwice opens a list
 * screen and taps refresh twice. Each time it waits for the cached response of the worker path to
 * get a newer id. The first fetch only fills the cache and must post nothing; after the second,
 * notification 0 is returned, or null. Tests move the first meeting's date to another day or set
 * it to JSON null, to show that neither posts a reminder.
 */
package com.bribero.pakistan.ffa.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.demo.development;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.bribero.pakistan.ffa.notification.information_notification;

import com.google.gson.JsonNull;

import org.junit.Test;

import stubserver.StubServer;

public class ReminderTest extends AppTest {

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Opens the screen and, once its window has focus, taps refresh. */
    private void open(HomeActivity home, Class<? extends Activity> list) {
        // Starts the list screen as a new activity from the home screen, so each call builds a
        // fresh screen.
        Activity screen = start(new Intent(home, list));
        screen.onWindowFocusChanged(true);
        screen.findViewById(R.id.action_bar_refresh).performClick();
    }

    /** Opens the list screen twice: the first fetch fills the cache, the next one checks it for today. */
    private Notification openTwice(HomeActivity home, Class<? extends Activity> list, String worker) {
        open(home, list);
        await(() -> GlobalInstance.getInstance().getCache().getResponse(worker).getId() > 0);
        assertNull(shadowOf(nm()).getNotification(0));
        // The id is captured so that the second wait needs a strictly newer cached response, not
        // the one left by the first fetch.
        int before = GlobalInstance.getInstance().getCache().getResponse(worker).getId();
        open(home, list);
        await(() -> GlobalInstance.getInstance().getCache().getResponse(worker).getId() > before);
        return shadowOf(nm()).getNotification(0);
    }

    @Test
    public void todaysMeetingReminds() {
        Notification n = openTwice(login("so1", "so1pass"), farmer_meeting.class, "meeting/openlist");
        assertEquals("You have a Meeting", n.tickerText.toString());
        // The notification must name a channel that exists; Android 8 and later do not show a
        // notification without one.
        assertNotNull("posted on a channel", nm().getNotificationChannel(n.getChannelId()));
        assertEquals(farmer_meeting.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void todaysFieldDayReminds() {
        Notification n = openTwice(login("so1", "so1pass"), development.class, "demo/list");
        assertEquals("You have a Field Day", n.tickerText.toString());
        assertNotNull("posted on a channel", nm().getNotificationChannel(n.getChannelId()));
        // A field-day reminder opens information_notification, not the development list.
        assertEquals(information_notification.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMeetingOnAnotherDayDoesNotRemind() {
        // A meeting dated on a past day posts no reminder.
        StubServer.state().getAsJsonArray("meetings").get(0).getAsJsonObject().addProperty("date", "01/01/2020");
        assertNull(openTwice(login("so1", "so1pass"), farmer_meeting.class, "meeting/openlist"));
    }

    @Test
    public void aMeetingWithoutADateDoesNotStopTheListBeingKept() {
        // A JSON null date must not stop the list being handled. The second fetch must still be
        // cached, which the await in openTwice requires, and no reminder is posted.
        StubServer.state().getAsJsonArray("meetings").get(0).getAsJsonObject().add("date", JsonNull.INSTANCE);
        assertNull(openTwice(login("so1", "so1pass"), farmer_meeting.class, "meeting/openlist"));
    }
}
