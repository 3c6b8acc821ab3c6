/*
 * Covers the home screen's menu: the header labels taken from the logged-in user and server, the
 * screen each menu button opens, role-dependent entries for a TF user, the change-password dialog
 * with its live validation, and logout. The opens helper clicks a view and returns the class of
 * the activity recorded as started, or null when none was, so one loop can check every button. The
 * password and logout tests read the stub server's users array and the app's request queue, cached
 * responses and alarms to see what each action changed.
 */
package com.bribero.pakistan.ffa.ffa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.db;
import com.bribero.pakistan.ffa.demo.development;
import com.bribero.pakistan.ffa.fas.Walk_In_Farmer;
import com.bribero.pakistan.ffa.fas.fasNew;
import com.bribero.pakistan.ffa.fas.faswqr;
import com.bribero.pakistan.ffa.fasEntryForm.review_list;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.bribero.pakistan.ffa.survey.customize_survey;
import com.bribero.pakistan.ffa.ui.news_feeds;
import com.bribero.pakistan.ffa.ui.noti_global;
import com.bribero.pakistan.ffa.user.inbox;
import com.bribero.pakistan.ffa.user.profile_status;
import com.bribero.pakistan.ffa.user.profile_update;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class MenuTest extends AppTest {

    /**
     * Returns null instead of failing when the click started nothing, which lets a test assert
     * that a button does nothing for a given role.
     */
    private static String opens(Activity a, int button) {
        a.findViewById(button).performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuShowsTheUserAndServerAndOpensEachScreen() {
        HomeActivity home = login("so1", "so1pass");
        assertEquals("SO (Multan East)", text(home, R.id.user_profile_sub_title_1));
        assertEquals("Shujabad", text(home, R.id.user_profile_sub_title_2));
        assertEquals("Pakistan Test", text(home, R.id.server_name));
        int[] buttons = {R.id.btnMessages, R.id.btnNotification, R.id.btn_ffa_home, R.id.btn_walk_in_famrer, R.id.btn_ffa_daily_farmer_visit,
                R.id.btn_ffa_development, R.id.btn_ffa_farmer_meeting, R.id.btn_ffa_information_notification, R.id.btn_ffa_news_feeds,
                R.id.btn_ffa_product_information, R.id.btn_ffa_entry_form, R.id.btn_change_profile_pic, R.id.user_profile_picture};
        Class<?>[] screens = {inbox.class, noti_global.class, HomeActivity.class, Walk_In_Farmer.class, fasNew.class, development.class,
                farmer_meeting.class, information_notification.class, news_feeds.class, customize_survey.class, review_list.class,
                profile_update.class, profile_status.class};
        // The buttons and screens arrays are paired by index, so they must keep the same length
        // and order; after the loop the home screen is expected to be finishing.
        for (int i = 0; i < buttons.length; i++) assertEquals(screens[i].getName(), opens(home, buttons[i]));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTfVisitsWithoutQrHasNoDevelopmentAndNoEntryFormAfterItsLastDate() {
        JsonObject review = StubServer.state().getAsJsonObject("fixparameter").getAsJsonObject("fas_review_list");
        // Setting the review list's last_date in the past is expected to hide the entry form entry
        // for this user.
        review.addProperty("last_date", "2020/01/01");
        HomeActivity home = login("tf1", "tf1pass");
        // For tf1 the daily visit button opens faswqr instead of fasNew, and the development
        // button opens nothing.
        assertEquals(faswqr.class.getName(), opens(home, R.id.btn_ffa_daily_farmer_visit));
        assertNull(opens(home, R.id.btn_ffa_development));
        assertEquals(View.GONE, home.findViewById(R.id.btn_ffa_entry_form_layout).getVisibility());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndAgreeingNewOnesThenTheNextLoginTheNewOne() {
        HomeActivity home = login("tf1", "tf1pass");
        home.findViewById(R.id.btn_change_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_PwdOld)).setText("tf1pas");
        // The problem label is updated as the old password is typed, before any save; tf1pas is
        // one letter short of the real password.
        assertEquals("Old Password Not Correct!", ((TextView) d.findViewById(R.id.TextView_PwdProblem)).getText().toString());
        ((EditText) d.findViewById(R.id.EditText_Pwd1)).setText("fresh1");
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("fresh1");
        // This save is made with a wrong old password; the old password is then corrected and the
        // second new one changed, so the mismatch message shows instead.
        d.findViewById(R.id.btn_savePass).performClick();
        ((EditText) d.findViewById(R.id.EditText_PwdOld)).setText("tf1pass");
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("fresh2");
        assertEquals("Password Not Match!", ((TextView) d.findViewById(R.id.TextView_PwdProblem)).getText().toString());
        d.findViewById(R.id.btn_savePass).performClick();
        // Saving with mismatched new passwords keeps the dialog open.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("fresh1");
        d.findViewById(R.id.btn_savePass).performClick();
        // Once both pairs agree, the change goes to the server. Index 1 of the users array is tf1,
        // whose stored password must now be fresh1.
        await(() -> dialog().contains("Logout your Account"));
        assertEquals("fresh1", StubServer.state().getAsJsonArray("users").get(1).getAsJsonObject().get("password").getAsString());
        // The negative button is pressed first and then the positive one, and the test expects the
        // home screen to start the login screen.
        button(false).performClick();
        button(true).performClick();
        Activity login = next(home);
        ((EditText) login.findViewById(R.id.username)).setText("tf1");
        ((EditText) login.findViewById(R.id.password)).setText("fresh1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void aPasswordChangeTheServerRejectsShowsItsReasonAndNoLogout() {
        HomeActivity home = login("tf1", "tf1pass");
        home.findViewById(R.id.btn_change_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_PwdOld)).setText("tf1pass");
        ((EditText) d.findViewById(R.id.EditText_Pwd1)).setText("ab");
        ((EditText) d.findViewById(R.id.EditText_Pwd2)).setText("ab");
        d.findViewById(R.id.btn_savePass).performClick();
        // A two-character new password is sent and the stub server rejects it; its reason is
        // shown, and no logout prompt follows.
        await(() -> dialog().contains("The new password needs at least 3 characters"));
        assertFalse(dialog().contains("Logout"));
    }

    @Test
    public void logoutWarnsOfQueuedRequestsAndClearsCachesQueueAndAlarms() {
        HomeActivity home = login("so1", "so1pass");
        db cache = GlobalInstance.getInstance().getCache();
        // One queued request makes the logout dialog warn "1 Request in queue" before the user
        // confirms.
        cache.setRequest("user/profilenameupdate", "", "{}".getBytes());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An alarm scheduled after login must exist, so the null check at the end proves that
        // logout cancelled it.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        home.findViewById(R.id.btn_logout).performClick();
        assertTrue(dialog(), dialog().contains("1 Request in queue"));
        button(true).performClick();
        assertTrue(next(home) instanceof AndroidLauncher);
        assertTrue(home.isFinishing());
        // Confirmed logout empties the request queue and clears both the cached login response and
        // the logged-in flag.
        assertEquals(0, cache.getRequestList().size());
        assertNull(cache.getResponse("user/login").getObjectDataToString());
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
