/*
 * Robolectric tests cover the visit screen for a farmer who has no QR slip (faswqr): marking the
 * farmer's location, printing a slip over Bluetooth, scanning a card and submitting. printer()
 * sets up a bonded, switched-on device and reads its socket's output sink on a daemon thread into
 * printed, so the tests can search the printed text; the tests call it before open(). open() logs
 * tf1 in with a normal maximum time of 0 and taps the second farmer of today's list, and mark()
 * must follow before the visit is worked. Each test checks the stub server's cards, scans and
 * visits after the screen has acted.
 */
package com.bribero.pakistan.ffa.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FasWithoutQrTest extends FasAppTest {
    /**
     * StringBuffer is synchronized; the reader thread appends to it while the test thread reads it
     * inside await.
     */
    private final StringBuffer printed = new StringBuffer();

    /** A paired, switched-on printer; its socket output is read off as the printer would. */
    void printer() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BlueThermal");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The sink is an InputStream of the bytes written to the socket for this UUID.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        Thread t = new Thread(() -> {
            try {
                // Reads until end of stream (-1) and turns each byte into one char, so only
                // single-byte text comes through as written.
                for (int c; (c = sink.read()) >= 0; ) printed.append((char) c);
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, because read blocks and must not keep the JVM alive after the test.
        t.setDaemon(true);
        t.start();
    }

    /** tf1 logs in, opens "daily farmer visit" from the menu and taps Khadim Hussain (no location yet) in today's list. */
    faswqr open() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Gson's add replaces any fixparameter object tf1 already had with one holding only
        // fas_normal_max_time 0.
        find("users", "username", "tf1").add("fixparameter", JsonParser.parseString("{\"fas_normal_max_time\":0}"));
        HomeActivity home = login("tf1", "tf1pass");
        home.findViewById(R.id.btn_ffa_daily_farmer_visit).performClick();
        faswqr screen = next(home);
        screen.onWindowFocusChanged(true);
        awaitTodaysList();
        // Half a second of main-looper time lets the list rows that were posted get built before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup list = screen.findViewById(R.id.fas_farmer_notfound);
        // Today's list has two rows; the second is the farmer without a location, and tapping it
        // opens his visit.
        assertEquals(2, list.getChildCount());
        assertEquals("Khadim Hussain", text(list.getChildAt(1), R.id.txt_name));
        list.getChildAt(1).performClick();
        idle(100);
        return screen;
    }

    /** Marks Khadim Hussain's location where the device stands. */
    void mark(faswqr screen) {
        screen.findViewById(R.id.set_mark_button).performClick();
        assertTrue(dialog(), dialog().contains("Mark Farmer Location|"));
        ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Adda Kotla");
        button(true).performClick();
        idle(100);
        // The typed place name must reach farmer 5004's stored location before the visit goes on.
        await(() -> held("farmers", "id", "5004", "location").equals("Adda Kotla"));
    }

    @Test
    public void visitWithoutQrMarksPrintsTheSlipScansACardAndSubmits() throws Exception {
        printer();
        faswqr screen = open();
        mark(screen);

        recommend(((ViewGroup) screen.findViewById(R.id.linearLayout_cropList)).getChildAt(0), "Top borer", "Emamectin 1.9EC");
        screen.findViewById(R.id.qr_slip_print).performClick();
        // Printed product lines read "name--- qty  unit"; await is needed because the bytes arrive
        // on the reader thread.
        await(() -> printed.toString().contains("Emamectin 1.9EC--- 2  Litre"));
        assertTrue(printed.toString().contains("Farmer Name:Khadim Hussain"));
        assertTrue(printed.toString().contains("Top borer--- 3"));

        screen.findViewById(R.id.qr_slip_scan).performClick();
        scan(screen, "QR-1002");
        // A new card is bound to the farmer's phone on the server, and the scan is logged under
        // the activity "Farmer Fas".
        await(() -> held("cards", "card", "QR-1002", "phone").equals("3011000004"));
        assertEquals("Farmer Fas", held("scans", "card", "QR-1002", "activity"));

        ((EditText) screen.findViewById(R.id.remarks)).setText("Top borer on ratoon");
        screen.findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("FAS Submit|"));
        button(true).performClick();
        await(() -> held("visits", "fi", "5004", "re").equals("Top borer on ratoon"));
        // The submitted visit records that a slip was printed, along with the coupon value the
        // stub returns.
        assertEquals("Y", held("visits", "fi", "5004", "qrslip_status"));
        assertEquals("7070", held("visits", "fi", "5004", "pcoupon"));
    }

    @Test
    public void aRepeatedCropIsSentOnceAndTwoSlotsOfOneProductKeepTheirQuantities() throws Exception {
        JsonArray crops = find("farmers", "id", "5004").getAsJsonArray("crops");
        // Three more crop rows of 2 acres each are added to farmer 5004 before the screen loads
        // him, so one crop appears twice.
        for (String crop : new String[]{"Wheat", "Cotton", "Sugarcane"}) crops.add(JsonParser.parseString("{\"crop\":\"" + crop + "\",\"acreage\":2}"));
        printer();
        faswqr screen = open();
        mark(screen);
        View cane = ((ViewGroup) screen.findViewById(R.id.linearLayout_cropList)).getChildAt(0);
        recommend(cane, "Top borer", "Emamectin 1.9EC");
        cane.findViewById(R.id.button3).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // A second product slot is given the same product with 5 Litre, and both quantities must
        // be printed.
        choose(d.findViewById(R.id.spinner_product_list_2), "Emamectin 1.9EC");
        ((EditText) d.findViewById(R.id.spinner_product_qty1_2)).setText("5");
        d.findViewById(R.id.btn_add).performClick();
        screen.findViewById(R.id.qr_slip_print).performClick();
        await(() -> printed.toString().contains("Emamectin 1.9EC--- 5  Litre"));
        assertTrue(printed.toString().contains("Emamectin 1.9EC--- 2  Litre"));

        ((EditText) screen.findViewById(R.id.remarks)).setText("Two sprays");
        screen.findViewById(R.id.visit_button).performClick();
        button(true).performClick();
        await(() -> held("visits", "fi", "5004", "re").equals("Two sprays"));
        // cr holds three entries after the added crop rows, one of which repeats a crop.
        assertEquals(3, find("visits", "fi", "5004").getAsJsonArray("cr").size());
    }

    @Test
    public void slipNeedsARecommendationAndEachCardAnswerIsShown() {
        faswqr screen = open();
        // Printing without any recommendation is refused with the missing-data alert.
        screen.findViewById(R.id.qr_slip_print).performClick();
        assertTrue(dialog(), dialog().contains("Missing Data Alert|"));
        button(false).performClick();
        String[][] answers = {{"QR-1001", "Card Already Issued|Card QR-1001 is already issued to 3011000001"},
                {"NOPE-7", "Invalid QR Card|Card NOPE-7 is not a valid QR card"},
                {"QR-1004", "QR Already Scanned|Card QR-1004 was already scanned for Farmer Fas"}};
        screen.findViewById(R.id.qr_slip_scan).performClick();
        // QR-1004 is first bound to the farmer, so scanning it again in the loop meets the
        // already-scanned reply.
        scan(screen, "QR-1004");
        await(() -> held("cards", "card", "QR-1004", "phone").equals("3011000004"));
        for (String[] a : answers) {
            screen.findViewById(R.id.qr_slip_scan).performClick();
            scan(screen, a[0]);
            // Each card waits for its own server answer; button(false) closes it before the next
            // scan.
            await(() -> dialog().contains(a[1]));
            button(false).performClick();
        }
    }
}
