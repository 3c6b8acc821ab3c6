/*
 * Checks the messaging screens (inbox, message view, compose and sent) against the "messages"
 * array in StubServer's state, logged in as tf1 or so1. inbox() opens the list through the sliding
 * menu and waits until its row count equals what the seeded state holds for that user. message()
 * rereads a record from the live state, so waits can watch the status and deletion flags set by
 * the app's requests. Every screen is reached by clicks and taken with next, following the path a
 * user takes.
 */
package com.bribero.pakistan.ffa.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

public class MessagesTest extends AppTest {

    /** The home screen's title-bar messages button, then refresh: the fetched inbox. */
    private inbox inbox(HomeActivity home, int rows) {
        home.getSlidingMenu().showMenu(true);
        home.findViewById(R.id.btnMessages).performClick();
        inbox in = next(home);
        in.findViewById(R.id.action_bar_refresh).performClick();
        ListView lv = in.findViewById(R.id.list);
        // rows is the count the seeded state gives that user: 2 for tf1 and 1 for so1 here.
        await(() -> lv.getAdapter().getCount() == rows);
        return in;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static JsonObject message(int id) {
        for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray("messages"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        // An unknown id gives null, so a caller's get on it throws instead of failing an
        // assertion.
        return null;
    }

    @Test
    public void inboxShowsUnreadOpensMarksReadPagesAndDeletes() {
        inbox first = inbox(login("tf1", "tf1pass"), 2);
        // Back home through the menu: the messages block counts the unread one and opens the inbox.
        first.getSlidingMenu().showMenu(true);
        first.findViewById(R.id.btn_ffa_home).performClick();
        HomeActivity home = next(first);
        TextView block = home.findViewById(R.id.new_messages);
        assertTrue(block.getText().toString().startsWith("New Messages (1)"));
        block.performClick();
        inbox in = next(home);
        ListView lv = in.findViewById(R.id.list);
        // The title counts unread messages only: two rows with one unread gives (1).
        assertEquals("Inbox (1)", text(in.getWindow().getDecorView(), R.id.textviewstatictitle));
        // Rows run newest first, so the unread, older message sits at position 1.
        View newest = rowView(lv, 0), unread = rowView(lv, 1);
        assertEquals("FIELD DAY INVITE", text(newest, R.id.title));
        assertTrue(text(newest, R.id.user).startsWith("Sajid Omer"));
        assertEquals("MONTHLY TARGET", text(unread, R.id.title));
        assertTrue(text(unread, R.id.user).startsWith("Tahir Mahmood"));
        // getCreatedFromResId gives the drawable resource a background was loaded from: the unread
        // row uses the _new variant and the read row the plain one.
        assertEquals(R.drawable.bg_parent_rounded_corner_new, shadowOf(unread.findViewById(R.id.itemlayout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_parent_rounded_corner, shadowOf(newest.findViewById(R.id.itemlayout).getBackground()).getCreatedFromResId());

        lv.performItemClick(unread, 1, 1);
        inbox_view view = next(in);
        View screen = view.getWindow().getDecorView();
        assertEquals("Monthly target", text(screen, R.id.subject));
        assertEquals("Tahir Mahmood", text(screen, R.id.user));
        // Opening a message marks it read on the server, with status becoming "2"; the request
        // completes after the screen shows, hence the wait.
        await(() -> message(901).get("status").getAsString().equals("2"));

        // btn_3 and btn_1 step between the inbox's messages in place, here from 901 to 903 and
        // back, changing subject and sender on the same screen.
        view.findViewById(R.id.btn_3).performClick();
        assertEquals("Field day invite", text(screen, R.id.subject));
        assertEquals("Sajid Omer", text(screen, R.id.user));
        view.findViewById(R.id.btn_1).performClick();
        assertEquals("Monthly target", text(screen, R.id.subject));

        // btn_2 deletes the shown message for its recipient only: del_to is set on 901 while 903
        // gets no such flag.
        view.findViewById(R.id.btn_2).performClick();
        await(() -> message(901).has("del_to"));
        assertTrue(!message(903).has("del_to"));

        in.findViewById(R.id.action_bar_refresh).performClick();
        // The refreshed inbox drops the deleted message, leaving one row, and the unread count
        // falls to 0 because the only unread message was read and then deleted.
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Inbox (0)", text(in.getWindow().getDecorView(), R.id.textviewstatictitle));
    }

    @Test
    public void composeSendsToTheChosenUserWhoseInboxHoldsIt() {
        HomeActivity home = login("so1", "so1pass");
        // so1's inbox holds one message, and the recipient spinner offers three users.
        inbox in = inbox(home, 1);
        in.findViewById(R.id.btn_1).performClick();
        inbox_compose compose = next(in);
        Spinner to = compose.findViewById(R.id.spinner1);
        assertEquals(3, to.getAdapter().getCount());
        // The chosen row reaches the screen's listener after the next layout, as on a device.
        to.setSelection(1, false);
        // Advances the main looper's clock by 100 ms so the layout pass and the selection callback
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Without a subject no confirmation is asked; the field says why.
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        compose.findViewById(R.id.btn_submit_request).performClick();
        idle(100);
        // An empty subject puts this error on the subject field and opens no dialog.
        assertEquals("The input character is not valid", ((EditText) compose.findViewById(R.id.editText1)).getError().toString());
        assertEquals(before, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) compose.findViewById(R.id.editText1)).setText("Seed stock");
        ((EditText) compose.findViewById(R.id.editText2)).setText("How many bags are left?");
        compose.findViewById(R.id.btn_submit_request).performClick();
        // Confirming sends the message, and the compose screen then finishes.
        latestDialog().findViewById(R.id.button1).performClick();
        await(compose::isFinishing);
        // The sent message is expected as the fourth entry, after the three in the seeded state.
        JsonObject sent = StubServer.state().getAsJsonArray("messages").get(3).getAsJsonObject();
        assertEquals(101, sent.get("_from").getAsInt());
        // Spinner position 1 maps to user 102; the sender is so1's id, 101.
        assertEquals(102, sent.get("_to").getAsInt());
        assertEquals("Seed stock", sent.get("subject").getAsString());
        // A new message is stored unread as "1", while opening one sets "2".
        assertEquals("1", sent.get("status").getAsString());
        assertEquals("How many bags are left?", sent.get("body").getAsString());
    }

    @Test
    public void sentListsWhatTheUserSentAndDeletesIt() {
        HomeActivity home = login("so1", "so1pass");
        inbox in = inbox(home, 1);
        // On the inbox, btn_2 opens the sent list, whereas in the message view the same id
        // deletes.
        in.findViewById(R.id.btn_2).performClick();
        inbox_sent sent = next(in);
        ListView lv = sent.findViewById(R.id.list);
        assertEquals(1, lv.getAdapter().getCount());
        View r = rowView(lv, 0);
        assertEquals("FIELD DAY INVITE", text(r, R.id.title));
        assertTrue(text(r, R.id.user).startsWith("Tariq Farooq"));

        lv.performItemClick(r, 0, 0);
        inbox_view view = next(sent);
        assertEquals("Tariq Farooq", text(view.getWindow().getDecorView(), R.id.user));
        assertEquals("Please join the field day at Shujabad.", text(view.getWindow().getDecorView(), R.id.body));
        // Deleting from the sent side sets del_from, the counterpart of del_to, and the status is
        // expected at "2".
        view.findViewById(R.id.btn_2).performClick();
        await(() -> message(903).has("del_from"));
        assertEquals("2", message(903).get("status").getAsString());
    }
}
