/*
 * Robolectric tests cover the review list (review_list) and the screens it opens: add farmer
 * (farmer_Add_Activity then form) and find (find_Farmer_Activity). They run against StubServer's
 * mutable JSON state. Each test first shapes that state, by seeding "reviewlist" entries with
 * plan() or changing so1's fixparameter, and only then calls open(), since the list is fetched as
 * the screen gains focus. The tests then check day counts and colours, which buttons show, and
 * what the server now holds. focus() and refresh() imitate the window regaining focus, which these
 * screens use to reload. layout() measures views at 1080x1920, so ListView and RecyclerView rows
 * exist to be read.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The weekly review list reached from the menu's entry-form row: counts, submit, add, find, edit and delete. */
public class ReviewListTest extends AppTest {
    /**
     * Background expected on a day cell holding two farmers; a day with one shows Color.RED.
     */
    private static final int GREEN = 0xFF00A500;

    @Test
    public void aFullWeekIsSubmittedAndTheServerThenReportsItSubmitted() {
        // The stub already holds two farmers on day 1 and one on day 2, so one more for day 2 and
        // two each for days 3–6 brings every day 1–6 to two.
        for (int day = 2; day <= 6; day++) plan(day, day == 2 ? 1 : 2);
        review_list r = open();
        for (int id : new int[]{R.id.active_farmers1, R.id.active_farmers6}) {
            assertEquals("2", text(r, id));
            assertEquals(GREEN, color(r, id));
        }
        // In weekly mode week 2 stays hidden; with every day full, adding is hidden and only
        // Submit is offered.
        assertEquals(View.GONE, r.findViewById(R.id.week2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.add_farmer_layout).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.submit_review).getVisibility());
        r.findViewById(R.id.submit_review).performClick();
        await(() -> StubServer.state().getAsJsonArray("review_submitted").size() == 1);
        refresh(r);
        // Refresh after focus reloads the list, which now reports the week as submitted and hides
        // Submit and the day list.
        await(() -> r.reviewListObject.isSubmited_already());
        assertEquals(View.GONE, r.findViewById(R.id.submit_review).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.view_day_list).getVisibility());
    }

    @Test
    public void aSubmitTheServerRefusesOrCannotGetShowsWhy() {
        for (int day = 2; day <= 6; day++) plan(day, day == 2 ? 1 : 2);
        review_list r = open();
        // An entry is taken away on the server after the screen has loaded a full week, so the
        // screen still offers Submit but the server refuses it.
        StubServer.state().getAsJsonArray("reviewlist").remove(0);
        r.findViewById(R.id.submit_review).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_body) != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Week 1 monday needs 2 farmers", text(refused, R.id.txt_body).trim());
        // The refused submit is not recorded.
        assertEquals(0, StubServer.state().getAsJsonArray("review_submitted").size());

        // closing the message gives the window focus back, which redraws Submit; now the server is out of reach
        refused.findViewById(R.id.button2).performClick();
        idle(100);
        r.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals(View.VISIBLE, r.findViewById(R.id.submit_review).getVisibility());
        // With the stub stopped, submit must fail to reach it; finally restarts the stub so later
        // tests find a server.
        StubServer.stop();
        try {
            r.findViewById(R.id.submit_review).performClick();
            // Waits for a dialog other than the earlier refusal, one that has a title view.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != refused && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_title) != null);
            assertEquals("Internet", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txt_title).trim());
        } finally {
            StubServer.ensureStarted();
        }
    }

    @Test
    public void biWeeklyModeShowsWeekTwoAndHoldsSubmitUntilItIsFullToo() {
        // The shared fas_review_list parameters are deep-copied, so only so1's copy changes to
        // bi-weekly.
        JsonObject fix = StubServer.state().getAsJsonObject("fixparameter").getAsJsonObject("fas_review_list").deepCopy();
        fix.addProperty("weekly", "bi-weekly");
        user().getAsJsonObject("fixparameter").add("fas_review_list", fix);
        for (int day = 2; day <= 6; day++) plan(day, day == 2 ? 1 : 2);
        // One farmer on day 3 of week 2 leaves week 2 short, so Submit stays hidden and adding
        // stays open with a two-week choice.
        plan(3, 1, "2");
        review_list r = open();
        assertEquals(View.VISIBLE, r.findViewById(R.id.week2).getVisibility());
        assertEquals("1", text(r, R.id.active_farmers33));
        assertEquals(Color.RED, color(r, R.id.active_farmers33));
        assertEquals(View.GONE, r.findViewById(R.id.submit_review).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.add_farmer_layout).getVisibility());
        assertEquals(2, ((Spinner) r.findViewById(R.id.week)).getAdapter().getCount());
    }

    @Test
    public void biWeeklyEntryFormTakesAWeekOneFarmerOnADayFullOnlyInWeekTwo() {
        JsonObject fix = StubServer.state().getAsJsonObject("fixparameter").getAsJsonObject("fas_review_list").deepCopy();
        fix.addProperty("weekly", "bi-weekly");
        user().getAsJsonObject("fixparameter").add("fas_review_list", fix);
        // Two farmers fill day 2 of week 2, while day 2 of week 1 holds only the stub's one
        // farmer.
        plan(2, 2, "2");
        form f = entryForm(addFarmer(open()), "3011000003");
        fill(f, "10", "6", "4", 1, "Cotton:10");
        f.findViewById(R.id.btn_1).performClick();
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1).performClick();
        // Three seeded, two planned and one added make six entries; the new one lands in week 1,
        // where day 2 still had room.
        await(() -> StubServer.state().getAsJsonArray("reviewlist").size() == 6);
        JsonObject added = StubServer.state().getAsJsonArray("reviewlist").get(5).getAsJsonObject();
        assertEquals("2", added.get("day").getAsString());
        assertEquals("1", added.get("week").getAsString());
    }

    @Test
    public void aKnownPhoneShowsWhereTheFarmerIsAndANewOneIsAddedThroughTheEntryForm() {
        review_list r = open();
        assertEquals("1", text(r, R.id.active_farmers2));
        assertEquals(Color.RED, color(r, R.id.active_farmers2));
        assertEquals(View.GONE, r.findViewById(R.id.submit_review).getVisibility());
        r.findViewById(R.id.add_farmer).performClick();
        farmer_Add_Activity add = next(r);
        // 3011000002 already belongs to a review list, so the screen shows where that farmer is
        // instead of opening the form.
        check(add, "3011000002");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(found.isShowing());
        assertEquals("This farmer is already in the review list of Sajid Omer", text(found, R.id.message));
        assertEquals("Muhammad Aslam", text(found, R.id.name));
        assertEquals("6", text(found, R.id.acreage));
        found.findViewById(R.id.close).performClick();

        // 3011000003 is a known farmer not yet in any list, so the form opens filled from his
        // record.
        form f = entryForm(add, "3011000003");
        assertEquals("3011000003", ((EditText) f.findViewById(R.id.telephone1_edit)).getText().toString());
        assertEquals("Allah Ditta", ((EditText) f.findViewById(R.id.name_edit)).getText().toString());
        assertEquals("FARMER FOUND", text(f, R.id.area_hierarchy));
        fill(f, "10", "6", "4", 1, "Cotton:10");
        f.findViewById(R.id.btn_1).performClick();
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1).performClick();
        // Three seeded entries plus the new one make four.
        await(() -> StubServer.state().getAsJsonArray("reviewlist").size() == 4);
        JsonObject added = StubServer.state().getAsJsonArray("reviewlist").get(3).getAsJsonObject();
        assertEquals("2", added.get("day").getAsString());
        // The day position 1 picked in fill() is stored as day "2", and crop acreage is sent as a
        // string.
        assertEquals("{\"crop\":\"Cotton\",\"acreage\":\"10\"}", added.getAsJsonArray("crop").get(0).toString());
        assertEquals("6", added.getAsJsonObject("farmer").get("owned").getAsString());

        review_list again = next(f);
        // The list screen comes back under the form; gaining focus reloads it, and day 2 reaches
        // two farmers.
        focus(again);
        await(() -> "2".equals(text(again, R.id.active_farmers2)));
        assertEquals(GREEN, color(again, R.id.active_farmers2));
    }

    @Test
    public void theEntryFormRefusesMismatchedAcreageDuplicateCropsAndAFullDay() {
        farmer_Add_Activity add = addFarmer(open());
        ((EditText) add.findViewById(R.id.phone_edit)).setText("0301");
        // A number too short to be a phone number is cleared from the field, and the error line
        // appears.
        assertEquals("", ((EditText) add.findViewById(R.id.phone_edit)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.host_phone_error).getVisibility());
        form f = entryForm(add, "3017000002");
        // Owned 6 + leased 3 = 9 does not equal the total of 10, so the form refuses it and clears
        // the owned field.
        fill(f, "10", "6", "3", 1, "Cotton:10");
        assertRefused(f, "Your owned and leased acreage number's SUM must equal to above total acreage");
        assertEquals("", ((EditText) f.findViewById(R.id.owned_edit)).getText().toString());
        fill(f, "10", "6", "4", 1, "Wheat:5");
        assertRefused(f, "Your below crop acreage numbers must equal to above total acreage");
        fill(f, "10", "6", "4", 1, "Wheat:5", "Cotton:5");
        ((EditText) ((android.widget.LinearLayout) f.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.textout)).setText("");
        assertRefused(f, "Your below crop acreage numbers must equal to above total acreage");
        fill(f, "10", "6", "4", 1, "Wheat:5", "Wheat:5");
        assertRefused(f, "Your below crops are duplicate");
        // Day position 0 is day 1, which already holds its two farmers.
        fill(f, "10", "6", "4", 0, "Cotton:5", "Wheat:5");
        assertRefused(f, "You have reached the maximum required farmers");
        // None of the refused forms reached the server.
        assertEquals(3, StubServer.state().getAsJsonArray("reviewlist").size());
    }

    @Test
    public void findShowsTheDaysFarmersWithCropsAndEditsAndDeletesThem() {
        find_Farmer_Activity find = findFarmers();
        ListView list = find.findViewById(R.id.list);
        View row = row(list, 0);
        assertEquals("Ghulam Rasool Rasool Bakhsh", text(row, R.id.farmer_name));
        assertEquals("Shujabad", text(row, R.id.territory));
        android.support.v7.widget.RecyclerView crops = row.findViewById(R.id.cop_list);
        // Laying the RecyclerView out is what creates its crop rows.
        layout(crops);
        assertEquals(2, crops.getChildCount());
        assertEquals("Wheat", text(crops.getChildAt(1), R.id.crop_name));
        // The third row's farmer part is hidden.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.farmer_layout).getVisibility());

        // edit: Cotton 12 moved to Thursday, the Wheat row removed
        row.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        android.widget.LinearLayout rows = edit.findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.textout)).setText("12");
        rows.getChildAt(1).findViewById(R.id.remove).performClick();
        ((Spinner) edit.findViewById(R.id.vdays)).setSelection(3);
        edit.findViewById(R.id.btn_update).performClick();
        await(() -> "12".equals(review(1001).getAsJsonArray("crop").get(0).getAsJsonObject().get("acreage").getAsString()));
        assertEquals(1, review(1001).getAsJsonArray("crop").size());
        assertEquals("4", review(1001).get("day").getAsString());
        review_list afterEdit = next(find);
        focus(afterEdit);
        // Moving farmer 1001 leaves day 1 with one farmer and gives day 4 one.
        await(() -> "1".equals(text(afterEdit, R.id.active_farmers1)) && "1".equals(text(afterEdit, R.id.active_farmers4)));

        // delete the other Monday farmer
        afterEdit.findViewById(R.id.find_farmer).performClick();
        find_Farmer_Activity find2 = next(afterEdit);
        View monday = row(find2.findViewById(R.id.list), 1);
        assertEquals("Muhammad Aslam Noor Muhammad", text(monday, R.id.farmer_name));
        monday.findViewById(R.id.delete).performClick();
        idle(100);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this farmer?", text(sure, R.id.txt_body));
        sure.findViewById(R.id.button1).performClick();
        // review() returns null once the entry is gone from the server.
        await(() -> review(1002) == null);
        review_list afterDelete = next(find2);
        focus(afterDelete);
        await(() -> "0".equals(text(afterDelete, R.id.active_farmers1)));
    }

    @Test
    public void theCropEditRefusesAcreageThatDoesNotAddUpAndDuplicateCrops() {
        find_Farmer_Activity find = findFarmers();
        View row = row(find.findViewById(R.id.list), 0);
        row.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) ((android.widget.LinearLayout) edit.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.textout)).setText("9");
        edit.findViewById(R.id.btn_update).performClick();
        idle(100);
        assertEquals("Crop acreage numbers must equal to total acreage", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txt_body));
        // The refused edit dialog is closed, so edit is tapped again for the next case.
        assertFalse(edit.isShowing());

        row.findViewById(R.id.edit).performClick();
        Dialog edit2 = ShadowDialog.getLatestDialog();
        ((TextView) ((android.widget.LinearLayout) edit2.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.spinner_out)).setText("cotton ");
        edit2.findViewById(R.id.btn_update).performClick();
        idle(100);
        assertEquals("Your below crops are duplicate", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txt_body));
        // After the refusal the second crop on the server is still Wheat.
        assertEquals("Wheat", review(1001).getAsJsonArray("crop").get(1).getAsJsonObject().get("crop").getAsString());
    }

    @Test
    public void theCropEditRefusesANumberWordAndAFarmerWithoutTotalAcreage() {
        // Farmer 1002 loses his total acreage before the find screen loads.
        review(1002).getAsJsonObject("farmer").addProperty("acreage", "");
        find_Farmer_Activity find = findFarmers();
        row(find.findViewById(R.id.list), 0).findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) ((android.widget.LinearLayout) edit.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.textout)).setText("Eight");
        edit.findViewById(R.id.btn_update).performClick();
        idle(100);
        assertEquals("Crop acreage numbers must equal to total acreage", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txt_body));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        View aslam = row(find.findViewById(R.id.list), 1);
        assertEquals("Muhammad Aslam Noor Muhammad", text(aslam, R.id.farmer_name));
        aslam.findViewById(R.id.edit).performClick();
        // Updating 1002 unchanged is refused, because he has no total acreage to match.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        idle(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Crop acreage numbers must equal to total acreage", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txt_body));
        // Neither refusal changed farmer 1001's first crop.
        assertEquals("8", review(1001).getAsJsonArray("crop").get(0).getAsJsonObject().get("acreage").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as so1 and opens the review list from the menu's entry-form row; the window gains focus and the list arrives. */
    private review_list open() {
        HomeActivity home = login("so1", "so1pass");
        // The sliding menu is opened so the entry-form row can be checked and tapped as a user
        // would.
        home.getSlidingMenu().showMenu(true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_ffa_entry_form_layout).getVisibility());
        home.findViewById(R.id.btn_ffa_entry_form).performClick();
        review_list r = next(home);
        focus(r);
        // Waits until the server's list has arrived in the screen's object.
        await(() -> r.reviewListObject.getResults().size() > 0);
        return r;
    }

    /** Monday of week 1 on the find screen. The find button is wired when the list screen resumes with a loaded list, so the row is opened again. */
    private find_Farmer_Activity findFarmers() {
        // The first list screen only has to be loaded; opening the row again yields the screen
        // whose find button works.
        review_list first = open();
        first.getSlidingMenu().showMenu(true);
        first.findViewById(R.id.btn_ffa_entry_form).performClick();
        review_list r = next(first);
        r.findViewById(R.id.find_farmer).performClick();
        return next(r);
    }

    /** The window gains focus as on a device, then the refresh that onResume posted runs. */
    private static void focus(Activity a) {
        a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        // 600 ms of main-looper time runs the refresh that onResume posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The user taps refresh after the window regained focus. */
    private static void refresh(Activity a) {
        // No idling here; the tap follows at once, as a user would make it.
        a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        a.findViewById(R.id.action_bar_refresh).performClick();
    }

    private farmer_Add_Activity addFarmer(review_list r) {
        r.findViewById(R.id.add_farmer).performClick();
        return next(r);
    }

    private static void check(farmer_Add_Activity add, String phone) {
        ((EditText) add.findViewById(R.id.phone_edit)).setText(phone);
        // The reply to the phone check decides whether a form opens or a message about an existing
        // farmer is shown.
        add.findViewById(R.id.submit).performClick();
    }

    private form entryForm(farmer_Add_Activity add, String phone) {
        check(add, phone);
        // Only valid when check opened the form, that is for a phone not already in a list.
        return next(add);
    }

    /** Fills the entry form: acreage, owned, leased, the day's position and crop rows "Crop:acreage". */
    private static void fill(form f, String acreage, String owned, String leased, int day, String... crops) {
        ((RadioButton) f.findViewById(R.id.radio_yes)).setChecked(true);
        ((EditText) f.findViewById(R.id.name_edit)).setText("Karim Bakhsh");
        ((EditText) f.findViewById(R.id.father_edit)).setText("Allah Bakhsh");
        ((EditText) f.findViewById(R.id.address_edit)).setText("Chak 12");
        ((EditText) f.findViewById(R.id.acreage_edit)).setText(acreage);
        ((EditText) f.findViewById(R.id.owned_edit)).setText(owned);
        ((EditText) f.findViewById(R.id.leased_edit)).setText(leased);
        ((Spinner) f.findViewById(R.id.vdays)).setSelection(day);
        // Existing crop rows are removed first, so each call starts from no crops.
        android.widget.LinearLayout rows = f.findViewById(R.id.container);
        while (rows.getChildCount() > 0) rows.getChildAt(0).findViewById(R.id.remove).performClick();
        Spinner crop = f.findViewById(R.id.spinner_in);
        for (String c : crops) {
            String[] p = c.split(":");
            // The index follows this list of crop names, which must match the spinner's order.
            crop.setSelection(java.util.Arrays.asList("Cotton", "Wheat", "Rice", "Maize", "Sugarcane").indexOf(p[0]));
            // The spinner is laid out so its selected view exists before Add is tapped.
            layout(crop);
            ((EditText) f.findViewById(R.id.textin)).setText(p[1]);
            f.findViewById(R.id.add).performClick();
        }
    }

    /**
     * Taps save, lets the alert show, and checks its body; dismissing the alert leaves the form
     * usable for the next case.
     */
    private static void assertRefused(form f, String message) {
        f.findViewById(R.id.btn_1).performClick();
        idle(100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, text(d, R.id.txt_body));
        d.dismiss();
    }

    /** A ListView row as the list lays it out. */
    private static View row(ListView list, int i) {
        // A ListView has no children until laid out, so each lookup lays it out first.
        layout(list);
        View v = list.getChildAt(i);
        assertNotNull("row " + i, v);
        return v;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Adds n farmers of so1 to the server's list for a day (1 = Monday) of week 1, or of the given week. */
    private static void plan(int day, int n, String... week) {
        JsonArray list = StubServer.state().getAsJsonArray("reviewlist");
        for (int i = 0; i < n; i++) {
            // Phones are "30190000" + day + index, e.g. day 3, index 1 gives 3019000031; user 101
            // is so1, as user() shows.
            JsonObject e = JsonParser.parseString("{\"user\":101,\"crop\":[{\"crop\":\"Maize\",\"acreage\":\"3\"}],\"farmer\":{\"name\":\"Farmer\",\"father\":\"F\",\"address\":\"A\","
                    + "\"telephone1\":\"30190000" + day + i + "\",\"telephone2\":\"\",\"telephone3\":\"\",\"acreage\":\"3\",\"owned\":\"3\",\"leased\":\"\"}}").getAsJsonObject();
            // The id is 7000 plus the list size, so with three seeded entries the first planned
            // one gets 7003.
            e.addProperty("id", 7000 + list.size());
            e.addProperty("day", String.valueOf(day));
            // Week defaults to "1" when no week is given.
            e.addProperty("week", week.length > 0 ? week[0] : "1");
            list.add(e);
        }
    }

    private static JsonObject user() {
        for (JsonElement u : StubServer.state().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("id").getAsInt() == 101) return u.getAsJsonObject();
        // Fails the test if the stub has no user 101.
        throw new AssertionError("so1");
    }

    private static JsonObject review(int id) {
        for (JsonElement e : StubServer.state().getAsJsonArray("reviewlist"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static int color(Activity a, int id) {
        // Only works while the cell's background is a plain ColorDrawable.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
