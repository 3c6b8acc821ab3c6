/*
 * Drives the home dashboard through Robolectric against a stub server whose JSON state each test
 * edits before or after login. Each test logs in through the inherited login helper. It then polls
 * with await until background fetches reach the response cache or the screen. Where the screen
 * schedules its own timed work, it advances the main looper. The tests cover the statistics and
 * the per-BSA pie grid, the refresh button's sync service and cached lists, forced logout on a new
 * server version or an unknown user id, and a destroyed home screen that must stop redrawing.
 */
package com.bribero.pakistan.ffa.ffa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.background.PullService;
import com.bribero.pakistan.ffa.demo.development;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.bribero.pakistan.ffa.survey.customize_survey;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class HomeTest extends AppTest {

    /**
     * Reads a TextView's current text by id; the cast throws ClassCastException if the id names
     * another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardDrawsTheServersStatisticsWithOnePiePerBsa() {
        HomeActivity home = login("tm1", "tm1pass");
        // Waits on the BSA figure because the statistics arrive asynchronously; once it shows, the
        // other labels were filled from the same response, so they are asserted directly.
        await(() -> text(home, R.id.today_fas_bsa).equals("On Route : 1"));
        assertEquals("On Route: 0", text(home, R.id.today_fas));
        assertEquals("Percentage: 0%", text(home, R.id.today_fas_percentage));
        assertEquals("Today: 0", text(home, R.id.ondemand_daily));
        assertEquals("Percentage : 25%", text(home, R.id.today_fas_bsa_percentage));
        GridView pies = home.findViewById(R.id.gridView);
        // This user gets two pies. Position 1 is built with a null convertView, so the adapter
        // inflates a fresh view. Its count reads visited/required=percent, here 1 of 2 giving 50%.
        assertEquals(2, pies.getAdapter().getCount());
        View tf = pies.getAdapter().getView(1, null, pies);
        assertEquals("Tariq Farooq", ((TextView) tf.findViewById(R.id.name)).getText().toString());
        assertEquals("1/2=50%", ((TextView) tf.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void refreshStartsTheSyncAndRedrawsTheCachedListsAndTheShortcutsOpenTheirScreens() {
        HomeActivity home = login("tf1", "tf1pass");
        // The first refresh is only checked for starting PullService; the lists are then fetched
        // directly, so the test does not depend on that service running.
        home.findViewById(R.id.action_bar_refresh).performClick();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(PullService.class.getName(), sync.getComponent().getClassName());
        // the lists the sync fetches into the cache
        new FetchRequests("survey/list").StartMethod(true);
        new FetchRequests("misc/newsfeed").StartMethod(true);
        new FetchRequests("user/messageslist").StartMethod(true);
        // Each list is awaited until the cache holds a stored response for it, shown by a positive
        // id.
        for (String list : new String[]{"survey/list", "misc/newsfeed", "user/messageslist"})
            await(() -> GlobalInstance.getInstance().getCache().getResponse(list).getId() > 0);
        // A second refresh redraws from the now filled cache, so the counts and first lines below
        // come from the stub's fixtures.
        home.findViewById(R.id.action_bar_refresh).performClick();
        assertEquals("Surveys (1)", text(home, R.id.survey_stat));
        assertTrue(text(home, R.id.news_feed).startsWith("Whitefly alert"));
        assertTrue(text(home, R.id.new_messages).startsWith("New Messages (1)"));
        // Each shortcut is checked through the class of the next activity recorded as started on
        // the home screen's shadow.
        home.findViewById(R.id.shot_button_meeting).performClick();
        assertEquals(farmer_meeting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.shot_button_demo).performClick();
        assertEquals(development.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.survey_goto_button).performClick();
        assertEquals(customize_survey.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewServerVersionForcesTheUserToLogOut() {
        HomeActivity home = login("so1", "so1pass");
        // The server's app_version is raised after login; tapping home opens a new home screen
        // whose fetch stores that version on the current user, which the await below waits for.
        StubServer.state().addProperty("app_version", "1.0.158");
        home.findViewById(R.id.btn_ffa_home).performClick();
        HomeActivity again = next(home);
        await(() -> "1.0.158".equals(GlobalInstance.getInstance().getCurrentUser().getApp_version()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's own refresh
        // The logout prompt is accepted with the positive button, which must lead to the login
        // screen and clear the logged-in flag.
        assertTrue(dialog().contains("You will be logged out"));
        button(true).performClick();
        assertTrue(next(again) instanceof AndroidLauncher);
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsOutWithANotification() {
        HomeActivity home = login("so1", "so1pass");
        // the server no longer knows the user id the app's requests carry
        StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("id", 191);
        // Re-opening home makes the app send the user id the server no longer matches; the app
        // must return straight to the login screen, with no dialog to answer, and post a
        // notification with the reason.
        home.findViewById(R.id.btn_ffa_home).performClick();
        HomeActivity again = next(home);
        assertTrue(next(again) instanceof AndroidLauncher);
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your session is no longer valid, please log in again",
                shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText().toString());
    }

    @Test
    public void aBsaWithNoVisitsRequiredShowsANumberInItsPie() {
        // Moving every farmer of user 102 to user 103 leaves one BSA whose required visit count is
        // zero.
        for (JsonElement f : StubServer.state().getAsJsonArray("farmers"))
            if (f.getAsJsonObject().get("user").getAsInt() == 102) f.getAsJsonObject().addProperty("user", 103);
        HomeActivity home = login("tf1", "tf1pass");
        GridView pies = home.findViewById(R.id.gridView);
        // Waits until the adapter is set and holds exactly one pie; "1/0=0%" shows that a zero
        // divisor yields 0% instead of failing.
        await(() -> pies.getAdapter() != null && pies.getAdapter().getCount() == 1);
        assertEquals("1/0=0%", ((TextView) pies.getAdapter().getView(0, null, pies).findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void aClosedHomeScreenNoLongerRedrawsItself() {
        login("tf1", "tf1pass");
        // A second home screen is built and taken through pause, stop and destroy; idling two
        // seconds lets callbacks already queued run before the news feed is fetched.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        new FetchRequests("misc/newsfeed").StartMethod(true);
        await(() -> GlobalInstance.getInstance().getCache().getResponse("misc/newsfeed").getId() > 0);
        // Gives any timed redraw 31 seconds to fire; the destroyed screen's news feed label must
        // still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("", text(closed.get(), R.id.news_feed));
    }
}
