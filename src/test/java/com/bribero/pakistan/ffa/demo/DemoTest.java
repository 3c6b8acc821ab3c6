/*
 * Tests so1's demo screens through the UI and checks the results in the server's live state. Tests
 * also edit that state directly to set up a case, such as a closed demo or extra field days. demos
 * logs in, opens the list and forces a fetch. detail, open and next follow each tap to the screen
 * its intent starts. refresh and cached detect a new reply by the growing id of the cached
 * demo/list row. The row helpers read list adapters or laid-out rows, and texts joins a row's text
 * views into one string for matching.
 */
package com.bribero.pakistan.ffa.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Demos of so1 (demo 401, one field day today with 1 treated photo and 2 farmers) from Home's demo button or the menu. */
public class DemoTest extends AppTest {

    development demos() {
        return demos(R.id.shot_button_demo);
    }

    /** so1 logs in and opens the demos with Home's button or the menu's entry. */
    development demos(int button) {
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(button).performClick();
        development list = next(home);
        // Refreshing and then waiting for rows means every test starts from a fetched reply with
        // at least one demo.
        refresh(list);
        await(() -> rows(list) > 0);
        return list;
    }

    /** The screen gets the focus back (what was on top closed) and the user taps refresh. */
    static void refresh(Activity a) {
        // The newest cached row id is read before the tap, so the wait ends only when a fetch made
        // after the tap is stored, for example 3 before and 4 after.
        int before = cached();
        // Tells the screen it has focus again, as when the screen on top of it closes; the tap
        // then asks for fresh data.
        a.onWindowFocusChanged(true);
        a.findViewById(R.id.action_bar_refresh).performClick();
        await(() -> cached() > before);
        idle(100);
    }

    /** The row of the newest demo/list reply in the cache (each fetch adds one). */
    static int cached() {
        return GlobalInstance.getInstance().getCache().getResponse("demo/list").getId();
    }

    development_detail detail(development list) {
        ((ListView) list.findViewById(R.id.list)).performItemClick(row(list, 0), 0, 0);
        development_detail d = next(list);
        d.onWindowFocusChanged(true);
        return d;
    }

    <T extends Activity> T open(Activity from, int button) {
        from.findViewById(button).performClick();
        return next(from);
    }

    <T extends Activity> T open(View row, Activity list, int button) {
        // Row buttons start their screen from the list activity, so the next screen is taken from
        // the list rather than from the row.
        row.findViewById(button).performClick();
        return next(list);
    }

    static int rows(Activity a) {
        // The adapter's item count, not the number of laid-out rows.
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    static View row(Activity a, int i) {
        // Idles first so pending layout is done; getChildAt counts laid-out children, so i is a
        // position on screen.
        idle(50);
        return ((ListView) a.findViewById(R.id.list)).getChildAt(i);
    }

    /** All texts under a view, "|"-separated. */
    static String texts(View v) {
        // TextView also covers Button and EditText, so button labels such as Remove appear in the
        // string; other leaf views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static Dialog latestPlainDialog() {
        // Matches any dialog, including the date and time pickers that the message-dialog helpers
        // skip.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static JsonObject demo() {
        // The first demo in the server's live state; changes made to it show in the next reply.
        return StubServer.state().getAsJsonArray("demos").get(0).getAsJsonObject();
    }

    static JsonObject fieldDay(int i) {
        return demo().getAsJsonArray("fieldday").get(i).getAsJsonObject();
    }

    @Test
    public void markingTheLocationHidesTheMarkButtonAndOpensTheHostEdit() {
        development list = demos();
        View r = row(list, 0);
        assertEquals("GHULAM RASOOL", ((TextView) r.findViewById(R.id.title)).getText().toString());
        assertEquals("Cotton (5/12)", ((TextView) r.findViewById(R.id.crop)).getText().toString());
        // Without a location, button3 only warns; button(false) closes the warning.
        r.findViewById(R.id.button3).performClick();
        assertEquals("Alert|Set your demo location first.\n", dialog());
        button(false).performClick();
        idle(100);
        // button2 marks the location: the typed name and the GPS fix set up in device go to the
        // server.
        r.findViewById(R.id.button2).performClick();
        ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Canal bank");
        button(true).performClick();
        await(() -> demo().has("location"));
        assertEquals("Canal bank", demo().get("location").getAsString());
        // Matches the latitude given to fix in device.
        assertEquals("29.505", demo().get("lat").getAsString());
        refresh(list);
        r = row(list, 0);
        // Once the location is marked, the mark button is hidden and button3 opens the host edit
        // instead of the warning.
        assertEquals(View.INVISIBLE, r.findViewById(R.id.button2).getVisibility());
        r.findViewById(R.id.button3).performClick();
        assertTrue(next(list) instanceof development_host_update);
    }

    @Test
    public void theHostUpdateChangesTheDemosHostInTheList() {
        // Setting lat and lng on the server marks the demo, so button3 leads straight to the host
        // update; this test opens the list from the menu entry.
        demo().addProperty("lat", "29.5");
        demo().addProperty("lng", "71.2");
        development list = demos(R.id.btn_ffa_development);
        development_host_update host = open(row(list, 0), list, R.id.button3);
        EditText name = host.findViewById(R.id.edit_name), ca = host.findViewById(R.id.edit_crop_acreage);
        assertEquals("Ghulam Rasool", name.getText().toString());
        assertEquals("5", ca.getText().toString());
        name.setText("Allah Ditta");
        ca.setText("7");
        host.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(host::isFinishing);
        assertEquals("Allah Ditta", demo().get("farmer_name").getAsString());
        refresh(list);
        assertEquals("ALLAH DITTA", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // The brackets show crop acreage over total acreage, 7 of 12 after the edit.
        assertEquals("Cotton (7/12)", ((TextView) row(list, 0).findViewById(R.id.crop)).getText().toString());
    }

    @Test
    public void aMarkTheServerRefusesShowsItsMessage() {
        development list = demos();
        // The demo is closed on the server only after the list loaded, so the app still offers the
        // mark and the server's refusal must come back as a message dialog.
        demo().addProperty("closed", true);
        row(list, 0).findViewById(R.id.button2).performClick();
        ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Canal bank");
        button(true).performClick();
        await(() -> dialog().contains("The demo is closed"));
        assertFalse(demo().has("location"));
    }

    @Test
    public void theDetailAddsAFieldDayAndASuggestion() {
        development_detail d = detail(demos());
        d.findViewById(R.id.button1).performClick();
        Dialog add = latestPlainDialog();
        add.findViewById(R.id.btn_set_date).performClick();
        DatePickerDialog date = (DatePickerDialog) latestPlainDialog();
        // The month argument is zero-based, so 11 appears as 12 in the stored date text.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        add.findViewById(R.id.btn_set_time).performClick();
        TimePickerDialog time = (TimePickerDialog) latestPlainDialog();
        time.updateTime(10, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        add.findViewById(R.id.btn_save).performClick();
        await(() -> demo().getAsJsonArray("fieldday").size() == 2);
        assertEquals("24-12-2026", fieldDay(1).get("field_day_date").getAsString());
        // Minutes are stored without zero padding, so a time of 10 and 5 minutes is written as
        // 10:5.
        assertEquals("10:5", fieldDay(1).get("field_day_time").getAsString());
        d.findViewById(R.id.button2).performClick();
        Dialog note = latestPlainDialog();
        ((EditText) note.findViewById(R.id.EditText_suggestion)).setText("Irrigate after the \"second\" spray");
        note.findViewById(R.id.btn_save).performClick();
        // Each save makes the server's array grow from the seed's single entry to two.
        await(() -> demo().getAsJsonArray("suggestion").size() == 2);
        refresh(d);
        development_view_fieldday days = open(d, R.id.button11);
        assertEquals(2, rows(days));
        // The new field day is row 1, after the seeded one.
        assertTrue(texts(row(days, 1)), texts(row(days, 1)).contains("24-12-2026 - 10:5|By:"));
        days.onBackPressed();
        development_view_suggestion notes = open(d, R.id.button22);
        assertTrue(texts(row(notes, 1)).contains("Irrigate after the \"second\" spray\nBy: "));
    }

    @Test
    public void closingNeedsTenFarmersAndPhotosOnEachFieldDay() {
        development list = demos();
        development_detail d = detail(list);
        String today = fieldDay(0).get("field_day_date").getAsString();
        d.findViewById(R.id.button4).performClick();
        // The seed day has only 2 farmers, so the first attempt is refused with a message naming
        // that day.
        assertEquals("ERROR!!!|Please add at least 10 farmers to the field day " + today + " to close the DEMO\n", dialog());
        button(false).performClick();
        JsonArray farmers = fieldDay(0).getAsJsonArray("farmers");
        // Eight copies of the first farmer bring the count to 10, and an untreated count of 1
        // joins the seeded treated photo.
        for (int i = 0; i < 8; i++) farmers.add(farmers.get(0));
        fieldDay(0).addProperty("untreated", "1");
        refresh(d);
        d.findViewById(R.id.button4).performClick();
        assertEquals("Close Demo|Are you sure to close the Demo?.\n\n", dialog());
        button(true).performClick();
        await(d::isFinishing);
        assertTrue(demo().get("closed").getAsBoolean());
        idle(500);
        // onResume reloads the list, and the closed demo no longer shows, leaving 0 rows.
        list.onResume();
        assertEquals(0, rows(list));
    }

    @Test
    public void closingIsOfferedOnceAndOnlyWhenEveryFieldDayHasFarmersAndAPhotoOfEachKind() {
        JsonArray farmers = fieldDay(0).getAsJsonArray("farmers");
        for (int i = 0; i < 8; i++) farmers.add(farmers.get(0));
        // The copy with id 412 already has 10 farmers and both photo kinds, so only the first day
        // lacks an untreated photo and the error names it.
        JsonObject second = fieldDay(0).deepCopy();
        second.addProperty("id", 412);
        second.addProperty("untreated", "1");
        demo().getAsJsonArray("fieldday").add(second);
        development_detail d = detail(demos());
        String today = fieldDay(0).get("field_day_date").getAsString();
        d.findViewById(R.id.button4).performClick();
        assertEquals("ERROR!!!|Please add at least 1 image in Treated and 1 in Untreated to the field day " + today + " to close the DEMO\n", dialog());
        button(false).performClick();
        fieldDay(0).addProperty("untreated", "1");
        refresh(d);
        d.findViewById(R.id.button4).performClick();
        assertEquals("Close Demo|Are you sure to close the Demo?.\n\n", dialog());
        button(true).performClick();
        await(d::isFinishing);
        assertTrue(demo().get("closed").getAsBoolean());
    }

    /** Takes a photo with the camera (a stand-in app answering ACTION_IMAGE_CAPTURE) and submits it. */
    static void photo(development_photo_send p) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Camera";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the screen find a camera to start.
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        p.findViewById(R.id.btn_picture).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(p).getNextStartedActivityForResult();
        // A small 40x30 JPEG is written to the output URI the screen passed, as a camera would,
        // before RESULT_OK is reported.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff2e7d32);
        try (OutputStream o = p.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(p).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Submits, confirms and waits until the screen finishes after the upload.
        p.findViewById(R.id.btn_submit_request).performClick();
        button(true).performClick();
        await(p::isFinishing);
    }

    @Test
    public void fieldDaysTakePhotosAndFarmersAndAnEmptyOneIsRemoved() throws Exception {
        // Day 411 gets 3 treated photos, while the copy with id 412 has no photos and no farmers,
        // so only the copy can be removed.
        fieldDay(0).addProperty("treated", "3");
        JsonObject empty = fieldDay(0).deepCopy();
        empty.addProperty("id", 412);
        empty.addProperty("treated", "0");
        empty.add("farmers", new JsonArray());
        demo().getAsJsonArray("fieldday").add(empty);
        development_detail d = detail(demos());
        development_view_fieldday days = open(d, R.id.button11);
        View day = row(days, 0);
        // With 3 treated photos the first day's button1 is disabled, and its Remove button is
        // hidden because the day has content.
        assertFalse(day.findViewById(R.id.button1).isEnabled());
        assertEquals(View.INVISIBLE, day.findViewById(R.id.button4).getVisibility());
        photo(open(day, days, R.id.button2));
        assertEquals("1", fieldDay(0).get("untreated").getAsString());
        JsonObject up = StubServer.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
        // The upload names field day 411 as refid and demo 401 as subcategory, with the photo type
        // last.
        assertEquals("fieldday 411 401 untreated", up.get("category").getAsString() + " " + up.get("refid").getAsString() + " "
                + up.get("subcategory").getAsString() + " " + up.get("type").getAsString());
        development_fieldday_farmer_add add = open(day, days, R.id.button3);
        ((EditText) add.findViewById(R.id.edit_name)).setText("Sajid Ali");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("3041234567");
        add.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        // The seed's 2 farmers plus the one just added make 3.
        await(() -> fieldDay(0).getAsJsonArray("farmers").size() == 3);
        // Row 1 is the empty day; its Remove asks for confirmation.
        row(days, 1).findViewById(R.id.button4).performClick();
        button(true).performClick();
        await(() -> demo().getAsJsonArray("fieldday").size() == 1);
        // Backing out of both screens and refreshing the detail reloads it before the days list is
        // opened again.
        add.onBackPressed();
        days.onBackPressed();
        refresh(d);
        days = open(d, R.id.button11);
        assertEquals(1, rows(days));
        assertTrue(texts(row(days, 0)), texts(row(days, 0)).endsWith("|Treated (3)|Untreated (1)|Farmers (3)|Remove|"));
    }

    @Test
    public void aRecycledFieldDayRowShowsItsOwnCountsButtonsAndVisibility() {
        fieldDay(0).addProperty("treated", "3");
        fieldDay(0).addProperty("untreated", "3");
        JsonObject empty = fieldDay(0).deepCopy();
        empty.addProperty("id", 412);
        empty.addProperty("treated", "0");
        empty.addProperty("untreated", "0");
        empty.add("farmers", new JsonArray());
        demo().getAsJsonArray("fieldday").add(empty);
        ListView list = open(detail(demos()), R.id.button11).findViewById(R.id.list);
        // Row 0's view is passed as convertView for row 1, so every count, enabled state and
        // visibility must be set again rather than carried over.
        View v = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertTrue(texts(v), texts(v).endsWith("|Treated (0)|Untreated (0)|Farmers (0)|Remove|"));
        assertTrue(v.findViewById(R.id.button1).isEnabled() && v.findViewById(R.id.button2).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.button4).getVisibility());
        // the empty field day's removal waits in the queue (no network) and hides its row
        GlobalInstance.getInstance().getCache().setRequest("demo/fielddayremove", "412", "{\"data\":{\"fielddayid\":\"412\"}}".getBytes());
        v = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, v.getVisibility());
        // Reusing that GONE view for row 0 must make it visible again.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, v, list).getVisibility());
    }

    @Test
    public void aRecycledDemoRowShowsAnOpenDemoAfterAClosedOne() {
        JsonObject other = demo().deepCopy();
        // A second demo, 402, gives the list two rows.
        other.addProperty("id", "402");
        other.addProperty("farmer_name", "Allah Ditta");
        StubServer.state().getAsJsonArray("demos").add(other);
        development list = demos();
        ListView rows = list.findViewById(R.id.list);
        // the close of the first demo waits in the queue (no network) and hides its row
        GlobalInstance.getInstance().getCache().setRequest("demo/close", "401", "{\"data\":{\"demo\":\"401\"}}".getBytes());
        View v = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.GONE, v.getVisibility());
        // Row 0's hidden view is reused for demo 402, which must show its own name and be visible.
        v = rows.getAdapter().getView(1, v, rows);
        assertEquals("ALLAH DITTA", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    public void aTechnicalFormWithoutAResponseSummaryIsListed() {
        // An empty responses string must not keep the form out of the list.
        demo().getAsJsonArray("technical").get(0).getAsJsonObject().addProperty("responses", "");
        development_technical_data forms = open(detail(demos()), R.id.button_technical);
        assertTrue(texts(row(forms, 0)), texts(row(forms, 0)).startsWith("451|Plant count|"));
    }

    @Test
    public void theSuggestionsAndTreatmentsShowTheirAuthors() {
        development_detail d = detail(demos());
        development_view_suggestion notes = open(d, R.id.button22);
        assertEquals(1, rows(notes));
        // Each entry ends with By: followed by its author's name and initials in brackets.
        assertTrue(texts(row(notes, 0)), texts(row(notes, 0)).contains("Spray early in the morning and keep an untreated strip.\nBy: Tahir Mahmood (TM)\n"));
        notes.onBackPressed();
        development_view_treatment treatments = open(d, R.id.button33);
        assertTrue(texts(row(treatments, 0)), texts(row(treatments, 0)).contains("EMAMECTIN 1.9EC 200 ML\nFirst spray at 45 days\nBy: Sajid Omer (SO)\n"));
    }

    @Test
    public void theTechnicalFormIsSubmittedForTheDemo() {
        development_detail d = detail(demos());
        development_technical_data forms = open(d, R.id.button_technical);
        assertTrue(texts(row(forms, 0)), texts(row(forms, 0)).startsWith("451|Plant count|"));
        ((ListView) forms.findViewById(R.id.list)).performItemClick(row(forms, 0), 0, 0);
        development_technical_data_detail form = next(forms);
        java.util.List<View> views = new java.util.ArrayList<>();
        // Collects every view under the form's parameter container, parents before children.
        collect(form.findViewById(R.id.SurveyParamContainer), views);
        int n = 0;
        Thread[] clearedOn = new Thread[1];
        for (View v : views) {
            // The first field gets 12 and the rest get 9, matching ids 452 and 453 in the sent
            // value.
            if (v instanceof EditText) ((EditText) v).setText(n++ == 0 ? "12" : "9");
            if (v instanceof RadioButton && ((TextView) v).getText().toString().equals("Medium")) {
                v.performClick();
                ((RadioGroup) v.getParent()).setOnCheckedChangeListener((g, id) -> clearedOn[0] = Thread.currentThread());
            }
        }
        // Searching the whole window finds Submit wherever it sits; those views are added to the
        // same list.
        collect(form.getWindow().getDecorView(), views);
        for (View v : views) if (v instanceof Button && ((Button) v).getText().toString().equals("Submit")) v.performClick();
        button(true).performClick();
        await(() -> StubServer.state().getAsJsonArray("responses").size() > 0);
        JsonObject r = StubServer.state().getAsJsonArray("responses").get(0).getAsJsonObject();
        assertEquals("451 401 ffa-demo", r.get("fid").getAsString() + " " + r.get("rid").getAsString() + " " + r.get("category").getAsString());
        assertEquals("[{\"id\":\"452\",\"value\":\"12\"},{\"id\":\"453\",\"value\":\"9\"},{\"id\":\"454\",\"value\":\"Medium\"}]", r.get("value").toString());
        // the reply clears the whole form for the next entry, on the screen's own thread
        await(() -> clearedOn[0] != null);
        // The reply arrives on another thread, so this passes only if the clearing is posted to
        // the main looper.
        assertEquals(Looper.getMainLooper().getThread(), clearedOn[0]);
        assertTrue(views.stream().noneMatch(v -> v instanceof EditText && ((EditText) v).length() > 0));
    }

    static void collect(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theDemoPhotoIsUploadedForTheDemo() throws Exception {
        development_detail d = detail(demos());
        development_photo_send p = open(d, R.id.button_photo);
        assertEquals("Demo Photo", ((TextView) p.findViewById(R.id.txt_title)).getText().toString());
        photo(p);
        // photos counts the demo's photos on the server, 1 after this upload.
        assertEquals(1, demo().get("photos").getAsInt());
        JsonObject up = StubServer.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("demo 401 main demo", up.get("category").getAsString() + " " + up.get("refid").getAsString() + " "
                + up.get("subcategory").getAsString() + " " + up.get("type").getAsString());
        // A positive byte count shows the JPEG's content reached the server.
        assertTrue(up.get("bytes").getAsInt() > 0);
    }

    @Test
    public void aDemoPhotoShotSurvivesTheScreenBeingRecreated() throws Exception {
        development_detail d = detail(demos());
        d.findViewById(R.id.button_photo).performClick();
        // The controller is built by hand so that the same screen can be recreated later.
        ActivityController<development_photo_send> screen = Robolectric.buildActivity(development_photo_send.class, shadowOf(d).getNextStartedActivity()).setup();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Camera";
        // Registered on the app's package manager, which the recreated instance also uses.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.get().findViewById(R.id.btn_picture).performClick();
        Intent shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        try (OutputStream o = app.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // the system ends the screen while the camera is in front and builds it again for the result
        screen.recreate();
        // The result goes to the new instance, so the upload succeeds only if that instance still
        // knows where the shot was written.
        shadowOf(screen.get()).receiveResult(shot, Activity.RESULT_OK, null);
        screen.get().findViewById(R.id.btn_submit_request).performClick();
        button(true).performClick();
        await(() -> demo().get("photos").getAsInt() == 1);
    }

    @Test
    public void aDemoWithoutSectionsDisablesTheirButtons() {
        // Empties all four sections on the server.
        for (String k : new String[]{"fieldday", "suggestion", "treatment", "technical"}) demo().add(k, new JsonArray());
        development_detail d = detail(demos());
        for (int b : new int[]{R.id.button11, R.id.button22, R.id.button33, R.id.button_technical}) assertFalse(d.findViewById(b).isEnabled());
        d.findViewById(R.id.button4).performClick();
        // Closing a demo with no field days shows no dialog at all and leaves the demo open.
        assertEquals("", dialog());
        assertFalse(demo().get("closed").getAsBoolean());
    }

    @Test
    public void theHostAndFarmerFormsRefuseBadEntries() {
        demo().addProperty("lat", "29.5");
        demo().addProperty("lng", "71.2");
        development list = demos();
        development_host_update host = open(row(list, 0), list, R.id.button3);
        EditText ca = host.findViewById(R.id.edit_crop_acreage), phone = host.findViewById(R.id.edit_phone);
        // 13 exceeds the total acreage of 12, and an 11-digit phone starting with 0 is refused;
        // both show as field errors, so no dialog opens.
        ca.setText("13");
        phone.setText("03011000001");
        host.findViewById(R.id.btn_1).performClick();
        assertEquals("Crop Acreage should be less than Total Acreage", ca.getError().toString());
        assertEquals("Enter the number without the leading 0", phone.getError().toString());
        assertEquals("", dialog());
        host.onBackPressed();
        development_view_fieldday days = open(detail(list), R.id.button11);
        development_fieldday_farmer_add add = open(row(days, 0), days, R.id.button3);
        ((EditText) add.findViewById(R.id.edit_name)).setText("Nazir Ahmad");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("3031000001");
        // This phone belongs to a farmer already in the seeded field day, so the server refuses
        // and the count stays at 2.
        add.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(() -> dialog().contains("This farmer is already in the field day"));
        assertEquals(2, fieldDay(0).getAsJsonArray("farmers").size());
    }
}
