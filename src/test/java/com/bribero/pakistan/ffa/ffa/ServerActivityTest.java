/*
 * Checks the server picker. It covers which choice is stored under server_selection and that the
 * picker then opens the login screen and finishes. A stored choice must make the next launch skip
 * straight to login and route requests to the matching host.
 */
package com.bribero.pakistan.ffa.ffa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;

import org.junit.Test;

public class ServerActivityTest extends AppTest {

    @Test
    public void choosingTheTestServerStoresQaAndOpensTheLoginScreen() {
        ServerActivity server = launch();
        ((Spinner) server.findViewById(R.id.spinner_svr_select)).setSelection(1);
        server.findViewById(R.id.btn_select_default).performClick();
        // Spinner position 1 is stored as qa.
        assertEquals("qa", GlobalInstance.getInstance().getPreferences("server_selection"));
        Activity login = next(server);
        assertTrue(login instanceof AndroidLauncher);
        assertTrue(server.isFinishing());
    }

    @Test
    public void theDefaultChoiceIsProductionAndAStoredChoiceSkipsThePicker() {
        ServerActivity server = launch();
        // Without touching the spinner, the default position is stored as prod.
        server.findViewById(R.id.btn_select_default).performClick();
        assertEquals("prod", GlobalInstance.getInstance().getPreferences("server_selection"));
        assertTrue(shadowOf(server).getNextStartedActivity() != null);
        ServerActivity again = launch();
        // The relaunched picker finishes at once because a choice is already stored.
        assertTrue(again.isFinishing());
        Activity login = next(again);
        assertTrue(login instanceof AndroidLauncher);
        // the requests go to the production server's base path
        ((EditText) login.findViewById(R.id.username)).setText("so1");
        ((EditText) login.findViewById(R.id.password)).setText("so1pass");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login) instanceof HomeActivity);
        // After logging in with production selected, the app's host is live.example; the test
        // server gives staging.example.
        assertEquals("live.example", GlobalInstance.getInstance().getApp().getHost());
    }
}
