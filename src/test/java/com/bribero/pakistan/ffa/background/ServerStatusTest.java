/*
 * Checks the home screen's server icon by the drawable resource Robolectric says it was created
 * from: server_up right after login, then server_down once the server stops. The loop of up to 300
 * idle(50) rounds lasts well past one status check before the final assertion.
 */
package com.bribero.pakistan.ffa.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.HomeActivity;

import org.junit.Test;

import stubserver.StubServer;

public class ServerStatusTest extends AppTest {

    private static int shown(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theIconShowsWhetherTheServerListens() {
        HomeActivity home = login("so1", "so1pass");
        ImageView icon = home.findViewById(R.id.img_server_up_down);
        assertEquals(R.drawable.server_up, shown(icon));
        StubServer.stop();
        // The status loop looks every 10 s.
        for (int i = 0; i < 300 && shown(icon) != R.drawable.server_down; i++) idle(50);
        assertEquals(R.drawable.server_down, shown(icon));
    }
}
