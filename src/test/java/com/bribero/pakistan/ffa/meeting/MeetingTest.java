/*
 * Drives the farmer meeting screens under Robolectric against the stub server's shared JSON state.
 * Each test logs so1 in, walks from the home menu into the open list, a detail or a child form,
 * and acts through views and dialogs. It then checks both what the screens show and what the stub
 * server stored. The helpers read dialogs and rows only once a polled condition holds, and they
 * move the main looper's clock so delayed work runs. Tests that change seed meetings edit
 * StubServer.state() before a refresh, so the next fetch sees the change.
 */
package com.bribero.pakistan.ffa.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import stubserver.StubServer;

/** so1's farmer meetings, from the sliding menu's "farmer meeting" entry (seed: open 201 with 3 farmers, closed 202). */
public class MeetingTest extends AppTest {

    /**
     * Reads the text of a view found under the given root. A missing id gives a
     * NullPointerException, and a non-TextView gives a ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The window gains focus, as it does on a device once the screen shows. */
    static void focus(Activity a) {
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
    }

    /** Time passes on the device's clock (the screens post their first fetch a second after they open). */
    static void later(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then, so
        // delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The dialog on screen once its title starts so, as "title: body". */
    static String shown(String title) {
        // A one-slot array lets the lambda hand the matched text back out, since a lambda can only
        // capture effectively final locals.
        String[] said = {""};
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The custom title view must exist before it is read. The assignment inside the
            // condition keeps the last text read, so the returned string is the one that matched
            // the prefix.
            return d != null && d.isShowing() && d.findViewById(R.id.txt_title) != null && (said[0] = text(d.getWindow().getDecorView(), R.id.txt_title) + ": "
                    + text(d.getWindow().getDecorView(), R.id.txt_body)).startsWith(title);
        });
        return said[0];
    }

    /**
     * Clicks a button in the newest alert dialog; the tests use button1 to confirm and button2 to
     * dismiss. idle(50) then lets the click's follow-up work run before results are read.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        idle(50);
    }

    static JsonObject meeting(String id) {
        // Searches the stub server's meetings linearly and compares ids as strings, so a numeric
        // id such as 203, added with addProperty, still matches "203". The tests edit the returned
        // object in place and expect the next fetch to see it.
        for (JsonElement e : StubServer.state().getAsJsonArray("meetings"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        // A null result means no meeting has that id, which is how the delete test detects
        // removal.
        return null;
    }

    static ListView rows(Activity a, int n) {
        ListView list = a.findViewById(R.id.list);
        // Requires an adapter to be set as well as exactly n rows, so rows(a, 0) confirms a loaded
        // but empty list rather than one that is still unset.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    /** Logs so1 in and opens the open-meeting list from the menu, once its first fetch has come back. */
    private farmer_meeting meetings() {
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.btn_ffa_farmer_meeting).performClick();
        farmer_meeting screen = next(home);
        // The refresh ensures the list has fetched before any test reads rows.
        refresh(screen);
        return screen;
    }

    /** The user is back on the screen (it regains focus) and taps refresh. */
    private static void refresh(Activity screen) {
        // Focus comes first, then 1100 ms of clock time covers the one-second delayed fetch posted
        // on opening, and only then the explicit refresh click.
        focus(screen);
        later(1100);
        screen.findViewById(R.id.action_bar_refresh).performClick();
        // idle(300) gives the refresh's response time to land in the list.
        idle(300);
    }

    private farmer_meeting_detail detail(farmer_meeting list, int row) {
        ListView rows = list.findViewById(R.id.list);
        // Waits for more than row rows, since asking for a missing position would fail.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row);
        // Clicks the row view itself rather than calling performItemClick on the ListView.
        rowView(rows, row).performClick();
        return next(list);
    }

    /** The seed's open meeting 201 made ready to close: 10 farmers, 2 photos. */
    private static void readyToClose(JsonObject m) {
        JsonArray farmers = m.getAsJsonArray("farmer_detail");
        // Copies the first farmer for i = 4..10, which gives ids 394..400 and phones
        // 3031000014..3031000020. Distinct phones keep the copies from looking like duplicates,
        // and three seed farmers plus seven make ten. deepCopy leaves farmer 0 itself unchanged.
        for (int i = 4; i <= 10; i++) {
            JsonObject f = farmers.get(0).getAsJsonObject().deepCopy();
            f.addProperty("id", 390 + i);
            f.addProperty("phone", "30310000" + (10 + i));
            farmers.add(f);
        }
        // Sets images directly instead of uploading photos.
        m.addProperty("images", 2);
    }

    @Test
    public void openListShowsTheMeetingAndALongPressDeletesOneWithoutFarmers() {
        farmer_meeting screen = meetings();
        View row = rowView(rows(screen, 1), 0);
        assertEquals("Rana Iqbal", text(row, R.id.title));
        assertEquals("Crop: Cotton Farmer: 3 Photo: 1", text(row, R.id.line2));
        assertEquals("(3021000001) ", text(row, R.id.txt_host_phone));
        row.performLongClick();
        assertEquals("Delete Meeting: Are you sure to delete this meeting ?", shown("Delete Meeting"));
        // Confirming a delete on a meeting that has farmers is refused, and the meeting stays in
        // the server state.
        press(R.id.button1);
        assertTrue(shown("Error").contains("You cannot delete this meeting"));
        assertNotNull(meeting("201"));

        // Gson's asList() is a view backed by the JsonArray, so clear() empties the stored farmer
        // list in place.
        meeting("201").getAsJsonArray("farmer_detail").asList().clear();
        refresh(screen);
        // The row must show zero farmers before the long press; otherwise the delete would still
        // be refused.
        await(() -> text(rowView(rows(screen, 1), 0), R.id.line2).contains("Farmer: 0"));
        rowView(rows(screen, 1), 0).performLongClick();
        shown("Delete Meeting");
        press(R.id.button1);
        await(() -> meeting("201") == null);
        // Waits for the list to drop to no rows after the deletion.
        rows(screen, 0);
    }

    @Test
    public void aNewMeetingIsAddedWithItsDateTimeCropTypeAndHost() {
        // Removes open seed meeting 201 first, because the form refuses a new meeting while one is
        // open, as the refusal test shows.
        StubServer.state().getAsJsonArray("meetings").remove(0);
        farmer_meeting screen = meetings();
        rows(screen, 0);
        screen.findViewById(R.id.btn_1).performClick();
        farmer_meeting_new form = next(screen);
        form.findViewById(R.id.btn_set_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January, and the server later receives
        // day-first 05/01/2027.
        date.updateDate(2027, 0, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.btn_set_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ((Spinner) form.findViewById(R.id.meetingTypeSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
        ((EditText) form.findViewById(R.id.edit_host_name)).setText("Chaudhry Aslam");
        ((EditText) form.findViewById(R.id.edit_host_phone)).setText("3021000009");
        ((EditText) form.findViewById(R.id.edit_host_address)).setText("Chak 12");
        // Lets posted selection callbacks and text changes run before the form reads its fields.
        idle(100);
        form.findViewById(R.id.btn_1).performClick();
        shown("Add New Meeting");
        press(R.id.button1);
        assertEquals("Submitted: Meeting Created Successfully.", shown("Submitted"));
        // Index 1 is the created meeting: after 201 was removed, the seed's 202 sits at index 0
        // and the new meeting is appended.
        JsonObject m = StubServer.state().getAsJsonArray("meetings").get(1).getAsJsonObject();
        // meetingTypeSpinner position 1 arrives as type Group Discussion and spinner2 position 2
        // arrives as crop 3.
        assertEquals("05/01/2027 15:30 3 Group Discussion", m.get("date").getAsString() + " " + m.get("time").getAsString() + " "
                + m.get("crop").getAsString() + " " + m.get("type").getAsString());
        assertEquals("Chaudhry Aslam 3021000009 Chak 12 5050", m.get("host_name").getAsString() + " " + m.get("host_phone").getAsString()
                + " " + m.get("host_address").getAsString() + " " + m.get("pcoupon").getAsString());
        // button2 on the success dialog finishes the form.
        press(R.id.button2);
        assertTrue(form.isFinishing());
        refresh(screen);
        assertEquals("Chaudhry Aslam", text(rowView(rows(screen, 1), 0), R.id.title));
    }

    @Test
    public void theNewMeetingFormRefusesAPhoneWithZeroAnEmptyAddressAndASecondOpenMeeting() {
        farmer_meeting screen = meetings();
        rows(screen, 1);
        screen.findViewById(R.id.btn_1).performClick();
        farmer_meeting_new form = next(screen);
        EditText phone = form.findViewById(R.id.edit_host_phone);
        // A leading zero makes the form empty the phone field and show host_phone_error instead.
        phone.setText("03021000009");
        assertEquals("", phone.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.host_phone_error).getVisibility());
        // With no address and no phone, both fields get errors. Seed meeting 201 is still open, so
        // the open-meeting error also shows and the server keeps its two seed meetings.
        form.findViewById(R.id.btn_1).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.edit_host_address)).getError());
        assertNotNull(phone.getError());
        assertTrue(shown("New Meeting Error").contains("Please close the open meeting"));
        assertEquals(2, StubServer.state().getAsJsonArray("meetings").size());
    }

    @Test
    public void theDetailShowsTheMeetingAndItsFarmersAndSendsAnUpdate() {
        farmer_meeting_detail d = detail(meetings(), 0);
        assertEquals("11:00", text(d, R.id.txt_set_time));
        assertEquals("Rana Iqbal", text(d, R.id.edit_host_name));
        assertEquals("3021000001", text(d, R.id.edit_host_phone));
        assertEquals("Farmer Meeting", ((Spinner) d.findViewById(R.id.meetingTypeSpinner)).getSelectedItem());
        assertEquals("1. Nazir Ahmad\n2. Bashir Khan\n3. Sadiq Ali", text(d, R.id.farmer_col1));
        // farmer_col4 holds one line per farmer, in the same order as farmer_col1.
        assertEquals("6/10\n5/5\n0/0", text(d, R.id.farmer_col4));
        ((EditText) d.findViewById(R.id.edit_host_name)).setText("Rana Iqbal Khan");
        ((EditText) d.findViewById(R.id.edit_host_address)).setText("Chak 8 Faiz");
        ((Spinner) d.findViewById(R.id.meetingTypeSpinner)).setSelection(1);
        // Lets the spinner change and the edits settle before the update is sent.
        idle(100);
        d.findViewById(R.id.btn_update).performClick();
        shown("Update Meeting");
        press(R.id.button1);
        // Waits on the stored host name before checking the rest. Crop stays 1 because only the
        // type spinner changed.
        await(() -> meeting("201").get("host_name").getAsString().equals("Rana Iqbal Khan"));
        assertEquals("Chak 8 Faiz Group Discussion 1", meeting("201").get("host_address").getAsString() + " "
                + meeting("201").get("type").getAsString() + " " + meeting("201").get("crop").getAsString());
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Activity overload of text, for reading fields straight off a screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFarmerIsAddedOnceAndTheMeetingShowsFour() {
        farmer_meeting screen = meetings();
        farmer_meeting_detail d = detail(screen, 0);
        d.findViewById(R.id.btn_add_farmer).performClick();
        farmer_meeting_add_farmer add = next(d);
        // The dealer radio makes the stored farmer's type Dealer.
        add.findViewById(R.id.radio_dealer).performClick();
        type(add, R.id.edit_name, "Ghulam Rasool");
        type(add, R.id.edit_address, "Chak 9");
        type(add, R.id.edit_phone, "3041000009");
        type(add, R.id.edit_acreage, "12");
        type(add, R.id.edit_crop_acreage, "7");
        add.findViewById(R.id.btn_1).performClick();
        shown("Add Farmer");
        press(R.id.button1);
        // Three seed farmers plus this one gives four, with the new farmer last at index 3.
        await(() -> meeting("201").getAsJsonArray("farmer_detail").size() == 4);
        JsonObject f = meeting("201").getAsJsonArray("farmer_detail").get(3).getAsJsonObject();
        assertEquals("Ghulam Rasool Dealer Chak 9 12 7 5050", f.get("name").getAsString() + " " + f.get("type").getAsString() + " "
                + f.get("address").getAsString() + " " + f.get("acreage").getAsString() + " " + f.get("crop_acreage").getAsString()
                + " " + f.get("prom").getAsString());
        // An empty name field shows that the form has cleared itself for the next farmer.
        await(() -> text(add, R.id.edit_name).isEmpty());
        // A crop acreage of 8 above a total of 5 is rejected: the field is emptied and
        // total_acc_error explains why.
        type(add, R.id.edit_acreage, "5");
        type(add, R.id.edit_crop_acreage, "8");
        assertEquals("", text(add, R.id.edit_crop_acreage));
        assertEquals("Crop Acreage should be less than Total Acreage", text(add, R.id.total_acc_error));

        // Re-enters the farmer whose phone 3041000009 is now stored on meeting 201, so a duplicate
        // dialog appears instead of a fifth farmer being added.
        type(add, R.id.edit_name, "Ghulam Rasool");
        type(add, R.id.edit_phone, "3041000009");
        type(add, R.id.edit_acreage, "12");
        type(add, R.id.edit_crop_acreage, "7");
        add.findViewById(R.id.btn_1).performClick();
        assertEquals("Duplicate Farmer: You already add this farmer.", shown("Duplicate Farmer"));

        // Finishing both child screens returns to the list; its refresh then shows four farmers,
        // and a fresh detail lists the new farmer last.
        add.finish();
        d.finish();
        refresh(screen);
        await(() -> text(rowView(rows(screen, 1), 0), R.id.line2).contains("Farmer: 4"));
        assertTrue(text(detail(screen, 0), R.id.farmer_col1).endsWith("\n4. Ghulam Rasool"));
    }

    /** The device has a camera app answering ACTION_IMAGE_CAPTURE. */
    private void camera() {
        // Robolectric's package manager resolves no activity for an intent unless one is
        // registered, so without this entry the capture intent finds no camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void aMeetingPhotoIsTakenWithTheCameraAndUploaded() throws Exception {
        camera();
        farmer_meeting_detail d = detail(meetings(), 0);
        d.findViewById(R.id.btn_add_photo).performClick();
        farmer_meeting_photo_send photo = next(d);
        photo.findViewById(R.id.btn_picture).performClick();
        // The capture intent is only recorded, not run, and its EXTRA_OUTPUT uri is where a camera
        // would write.
        Intent shot = shadowOf(photo).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bribero.pakistan.vertex.ffa.provider", out.getAuthority());
        Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366aa);
        // The test plays the camera by writing a JPEG into the app's external Pictures directory,
        // under the uri's last path segment.
        try (FileOutputStream o = new FileOutputStream(new File(photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Delivering RESULT_OK makes the screen show tableRow2, which holds the submit controls.
        shadowOf(photo).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tableRow2).getVisibility());
        photo.findViewById(R.id.btn_submit_request).performClick();
        shown("Meeting Photo");
        press(R.id.button1);
        // The seed's one photo plus this upload gives images 2.
        await(() -> meeting("201").get("images").getAsInt() == 2);
        JsonArray uploads = StubServer.state().getAsJsonArray("uploads");
        // The newest upload is checked for category meeting and refid 201.
        JsonObject up = uploads.get(uploads.size() - 1).getAsJsonObject();
        assertEquals("meeting 201", up.get("category").getAsString() + " " + up.get("refid").getAsString());
        await(photo::isFinishing);
    }

    @Test
    public void aCancelledShotOffersNoSubmitAndAShotSurvivesTheScreenBeingRecreated() throws Exception {
        camera();
        farmer_meeting_detail d = detail(meetings(), 0);
        d.findViewById(R.id.btn_add_photo).performClick();
        // The screen is built through an ActivityController from the intent the detail started, so
        // the test can recreate it later.
        ActivityController<farmer_meeting_photo_send> screen = Robolectric.buildActivity(farmer_meeting_photo_send.class,
                shadowOf(d).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.btn_picture).performClick();
        // A cancelled capture with null data leaves nothing to submit.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen.get().findViewById(R.id.btn_submit_request).performClick();
        // An empty dialog() result means the submit click showed no confirmation.
        assertEquals("", dialog());

        screen.get().findViewById(R.id.btn_picture).performClick();
        Intent shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(new File(screen.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // the system ends the screen while the camera is in front and builds it again for the result
        screen.recreate();
        // The result reaches the rebuilt activity, so the screen must keep the pending shot across
        // recreation to show the submit row.
        shadowOf(screen.get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tableRow2).getVisibility());
        screen.get().findViewById(R.id.btn_submit_request).performClick();
        shown("Meeting Photo");
        press(R.id.button1);
        await(() -> meeting("201").get("images").getAsInt() == 2);
    }

    @Test
    public void aMeetingWithItsFarmersAndPhotosClosesNearItsPhotoPlaceAndMovesToTheClosedList() {
        readyToClose(meeting("201"));
        // Copies closed 202 as open 203 with its own host, so after 201 closes the open list still
        // has one row that can be told apart.
        JsonObject other = meeting("202").deepCopy();
        other.addProperty("id", 203);
        other.addProperty("closed", false);
        other.addProperty("host_name", "Mehr Akbar");
        StubServer.state().getAsJsonArray("meetings").add(other);
        // Without this location fix, closing is refused as more than 100 meters away, as the next
        // test shows.
        fix(30.1576, 71.5250);
        farmer_meeting screen = meetings();
        farmer_meeting_detail d = detail(screen, 0);
        d.findViewById(R.id.btn_close).performClick();
        shown("Close Meeting");
        press(R.id.button1);
        await(() -> meeting("201").get("closed").getAsBoolean());
        await(d::isFinishing);
        refresh(screen);
        assertEquals("Mehr Akbar", text(rowView(rows(screen, 1), 0), R.id.title));
        screen.findViewById(R.id.btn_2).performClick();
        farmer_meeting_close closed = next(screen);
        refresh(closed);
        // The closed list now holds 201 and seed 202, with 201 first.
        assertEquals("Rana Iqbal", text(rowView(rows(closed, 2), 0), R.id.title));
    }

    @Test
    public void closingNeedsTheTypesFarmerCountAndTheDeviceNearThePhotoPlace() {
        farmer_meeting screen = meetings();
        farmer_meeting_detail d = detail(screen, 0);
        d.findViewById(R.id.btn_close).performClick();
        // The three seed farmers are too few to close.
        assertTrue(shown("Meeting Close Error").contains("Please add atleast 10 farmers"));
        readyToClose(meeting("201"));
        // The open detail holds the old meeting data, so it is finished and a fresh detail is
        // opened once the list shows ten farmers.
        d.finish();
        refresh(screen);
        await(() -> text(rowView(rows(screen, 1), 0), R.id.line2).contains("Farmer: 10"));
        detail(screen, 0).findViewById(R.id.btn_close).performClick();
        shown("Close Meeting");
        press(R.id.button1);
        // With no location fix set, closing is refused and 201 stays open.
        assertTrue(shown("Location not match!").contains("more than 100 meters"));
        assertFalse(meeting("201").get("closed").getAsBoolean());
    }

    @Test
    public void aClosedMeetingOpensItsDetailWithoutUpdate() {
        farmer_meeting screen = meetings();
        screen.findViewById(R.id.btn_2).performClick();
        farmer_meeting_close closed = next(screen);
        refresh(closed);
        View row = rowView(rows(closed, 1), 0);
        assertEquals("Mehr Shafi", text(row, R.id.title));
        assertEquals("Crop: Wheat Farmer: 5 Photo: 2", text(row, R.id.line2));
        row.performClick();
        farmer_meeting_detail d = next(closed);
        assertEquals("Mehr Shafi", text(d, R.id.edit_host_name));
        assertTrue(text(d, R.id.farmer_col1).startsWith("1. Akram Shah\n"));
        // For a closed meeting, both the update section and the button container are hidden.
        assertEquals(View.GONE, d.findViewById(R.id.meeting_update).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btncontainer).getVisibility());
    }

    @Test
    public void aParticipantSlipIsPrintedAndHisQrCardAssigned() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        // The printer's side of the socket, where whatever the app writes arrives.
        InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // Keeps draining the printed bytes so the app's writes are consumed. It runs as a daemon
        // so it cannot keep the JVM alive.
        Thread feed = new Thread(() -> {
            try {
                while (paper.read(new byte[1024]) > 0) ;
            } catch (IOException ignored) {
            }
        });
        feed.setDaemon(true);
        feed.start();
        farmer_meeting_detail d = detail(meetings(), 0);
        d.findViewById(R.id.btn_print_slip).performClick();
        // The prompt's title begins with Farmer, and the number entered picks a farmer: 2 is the
        // farmer with phone 3031000002, as the card dialog later confirms.
        shown("Farmer");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_view)).setText("2");
        press(R.id.button1);
        // The second stored farmer gets a slip field once the print is recorded.
        await(() -> meeting("201").getAsJsonArray("farmer_detail").get(1).getAsJsonObject().has("slip"));

        d.findViewById(R.id.btn_qr).performClick();
        shown("Farmer");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input_view)).setText("2");
        press(R.id.button1);
        // Picking farmer 2 again starts the QR scanner for a result.
        Intent scan = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The extra's key must match the scanner library's key character for character.
        shadowOf(d).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "QR-1002"));
        assertEquals("QRC. Card Assigned: Card QR-1002 assigned to 3031000002", shown("QRC."));
        JsonArray scans = StubServer.state().getAsJsonArray("scans");
        // The assignment is logged as a scan with this activity name.
        assertEquals("Farmer Meeting Participant", scans.get(scans.size() - 1).getAsJsonObject().get("activity").getAsString());
    }
}
