/*
 * Walks one seeded survey through the app's screens as a user would: so1 logs in, opens the survey
 * list from the sliding menu, opens survey 601 and submits its form. Each result is checked
 * against StubServer's stored state as well as against the views. The helpers chain in that order,
 * list() then refresh() then open(), and the form helpers find fields by class and visible text by
 * walking the view tree with all(). Both tests expect the server to start with no responses, since
 * each waits for the responses array to reach exactly one entry.
 */
package com.bribero.pakistan.ffa.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

public class SurveyTest extends AppTest {

    /** From the home screen's menu to the fetched survey list. */
    private customize_survey list() {
        // so1 is the account whose id, 101, the stored response is expected to carry.
        HomeActivity home = login("so1", "so1pass");
        home.getSlidingMenu().showMenu(true);
        home.findViewById(R.id.btn_ffa_product_information).performClick();
        customize_survey list = next(home);
        refresh(list);
        return list;
    }

    /** The window gains focus (which arms a fetch) and the user taps refresh; waits for the reply. */
    private static void refresh(customize_survey list) {
        list.onWindowFocusChanged(true);
        list.findViewById(R.id.action_bar_refresh).performClick();
        ListView lv = list.findViewById(R.id.list);
        // The adapter stays null until the first reply, so it is checked before the count; a count
        // of 1 matches the single survey in the seeded state, and any other count keeps the wait
        // going.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
    }

    /** Taps the row of survey 601 and returns its form. */
    private customize_survey_detail open(customize_survey list) {
        ListView lv = list.findViewById(R.id.list);
        // Row 0 is passed with position 0 and id 0, the only row the seeded list has.
        lv.performItemClick(rowView(lv, 0), 0, 0);
        return next(list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add((T) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    private static <T extends TextView> T labelled(View form, Class<T> c, String label) {
        // The text must match exactly, and the first match in tree order wins; with no match the
        // test fails with the missing label in the message.
        for (T t : all(form, c)) if (t.getText().toString().equals(label)) return t;
        throw new AssertionError("no " + label);
    }

    /** Fills every field of the seeded survey but the dealer name. */
    private static void fillChoices(View form) {
        // These answers are checked after submission: "Yes" for field 614, both boxes for 615, and
        // position 2 of the first spinner, which the first test expects to be stored as "High" for
        // 616.
        labelled(form, RadioButton.class, "Yes").performClick();
        labelled(form, CheckBox.class, "Emamectin 1.9EC").setChecked(true);
        labelled(form, CheckBox.class, "Mancozeb 80WP").setChecked(true);
        all(form, Spinner.class).get(0).setSelection(2);
    }

    private static String answer(JsonObject response, String id) {
        // Each response holds a "value" array of objects with an id and a value; an id with no
        // entry gives null, which then fails the equality check.
        for (com.google.gson.JsonElement e : response.getAsJsonArray("value"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("value").getAsString();
        return null;
    }

    private static JsonArray responses() {
        // Read afresh on every call, so a waiting condition sees entries the server adds later.
        return StubServer.state().getAsJsonArray("responses");
    }

    @Test
    public void fillTheSurveyAndTheResponseCountsRise() {
        customize_survey list = list();
        View first = rowView(list.findViewById(R.id.list), 0);
        assertEquals("Dealer stock check", text(first, R.id.title));
        // Before any submission, both the user's own count and the total count of responses show
        // 0.
        assertEquals("0", text(first, R.id.survey_your_respons));
        assertEquals("0", text(first, R.id.survey_respons));
        assertTrue(text(first, R.id.create_by).contains("Tahir Mahmood"));

        customize_survey_detail detail = open(list);
        assertEquals("Dealer stock check", text(detail.getWindow().getDecorView(), R.id.txt_survey_title));
        View form = detail.findViewById(R.id.SurveyParamContainer);
        assertEquals("DEALER", labelled(form, TextView.class, "DEALER").getText().toString());
        // The first text field in layout order is the dealer name, stored under field 612.
        EditText name = all(form, EditText.class).get(0);
        name.setText("Al Noor Traders");
        fillChoices(form);
        labelled(form, Button.class, "Submit").performClick();
        // The dialog's button1 confirms, and only then does the response reach the server.
        latestDialog().findViewById(R.id.button1).performClick();
        await(() -> responses().size() == 1);
        JsonObject r = responses().get(0).getAsJsonObject();
        assertEquals("601", r.get("fid").getAsString());
        assertEquals(101, r.get("user").getAsInt());
        assertEquals("Al Noor Traders", answer(r, "612"));
        assertEquals("Yes", answer(r, "614"));
        // Each checked box's text is followed by a semicolon, the last one included, in the order
        // the boxes appear.
        assertEquals("Emamectin 1.9EC;Mancozeb 80WP;", answer(r, "615"));
        assertEquals("High", answer(r, "616"));
        // The reply clears the form for the next response.
        await(() -> name.getText().length() == 0);

        labelled(form, Button.class, "Back").performClick();
        // Back finishes the form screen rather than leaving it on the stack.
        assertTrue(detail.isFinishing());
        refresh(list);
        // After a fresh fetch, the total and the user's own count both read 1 for the one stored
        // response.
        await(() -> text(rowView(list.findViewById(R.id.list), 0), R.id.survey_respons).equals("1"));
        assertEquals("1", text(rowView(list.findViewById(R.id.list), 0), R.id.survey_your_respons));
    }

    @Test
    public void anEmptyFieldIsRefusedAndARadioAnswerIsReadFromItsOwnGroup() {
        customize_survey_detail detail = open(list());
        View form = detail.findViewById(R.id.SurveyParamContainer);
        fillChoices(form);
        labelled(form, Button.class, "Submit").performClick();
        // With the dealer name left empty, the form is refused with this message and nothing is
        // sent; button2 closes the dialog.
        assertEquals("You have missed data entry", text(latestDialog().getWindow().getDecorView(), R.id.txt_body));
        latestDialog().findViewById(R.id.button2).performClick();
        idle(100);

        // A field whose id is the same as the checked button's generated id.
        EditText name = all(form, EditText.class).get(0);
        name.setText("Al Noor Traders");
        // Giving the text field the Yes button's id means a lookup by that id across the whole
        // form could reach the text field first; the stored "Yes" shows the answer is taken from
        // within the radio's own group.
        name.setId(labelled(form, RadioButton.class, "Yes").getId());
        labelled(form, Button.class, "Submit").performClick();
        latestDialog().findViewById(R.id.button1).performClick();
        await(() -> responses().size() == 1);
        assertEquals("Yes", answer(responses().get(0).getAsJsonObject(), "614"));
    }
}
