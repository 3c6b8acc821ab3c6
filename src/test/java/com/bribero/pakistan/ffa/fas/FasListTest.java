/*
 * UI tests for the daily FAS list screen: after so1 fetches today's two farmers, they mark a
 * farmer's location, submit visits, and check the stub server's farmers and visits records. fix
 * sets the device position before any step that compares it with a mark; the tests place it where
 * a visit to row 0 is allowed, 0.0425 degrees of latitude north of there, or leave the server
 * stopped so a mark stays queued. The default Locale and the stub server are restored in finally
 * blocks because the other tests rely on them.
 */
package com.bribero.pakistan.ffa.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;

import java.util.Locale;

import org.junit.Test;

import stubserver.StubServer;

/**
 * Each test starts from todaysList, so row 0 and row 1 are the two farmers the stub server returns
 * for today, in that order.
 */
public class FasListTest extends FasAppTest {

    @Test
    public void dailyListMarksALocationAndSubmitsAVisitNearTheFarmer() {
        // The fix is set before the list loads; the visit to row 0 is accepted from this position,
        // so it lies within the allowed distance of that farmer's mark.
        fix(30.1575, 71.5249);
        fas screen = todaysList();
        ListView list = screen.findViewById(R.id.list);
        // Row 1 has no mark yet, and its response line shows both the response and who gave it.
        View aslam = rowView(list, 1);
        assertEquals("Muhammad Aslam", text(aslam, R.id.name));
        assertEquals("Basti Malook", text(aslam, R.id.txt_location));
        assertTrue(text(aslam, R.id.txt_phone).contains("3011000002"));
        assertEquals("Follow up - Check the cotton for whitefly", text(aslam, R.id.txt_response));
        assertTrue(text(aslam, R.id.txt_response_on_by), text(aslam, R.id.txt_response_on_by).startsWith("By: Tahir Mahmood TM @ "));

        // Marking asks for a place name in input_view; confirming sends it for farmer 5002, which
        // is awaited on the server.
        aslam.findViewById(R.id.set_mark_button).performClick();
        idle(100);
        ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Dera near canal");
        button(true).performClick();
        idle(100);
        await(() -> held("farmers", "id", "5002", "location").equals("Dera near canal"));

        View rasool = rowView(list, 0);
        // Row 0's visit needs at least one crop checked, here the first, and is confirmed through
        // the FAS Submit dialog.
        LinearLayout crops = rasool.findViewById(R.id.linearLayout_cropList);
        ((CheckBox) crops.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) rasool.findViewById(R.id.remarks)).setText("Whitefly seen");
        rasool.findViewById(R.id.visit_button).performClick();
        idle(100);
        assertTrue(dialog(), dialog().contains("FAS Submit|"));
        button(true).performClick();
        idle(100);
        // The visit is found by fi 5001, with the remarks stored under re.
        await(() -> held("visits", "fi", "5001", "re").equals("Whitefly seen"));
        // A fresh fetch redraws row 0 with the visit shown in alreadyvisit and its visit button
        // gone.
        screen.onWindowFocusChanged(true);
        screen.findViewById(R.id.btn_go).performClick();
        await(() -> text(rowView(list, 0), R.id.alreadyvisit).contains("Whitefly seen"));
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.visit_button).getVisibility());
    }

    @Test
    public void aMarkedLocationIsSentWithADecimalPointWhenTheDeviceUsesAComma() {
        // The default locale is saved and switched to one that writes decimals with a comma;
        // finally restores it so other tests keep their formatting.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            fas screen = todaysList();
            fix(30.1575, 71.5249);
            rowView(screen.findViewById(R.id.list), 1).findViewById(R.id.set_mark_button).performClick();
            idle(100);
            ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Dera near canal");
            button(true).performClick();
            await(() -> held("farmers", "id", "5002", "location").equals("Dera near canal"));
            // 30.1575 must reach the server as 30.157500, with a point and six decimals, whatever
            // the locale.
            assertEquals("30.157500", held("farmers", "id", "5002", "lat"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void dailyListRefusesAVisitFarFromTheMarkBeforeAMarkAndWithNoCropChecked() {
        // 30.2000 is 0.0425 degrees north of the accepted position, about 4.7 km, far over the 100
        // m limit the refusal names.
        fix(30.2000, 71.5249);
        fas screen = todaysList();
        ListView list = screen.findViewById(R.id.list);
        rowView(list, 0).findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("Not Allowed|You are more than 100.0M away"));
        button(false).performClick();
        // Row 1 has no mark yet, so its visit is refused with a request to set the location first.
        View aslam = rowView(list, 1);
        aslam.findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("SET LOCATION|PLEASE SET LOCATION FIRST"));
        button(false).performClick();

        aslam.findViewById(R.id.set_mark_button).performClick();
        ((EditText) latestDialog().findViewById(R.id.input_view)).setText("New dera");
        button(true).performClick();
        await(() -> held("farmers", "id", "5002", "location").equals("New dera"));
        // After a fresh fetch, row 1 carries the new mark and hides set_mark_button; with no crop
        // checked the visit is refused and no visit record exists for 5002.
        screen.onWindowFocusChanged(true);
        screen.findViewById(R.id.btn_go).performClick();
        await(() -> rowView(list, 1).findViewById(R.id.set_mark_button).getVisibility() == View.GONE);
        rowView(list, 1).findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("FAS Crops|Select crops first to submit FAS"));
        assertEquals("", held("visits", "fi", "5002", "av"));
    }

    @Test
    public void aRecycledRowShowsItsOwnFarmersMarkButtonAndNoEarlierRemarks() {
        // Row 0 already has a mark, so its set_mark_button is hidden.
        ListView list = todaysList().findViewById(R.id.list);
        View row = rowView(list, 0);
        assertEquals(View.GONE, row.findViewById(R.id.set_mark_button).getVisibility());
        ((EditText) row.findViewById(R.id.remarks)).setText("Whitefly seen");
        // Passing row as convertView makes the adapter reuse it for position 1; the reused view
        // must take row 1's name and mark button and drop the remarks typed for row 0.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Muhammad Aslam", text(row, R.id.name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.set_mark_button).getVisibility());
        assertEquals("", text(row, R.id.remarks));
    }

    @Test
    public void aVisitWhoseDistanceCannotBeWorkedOutIsNotOfferedAfterANearbyOne() {
        fix(30.1575, 71.5249);
        ListView list = todaysList().findViewById(R.id.list);
        // Reaching the crops prompt shows that the visit near row 0 passed the distance check.
        rowView(list, 0).findViewById(R.id.visit_button).performClick();
        assertTrue(dialog(), dialog().contains("FAS Crops|"));
        button(false).performClick();
        // With the server stopped, the mark cannot be sent; finally restarts the server for later
        // tests.
        StubServer.stop();
        try {
            rowView(list, 1).findViewById(R.id.set_mark_button).performClick();
            ((EditText) latestDialog().findViewById(R.id.input_view)).setText("Dera near canal");
            button(true).performClick();
            idle(300);
            // the mark waits in the queue: no button, no coordinates yet
            View aslam = rowView(list, 1);
            assertEquals(View.GONE, aslam.findViewById(R.id.set_mark_button).getVisibility());
            ((CheckBox) ((LinearLayout) aslam.findViewById(R.id.linearLayout_cropList)).getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
            // The visit now meets a mark with no coordinates and reports a location error instead
            // of offering FAS Submit.
            aslam.findViewById(R.id.visit_button).performClick();
            assertTrue(dialog(), dialog().contains("ERROR!!!|An error occured in getting location"));
            assertFalse(dialog(), dialog().contains("FAS Submit|"));
        } finally {
            StubServer.ensureStarted();
        }
    }

    /** so1 opens the daily list from Home's shortcut and fetches today's farmers with Go. */
    private fas todaysList() {
        // Logs in, opens the list from Home's shortcut and delivers window focus before Go.
        HomeActivity home = login("so1", "so1pass");
        home.findViewById(R.id.shot_button_fas).performClick();
        fas screen = next(home);
        ListView list = screen.findViewById(R.id.list);
        screen.onWindowFocusChanged(true);
        screen.findViewById(R.id.btn_go).performClick();
        // The adapter may still be null right after Go, so it is checked before its count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return screen;
    }
}
