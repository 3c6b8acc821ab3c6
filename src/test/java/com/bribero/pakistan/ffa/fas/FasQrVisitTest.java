/*
 * Robolectric tests drive the QR-scan daily farmer visit screen (fasNew) against the stub data
 * kept by FasAppTest, checking both what the screen shows and what the server ends up holding.
 * open() writes a maximum visit time into so1's parameters, logs in, opens the screen from the
 * menu and waits for today's list; each test then scans a slip and works the crop rows. photo()
 * plays the camera by writing a JPEG where the screen asked for one and returning RESULT_OK.
 * countdown() finds the alarm aimed at ItemCountDownTimerReceiver, so the last test can show it is
 * set on pause and gone once the visit is reopened.
 */
package com.bribero.pakistan.ffa.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class FasQrVisitTest extends FasAppTest {

    /** Logs so1 in beside farmer 5001, opens "daily farmer visit" from the menu and fetches today's list. */
    fasNew open(int maxMinutes) {
        // Automatic time is switched on before login, so any check the screen makes of this
        // setting sees it enabled.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // The value goes into so1's stored parameters before login, so the login reply carries it;
        // 0 lets a visit be submitted at once, while 20 starts a 20-minute countdown.
        find("users", "username", "so1").getAsJsonObject("fixparameter").addProperty("fas_max_time", maxMinutes);
        fix(30.1575, 71.5249);
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.btn_ffa_daily_farmer_visit).performClick();
        fasNew screen = next(home);
        // Focus is handed to the screen by hand, as a device would when showing it, before refresh
        // is tapped.
        screen.onWindowFocusChanged(true);
        screen.findViewById(R.id.action_bar_refresh).performClick();
        awaitTodaysList();
        return screen;
    }

    /**
     * Walks every scheduled alarm and compares the target class of its PendingIntent's saved
     * intent; returns the first match, or null once the alarm has been cancelled, which the last
     * test relies on.
     */
    static ShadowAlarmManager.ScheduledAlarm countdown(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(ItemCountDownTimerReceiver.class.getName())) return a;
        return null;
    }

    /** The crop row's photo button opens the camera, which answers with a small picture. */
    void photo(fasNew screen, View crop) throws Exception {
        // A fake activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // in the shadow package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        crop.findViewById(R.id.button1).performClick();
        // The screen starts the camera for a result; its intent is read back only to learn the
        // output URI it asked for.
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written under the URI's last path segment in the app's external pictures
        // folder, so the screen finds a real 40x30 JPEG at quality 90 where it expects one.
        try (FileOutputStream o = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // No data intent comes back, so the screen has to read the picture from the file it named
        // rather than from the result.
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
    }

    @Test
    public void qrVisitWithPhotoProblemAndProductIsSubmittedWithItsPhoto() throws Exception {
        // A maximum time of 0 means submitting is not held back by a wait.
        fasNew screen = open(0);
        // The held visit id for farmer 5001 goes into the slip, so the scan matches today's
        // scheduled visit.
        String vid = held("visits", "fi", "5001", "id");
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        scan(screen, slip(vid, "3011000001"));
        assertEquals("Ghulam Rasool", text(screen.getWindow().getDecorView(), R.id.name));

        View cotton = ((ViewGroup) screen.findViewById(R.id.linearLayout_cropList)).getChildAt(0);
        photo(screen, cotton);

        recommend(cotton, "Whitefly", "Bifenthrin 10EC");

        ((EditText) screen.findViewById(R.id.remarks)).setText("Spray advised");
        screen.findViewById(R.id.visit_button).performClick();
        // dialog() is matched as "title|body", so this checks the confirmation title.
        assertTrue(dialog(), dialog().contains("FAS Submit|"));
        button(true).performClick();
        await(() -> held("visits", "fi", "5001", "re").equals("Spray advised"));
        // The upload is tied to the visit through refid, and its subcategory names the crop row
        // whose photo was taken.
        await(() -> held("uploads", "refid", vid, "subcategory").equals("Cotton"));
        // The regex also fixes the order: the product appears before the problem in the stored
        // products.
        assertTrue(find("visits", "fi", "5001").get("products").toString().matches(".*Bifenthrin 10EC.*Whitefly.*"));
    }

    @Test
    public void qrVisitRefusesASlipNotScheduledTodayACodeThatIsNoSlipAndASubmitWithNothingChosen() {
        fasNew screen = open(0);
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        // An id not in today's list is refused, even though the phone matches a known farmer.
        scan(screen, slip("424242", "3011000001"));
        assertTrue(dialog(), dialog().contains("Not Match|Farmer data not scheduled today FAS"));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        // A bare card code that is not a slip gets the same refusal.
        scan(screen, "QR-1001");
        assertTrue(dialog(), dialog().contains("Not Match|Farmer data not scheduled today FAS"));
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        scan(screen, slip(held("visits", "fi", "5001", "id"), "3011000001"));
        screen.findViewById(R.id.visit_button).performClick();
        // A matched slip with nothing chosen is refused on submit, and the visit's av field stays
        // empty.
        assertTrue(dialog(), dialog().contains("Missing Data Alert|"));
        assertEquals("", held("visits", "fi", "5001", "av"));
    }

    @Test
    public void aProblemTickedAtLevelZeroIsNotAddedToTheVisit() throws Exception {
        fasNew screen = open(0);
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        scan(screen, slip(held("visits", "fi", "5001", "id"), "3011000001"));
        View cotton = ((ViewGroup) screen.findViewById(R.id.linearLayout_cropList)).getChildAt(0);
        photo(screen, cotton);
        // A product with quantity 2 is added first, so only the problem step is left incomplete.
        cotton.findViewById(R.id.button3).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        choose(d.findViewById(R.id.spinner_product_list_1), "Bifenthrin 10EC");
        ((EditText) d.findViewById(R.id.spinner_product_qty1_1)).setText("2");
        d.findViewById(R.id.btn_add).performClick();
        cotton.findViewById(R.id.button2).performClick();
        d = ShadowDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) d.findViewById(R.id.linearLayout_ProblemList)).getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
        d.findViewById(R.id.btn_add).performClick();
        assertTrue(dialog(), dialog().contains("ERROR!!!|Please Enter Value except 0"));
        // Cancelling the error leaves the problem unadded; submit then still reports missing data,
        // although a photo and a product are present.
        button(false).performClick();
        screen.findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("Missing Data Alert|"));
    }

    @Test
    public void leavingARunningVisitSetsTheCountdownAlarmWhoseNotificationReopensTheVisit() {
        fasNew screen = open(20);
        String vid = held("visits", "fi", "5001", "id");
        screen.findViewById(R.id.fas_qr_scan_view).performClick();
        scan(screen, slip(vid, "3011000001"));
        // The timer starts at the 20 minutes set in open(20); 00:19:5x allows a few seconds to
        // pass before the text is read.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.txt_timer).matches("00:(20:00|19:5\\d)"));
        screen.findViewById(R.id.visit_button).performClick();
        // Submitting before the time runs out only shows the wait message.
        assertTrue(dialog(), dialog().contains("Wait|Spend more time with your farmer"));

        // Pausing the screen is what schedules the countdown alarm.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = countdown(alarms);
        // Due time is now plus 20 × 60 × 1000 = 1,200,000 ms; the alarm must land within 5 seconds
        // of it.
        long due = System.currentTimeMillis() + 20 * 60 * 1000;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - due) < 5000);
        assertTrue((shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        shadowOf(alarms).fireAlarm(alarm);
        // Idling lets the receiver run and post its notification.
        idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("FAS Countdown", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("posted on a channel", nm.getNotificationChannel(n.getChannelId()));
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Starting the activity from the notification's saved intent plays a tap on it; the same
        // farmer is shown again and the countdown alarm is no longer scheduled.
        fasNew again = start(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("Ghulam Rasool", text(again.getWindow().getDecorView(), R.id.name));
        assertNull(countdown(alarms));
    }
}
