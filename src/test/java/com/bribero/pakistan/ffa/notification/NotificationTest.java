/*
 * Checks tf1's notification screens against the stub server: a list reached through the home
 * screen's sliding menu, a view screen opened per row, and a form whose submission is stored in
 * the server's notifications array. The list's refresh helper gives focus, clicks refresh, then
 * polls until the adapter holds the expected row count, so every assertion reads fetched data. The
 * second test appends a notification and expects it first in the refreshed list.
 */
package com.bribero.pakistan.ffa.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

public class NotificationTest extends AppTest {

    /** From the home screen's menu to the fetched list of tf1's notifications. */
    private information_notification list() {
        HomeActivity home = login("tf1", "tf1pass");
        // Opens the sliding menu before clicking its entry.
        home.getSlidingMenu().showMenu(true);
        home.findViewById(R.id.btn_ffa_information_notification).performClick();
        information_notification list = next(home);
        refresh(list, 1);
        return list;
    }

    private static void refresh(information_notification list, int rows) {
        // Calls the focus callback directly rather than through the window shadow.
        list.onWindowFocusChanged(true);
        list.findViewById(R.id.action_bar_refresh).performClick();
        ListView lv = list.findViewById(R.id.list);
        await(() -> lv.getAdapter().getCount() == rows);
    }

    private information_notification_view open(information_notification list, int i) {
        ListView lv = list.findViewById(R.id.list);
        // Goes through the ListView's item click listener, with position and id both set to i.
        lv.performItemClick(rowView(lv, i), i, i);
        return next(list);
    }

    private static TextView view(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void listAndViewShowStatusAndRemarks() {
        information_notification list = list();
        View r = rowView(list.findViewById(R.id.list), 0);
        assertEquals("701", ((TextView) r.findViewById(R.id.itemid)).getText().toString());
        assertEquals("Rain", ((TextView) r.findViewById(R.id.title)).getText().toString());

        information_notification_view v = open(list, 0);
        assertEquals("Rain", view(v, R.id.textviewstatictitle).getText().toString());
        assertEquals("Notification Approved", view(v, R.id.notification_status).getText().toString());
        String body = view(v, R.id.textView2).getText().toString();
        // The seed body must name FAS but not MEETING, which the second test then contrasts.
        assertTrue(body, body.startsWith("Heavy rain, field visits moved to tomorrow.") && body.contains("(FAS)") && !body.contains("MEETING"));
        assertEquals("Approved, visit the farmers tomorrow.", view(v, R.id.textView3).getText().toString());
        assertTrue(view(v, R.id.textView4).getText().toString().startsWith("Tahir Mahmood TM"));
    }

    @Test
    public void aNewNotificationIsSentAndListedWithoutRemarks() {
        information_notification list = list();
        list.findViewById(R.id.btn_1).performClick();
        information_notification_new form = next(list);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(5);
        ((EditText) form.findViewById(R.id.editText1)).setText("Training at the Multan office");
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.checkBox4)).setChecked(true);
        form.findViewById(R.id.btn_submit_request).performClick();
        // Confirms the submission in the newest dialog.
        latestDialog().findViewById(R.id.button1).performClick();
        await(form::isFinishing);
        JsonArray all = StubServer.state().getAsJsonArray("notifications");
        JsonObject n = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(102, n.get("userid").getAsInt());
        assertEquals("Training", n.get("title").getAsString());
        // The ticked second and fourth boxes arrive as meeting and survey 1, and the other two as
        // 0.
        assertEquals("0 1 0 1", n.get("fas") + " " + n.get("meeting") + " " + n.get("fieldday") + " " + n.get("survey"));

        refresh(list, 2);
        // After the refresh to two rows, the new notification is row 0.
        information_notification_view v = open(list, 0);
        assertEquals("Training", view(v, R.id.textviewstatictitle).getText().toString());
        assertTrue(view(v, R.id.textView2).getText().toString().contains("MEETING"));
        // A notification with no status or remarks yet hides both views.
        assertEquals(View.GONE, view(v, R.id.notification_status).getVisibility());
        assertEquals(View.GONE, view(v, R.id.textView3).getVisibility());
    }
}
