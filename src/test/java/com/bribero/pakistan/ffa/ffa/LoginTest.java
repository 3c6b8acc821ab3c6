/*
 * Exercises login. The server picker is first set to the test server, then credentials are typed
 * and the login button pressed. The next started activity shows the outcome. Tests edit the stub
 * server's users and version to model changed passwords or mismatched versions. They then check
 * stored preferences, the response cache, and that no screen opens when login fails.
 */
package com.bribero.pakistan.ffa.ffa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import stubserver.StubServer;

public class LoginTest extends AppTest {

    /**
     * Selecting spinner position 1 and pressing the select button picks the test server; next()
     * then yields the login screen that the picker started.
     */
    private Activity loginScreen() {
        ServerActivity server = launch();
        ((Spinner) server.findViewById(R.id.spinner_svr_select)).setSelection(1);
        server.findViewById(R.id.btn_select_default).performClick();
        return next(server);
    }

    /**
     * Both fields are filled before the click because the login handler reads them when the button
     * is pressed.
     */
    private static void type(Activity login, String user, String pass) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodLoginWithRememberMeAndPrinterOpensHomeAndAutoLoginSkipsTheServer() {
        // One bonded device named BT-Printer is registered, and the test expects login to store
        // that name under SETPRINTER.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BT-Printer");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(printer);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
        type(login, "so1", "so1pass");
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals("BT-Printer", GlobalInstance.getInstance().getPreferences("SETPRINTER"));
        assertEquals("staging.example", GlobalInstance.getInstance().getApp().getHost()); // the test server's path
        assertEquals("Sajid Omer", ((TextView) home.findViewById(R.id.user_profile_title)).getText().toString());

        // Auto-login: the server no longer accepts the old password, yet the cached login opens home.
        StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "changed");
        // The server choice is already stored, so the relaunch passes the picker; with remember-me
        // set, the next screen is home.
        Activity again = next(launch());
        assertTrue(next(again) instanceof HomeActivity);
    }

    @Test
    public void aDeviceWithoutBluetoothStillLogsIn() {
        // Under Robolectric this makes BluetoothAdapter.getDefaultAdapter() return null, so the
        // printer lookup finds no adapter, and login must still reach home.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity login = loginScreen();
        type(login, "so1", "so1pass");
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void withoutRememberMeTheLoginScreenWaitsForTheUser() {
        // The login helper leaves remember-me unticked, so a relaunch stops at the login screen
        // with an empty password and starts nothing further.
        login("so1", "so1pass");
        Activity again = next(launch());
        assertTrue(again instanceof AndroidLauncher);
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = loginScreen();
        type(login, "so1", "nope");
        // The server's error text is shown in a dialog; the logged-in flag stays unset and no
        // activity is started.
        await(() -> dialog().contains("Wrong user name or password"));
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPasswordWithASemicolonLogsIn() {
        // A semicolon in the password checks that credentials reach the server intact, however the
        // app encodes them.
        StubServer.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "so1;pass");
        Activity login = loginScreen();
        type(login, "so1", "so1;pass");
        assertTrue(next(login) instanceof HomeActivity);
    }

    @Test
    public void anOtherServerVersionShowsOldApplicationAndLogsOut() {
        // A server version different from the app's makes login show Old Application. The app then
        // drops the cached login response as well as the logged-in flag.
        StubServer.state().addProperty("app_version", "1.0.150");
        Activity login = loginScreen();
        type(login, "so1", "so1pass");
        await(() -> dialog().contains("Old Application"));
        assertNull(GlobalInstance.getInstance().getPreferences("loged-user"));
        assertNull(GlobalInstance.getInstance().getCache().getResponse("user/login").getObjectDataToString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
