/*
 * Shared helpers for the farmer-visit UI tests: reading view text, picking spinner rows by
 * caption, driving the problem and product dialogs of a crop row, waiting on the app's cache,
 * reading the stub server's JSON state, and answering a started scanner activity. Tests act
 * through the UI helpers and check what reached the server through find and held; held wraps find
 * so assertions can compare against "" instead of null. recommend and scan end with idle(100) so
 * the dialog or activity result is processed before the caller's next step.
 */
package com.bribero.pakistan.ffa.fas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the farmer-visit tests share: the dialog on screen, the server's records, the scanner's answer. */
abstract class FasAppTest extends AppTest {

    /**
     * Casts to TextView, so the id may name any TextView subclass such as an EditText or CheckBox;
     * an id missing from v ends in a NullPointerException on getText.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Selects the spinner row whose title shows the caption, as the user picks it by name. */
    static void choose(Spinner s, String caption) {
        // Builds each row fresh by passing a null convertView and matches with endsWith, so a
        // title with text before the caption still matches; the first matching position wins.
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (text(s.getAdapter().getView(i, null, s), R.id.title).endsWith(caption)) {
                s.setSelection(i);
                return;
            }
        // When no row matches, the test fails here instead of going on with the spinner's default
        // selection.
        throw new AssertionError(caption + " not offered");
    }

    /**
     * On a crop row: "Problems" (button2) ticks the first problem at level 3, "Products" (button3) picks the
     * product with quantity 2; each dialog shows only the part its button names.
     */
    static void recommend(View cropRow, String problem, String product) {
        assertEquals("Problems", text(cropRow, R.id.button2));
        cropRow.findViewById(R.id.button2).performClick();
        // The problems dialog is the latest one shown, and its product section must be hidden.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.layout_product_recommended).getVisibility());
        // Only the first problem row is used, so the expected problem must be the one listed first
        // for this crop.
        View row = ((ViewGroup) d.findViewById(R.id.linearLayout_ProblemList)).getChildAt(0);
        CheckBox first = row.findViewById(R.id.checkBox1);
        assertEquals(problem, first.getText().toString());
        first.setChecked(true);
        ((Spinner) row.findViewById(R.id.Spinner1)).setSelection(3);
        // The level spinner was set to position 3 just above; btn_add stores the problem on the
        // crop row, whose third button must then read Products.
        d.findViewById(R.id.btn_add).performClick();
        assertEquals("Products", text(cropRow, R.id.button3));
        cropRow.findViewById(R.id.button3).performClick();
        // button3 opens a new dialog, so the latest-dialog lookup is repeated; this dialog must
        // hide the problem list.
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.linearLayout_ProblemList).getVisibility());
        choose(d.findViewById(R.id.spinner_product_list_1), product);
        ((EditText) d.findViewById(R.id.spinner_product_qty1_1)).setText("2");
        d.findViewById(R.id.btn_add).performClick();
        idle(100);
    }

    /** Waits until today's "fas/list" answer is in the app's cache. */
    static void awaitTodaysList() {
        // The date key comes from a fresh objDailyVisit, so the wait targets the cache entry for
        // whatever date that object reports.
        String today = new objDailyVisit().getDate();
        // Polls until the cached response for that date has an id above zero.
        await(() -> GlobalInstance.getInstance().getCache().getFasResponse("fas/list", today).getId() > 0);
    }

    /**
     * Returns the first object in the named array of StubServer.state() whose key, read as a
     * string, equals value; null when the array is absent or nothing matches, and every object
     * scanned must carry the key.
     */
    static JsonObject find(String list, String key, String value) {
        if (!StubServer.state().has(list)) return null;
        for (JsonElement e : StubServer.state().getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The field of the first server record whose key has the value; "" when there is none. */
    static String held(String list, String key, String value, String field) {
        JsonObject o = find(list, key, value);
        // A missing record and a missing field both give "", so a submission without a card reads
        // the same as no submission when only the card field is checked.
        return o == null || !o.has(field) ? "" : o.get(field).getAsString();
    }

    /** Answers the scanner the screen opened last with the given code, as the QR stand-in does. */
    static void scan(Activity screen, String code) {
        // Takes the next activity the screen started for a result and returns RESULT_OK to it with
        // the code under the extra key given here; each call needs its own started activity.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", code));
        idle(100);
    }

    /** The text of a farmer's visit slip as GlobalInstance.FasFarmerPrint encodes it. */
    static String slip(String vid, String phone) {
        // Joins four lines with newlines, encodes them as UTF-8, then Base64-encodes the bytes;
        // only the second line (vid) and the fourth line (phone) vary between calls.
        return Base64.getEncoder().encodeToString(("FASSO\n" + vid + "\n7070\n" + phone).getBytes(StandardCharsets.UTF_8));
    }
}
