/*
 * UI tests for the on-demand form reached from the daily list and the walk-in form reached from
 * Home: both fill the same fields, may scan a QR card, submit, and check the stub server's
 * "ondemand" and "cards" records by phone. After a scan the app shows as card assigned, the record
 * appears with that card without btn_1 being pressed. After a refused card, btn_1 and the submit
 * dialog send the record with no card. Each test reuses one form for several farmers, so fill
 * rewrites every field before the next one.
 */
package com.bribero.pakistan.ffa.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;

import org.junit.Test;

/** On-demand and walk-in farmers: the same form, with and without crops, with an optional QR card. */
public class FasFarmerFormTest extends FasAppTest {

    /** so1 opens the daily list (which fetches today's farmers) and taps "on demand". */
    ondemand openOnDemand() {
        // Go fetches today's farmers, and btn_1 is pressed only after the list shows the two rows
        // the stub server gives so1.
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.shot_button_fas).performClick();
        fas list = next(home);
        // Window focus is delivered before Go, the same order todaysList in FasListTest uses.
        list.onWindowFocusChanged(true);
        list.findViewById(R.id.btn_go).performClick();
        await(() -> ((ListView) list.findViewById(R.id.list)).getCount() == 2);
        list.findViewById(R.id.btn_1).performClick();
        return next(list);
    }

    /**
     * setText runs the field's text watchers just as typing would, which the acreage check in the
     * validation test depends on.
     */
    static void type(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    static void fill(Activity form, String phone, String acreage) {
        // Clicks radio_farmer before typing, and every call rewrites all six fields, so a later
        // farmer never keeps an earlier one's text.
        form.findViewById(R.id.radio_farmer).performClick();
        type(form, R.id.edit_name, "Sher Muhammad");
        type(form, R.id.edit_father, "Allah Bakhsh");
        type(form, R.id.edit_address, "Chak 12");
        type(form, R.id.edit_phone, phone);
        type(form, R.id.edit_acreage, acreage);
        type(form, R.id.edit_remarks, "Met at the dealer");
    }

    @Test
    public void onDemandFarmerWithANewQrCardIsSubmitted() {
        ondemand form = openOnDemand();
        fill(form, "3019990001", "10");
        // Wheat on spinner1 with 6 of the farmer's 10 acres, within the total.
        choose(form.findViewById(R.id.spinner1), "Wheat");
        type(form, R.id.edit_crop_acreage, "6");
        // With every field valid, btn_qr starts the scanner, and an unissued card brings the
        // assigned dialog naming the card and phone.
        form.findViewById(R.id.btn_qr).performClick();
        scan(form, "QR-1003");
        await(() -> dialog().contains("QRC. Card Assigned|Card QR-1003 assigned to 3019990001"));
        button(false).performClick();
        // The record is awaited because it arrives only after the dialog is dismissed; kind is
        // "ondemand" for this form and "walkin" for the Home form.
        await(() -> held("ondemand", "phone", "3019990001", "kind").equals("ondemand"));
        assertEquals("QR-1003", held("ondemand", "phone", "3019990001", "card"));
        assertEquals("Wheat", held("ondemand", "phone", "3019990001", "crop"));
        // The server also records the card against the phone in its cards list.
        assertEquals("3019990001", held("cards", "card", "QR-1003", "phone"));
        fill(form, "3019990003", "8");
        choose(form.findViewById(R.id.spinner1), "Wheat");
        type(form, R.id.edit_crop_acreage, "2");
        // The second farmer on the same form goes through btn_1 with no scan, so its record must
        // carry no card field.
        form.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(() -> held("ondemand", "phone", "3019990003", "kind").equals("ondemand"));
        assertEquals("", held("ondemand", "phone", "3019990003", "card"));
    }

    @Test
    public void onDemandFarmerSentAfterARefusedCardGoesWithoutIt() {
        ondemand form = openOnDemand();
        fill(form, "3019990006", "10");
        choose(form.findViewById(R.id.spinner1), "Wheat");
        type(form, R.id.edit_crop_acreage, "6");
        form.findViewById(R.id.btn_qr).performClick();
        scan(form, "QR-1001");
        // QR-1001 is already held by another phone in the server data, so the scan is refused with
        // a message naming that phone.
        await(() -> dialog().contains("Card QR-1001 is already issued to 3011000001"));
        button(false).performClick();
        fill(form, "3019990007", "8");
        choose(form.findViewById(R.id.spinner1), "Wheat");
        type(form, R.id.edit_crop_acreage, "2");
        form.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(() -> held("ondemand", "phone", "3019990007", "kind").equals("ondemand"));
        // The refused card is not carried into the next submission.
        assertEquals("", held("ondemand", "phone", "3019990007", "card"));
    }

    @Test
    public void onDemandFormRefusesMissingFieldsTooManyCropAcresAndTodaysFarmers() {
        ondemand form = openOnDemand();
        // btn_qr on an empty form is refused before any scanner starts, and the missing name is
        // the error reported.
        form.findViewById(R.id.btn_qr).performClick();
        assertTrue(dialog(), dialog().contains("ERROR!!!|Please Enter Name"));
        button(false).performClick();
        fill(form, "3011000001", "4");
        // 6 crop acres against a total of 4 clears the field and shows total_acc_error; 4 of 4 is
        // accepted and hides it, so a crop may use the whole total.
        type(form, R.id.edit_crop_acreage, "6");
        assertEquals("", text(form.getWindow().getDecorView(), R.id.edit_crop_acreage));
        assertEquals(View.VISIBLE, form.findViewById(R.id.total_acc_error).getVisibility());
        type(form, R.id.edit_crop_acreage, "4");
        assertEquals(View.GONE, form.findViewById(R.id.total_acc_error).getVisibility());
        // This phone is among today's listed farmers, so submission is refused and no ondemand
        // record is created for it.
        form.findViewById(R.id.btn_1).performClick();
        assertTrue(dialog(), dialog().contains("Error!!!|This farmer is already available in today's FAS"));
        assertTrue(held("ondemand", "phone", "3011000001", "kind").isEmpty());
    }

    @Test
    public void walkInFarmerFromTheMenuIsSubmittedWithoutCrops() {
        HomeActivity home = login("so1", "so1pass");
        // The walk-in form opens from Home's button without the daily list and is submitted
        // without choosing a crop.
        home.findViewById(R.id.btn_walk_in_famrer).performClick();
        Walk_In_Farmer form = next(home);
        fill(form, "3019990002", "3");
        form.findViewById(R.id.btn_1).performClick();
        assertTrue(dialog(), dialog().contains("FAS Submit|"));
        button(true).performClick();
        await(() -> held("ondemand", "phone", "3019990002", "kind").equals("walkin"));
        assertEquals("", held("ondemand", "phone", "3019990002", "crop"));
        fill(form, "3019990004", "5");
        // A scan on this form is accepted and recorded with its card, as on the on-demand form.
        form.findViewById(R.id.btn_qr).performClick();
        scan(form, "QR-1004");
        await(() -> dialog().contains("QRC. Card Assigned|"));
        button(false).performClick();
        await(() -> held("ondemand", "phone", "3019990004", "card").equals("QR-1004"));
        fill(form, "3019990005", "2");
        form.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(() -> held("ondemand", "phone", "3019990005", "kind").equals("walkin"));
        assertEquals("", held("ondemand", "phone", "3019990005", "card"));
        // The refused-card case from the on-demand test, repeated on this form with the same
        // result.
        fill(form, "3019990006", "4");
        form.findViewById(R.id.btn_qr).performClick();
        scan(form, "QR-1001");
        await(() -> dialog().contains("Card QR-1001 is already issued to 3011000001"));
        button(false).performClick();
        fill(form, "3019990007", "6");
        form.findViewById(R.id.btn_1).performClick();
        button(true).performClick();
        await(() -> held("ondemand", "phone", "3019990007", "kind").equals("walkin"));
        assertEquals("", held("ondemand", "phone", "3019990007", "card"));
    }
}
