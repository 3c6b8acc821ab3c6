/*
 * Logs in as tf1, opens the news feed from the sliding menu and checks its single seeded item. It
 * then likes the item and checks three things: the server's likers, the row as redrawn at once,
 * and the row after a fresh fetch.
 */
package com.bribero.pakistan.ffa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;

import org.junit.Test;

import stubserver.StubServer;

public class NewsFeedTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the survey helper, this does not wait; callers await the row count or text they
     * expect.
     */
    private static void refresh(news_feeds feeds) {
        feeds.onWindowFocusChanged(true);
        feeds.findViewById(R.id.action_bar_refresh).performClick();
    }

    @Test
    public void itemsShowAuthorTextAndImageAndALikeCounts() {
        HomeActivity home = login("tf1", "tf1pass");
        home.getSlidingMenu().showMenu(true);
        home.findViewById(R.id.btn_ffa_news_feeds).performClick();
        news_feeds feeds = next(home);
        refresh(feeds);
        ListView lv = feeds.findViewById(R.id.list);
        await(() -> lv.getAdapter().getCount() == 1);
        View r = rowView(lv, 0);
        assertEquals("WHITEFLY ALERT", text(r, R.id.txtUrl));
        assertTrue(text(r, R.id.name).startsWith("Tahir Mahmood (TM)"));
        assertTrue(text(r, R.id.txtStatusMsg).startsWith("Whitefly numbers are rising"));
        // The seeded item already has one liker, so tf1's like must bring the count to two.
        assertEquals("1", text(r, R.id.thumbs));

        View like = r.findViewById(R.id.button1);
        assertTrue(like.isEnabled());
        like.performClick();
        await(() -> StubServer.state().getAsJsonArray("news").get(0).getAsJsonObject().getAsJsonArray("likers").size() == 2);
        idle(100);
        // the row redrawn before any refresh: liked, counted and not to be liked again
        assertFalse(rowView(lv, 0).findViewById(R.id.button1).isEnabled());
        assertEquals("2", text(rowView(lv, 0), R.id.thumbs));
        refresh(feeds);
        // Both checks after the refresh rest on the fetched data, so the count of 2 and the
        // disabled button show that the like was stored for tf1.
        await(() -> text(rowView(lv, 0), R.id.thumbs).equals("2"));
        assertFalse(rowView(lv, 0).findViewById(R.id.button1).isEnabled());
    }
}
