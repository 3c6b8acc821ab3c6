/*
 * Feeds push payloads straight into MyFirebaseMessagingService and reads the notification it
 * posts. It covers an ordinary message for a logged-in user, a message whose action logs out, and
 * a message arriving with no user logged in.
 */
package com.bribero.pakistan.ffa.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.ffa.AndroidLauncher;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessageTest extends AppTest {

    /** Delivers a push message to the app's messaging service, as the push service does. */
    private Notification push(String... keyValues) {
        // keyValues are read as alternating keys and values; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Idles so queued work finishes, then returns the notification with id 0, or null when
        // nothing was posted.
        idle(100);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void aMessageForALoggedInUserIsShownAndOpensTheNotifications() {
        login("so1", "so1pass");
        Notification n = push("title", "Field visit", "message", "Zone review at 4 pm");
        assertEquals("Field visit", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Zone review at 4 pm", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must carry FLAG_IMMUTABLE, which Android 12 and later require when
        // creating a PendingIntent.
        assertTrue("immutable", (shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(information_notification.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aLogoutMessageLogsOutAndOpensTheLoginScreen() {
        login("so1", "so1pass");
        assertEquals("TRUE", GlobalInstance.getInstance().getPreferences("loged-user"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Activities started during login were drained just above, so the next one recorded is the
        // one the logout action started.
        Notification n = push("title", "Session", "message", "Please log in again", "action", "logout");
        assertEquals(AndroidLauncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
        // The cached login response is removed, so its id reads 0.
        assertEquals(0, GlobalInstance.getInstance().getCache().getResponse("user/login").getId());
        assertEquals("Session", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AndroidLauncher.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNoUserLoggedInAMessageIsDropped() {
        // With no user logged in nothing is posted, so getNotification(0) returns null.
        assertNull(push("title", "Field visit", "message", "Zone review at 4 pm"));
    }
}
