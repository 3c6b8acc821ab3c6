/*
 * Runs the login screen. onCreate fills the fields from saved credentials when the remember flag
 * is stored, and lists the names of paired Bluetooth devices in a spinner, preselecting the name
 * saved earlier. Pressing Enter in the password field or the login button runs LoginLogic, which
 * clears the stored session, saves the chosen printer and posts a "user/login" request with this
 * activity as listener. onTaskComplete either shows the error packed into an "@@@" result, or
 * marks the user as logged in and opens HomeActivity when the server's app version matches. On
 * every onResume, once location and permissions are available, AlreadyLogin skips the form using
 * the cached login response.
 */
package com.bribero.pakistan.ffa.ffa;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.helper.GpsTracker;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.ObjectRender;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.printer.thermal.BluetoothPrinter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Receives the login request's reply through onTaskComplete(String), as the listener passed to
 * PostRequest.
 */
public class AndroidLauncher extends Activity implements AsyncTaskListener {
    private EditText username,password;
    private CheckBox rm_check;
    private TextView version;
    private Button btn_login,mylocation;
    private VertexDilog vd;
    private ImageView img_server_up_down;
    public GpsTracker gpsTracker;
    /**
     * Messaging token read in onCreate and read again after a successful login, just before it is
     * sent to the server.
     */
    private  String token="";
    Spinner printer;
    /**
     * Names of bonded Bluetooth devices, in the order the adapter returns them; it backs the
     * spinner, and LoginLogic saves a printer only when this list is not empty.
     */
    private List<String> avaliable_printer_list = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared instance gets this activity as its context before any of the GlobalInstance
        // calls below.
        GlobalInstance.getInstance().setContext(this);
        GlobalInstance.getInstance().CheckPermission();
        setContentView(R.layout.login);

        FirebaseMessaging.getInstance().subscribeToTopic("topic");
        token = FirebaseInstanceId.getInstance().getToken();

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        rm_check= (CheckBox) findViewById(R.id.checkBox1);
        version= (TextView) findViewById(R.id.currentversioncode);
        btn_login = (Button) findViewById(R.id.btn_login);
        mylocation = (Button) findViewById(R.id.mylocation);
        printer = (Spinner) findViewById(R.id.printer_list);
        mylocation.setText("Send My Location");

        img_server_up_down= (ImageView) findViewById(R.id.img_server_up_down);
        // Server Check
        GlobalInstance.getInstance().CheckServerStatus(img_server_up_down);
        version.setText( "Version: " + GlobalInstance.getInstance().getApplicationCode() );
        GlobalInstance.getInstance().setPreferences("auto_back_functionality","TRUE");


        // Saved credentials are filled in only when the remember box was ticked at the last login.
        if(GlobalInstance.getInstance().getApp().getRemembere()){
            username.setText(GlobalInstance.getInstance().getApp().getUser());
            password.setText(GlobalInstance.getInstance().getApp().getPassword());
            rm_check.setChecked(true);
        }


        // PRINTER BLUETOOTH INIT
         BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Paired printers can only be listed with BLUETOOTH_CONNECT on Android 12+, and only on a
        // device that has Bluetooth (getDefaultAdapter is null without it)
        if (mBluetoothAdapter != null && !(Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                avaliable_printer_list.add(bt.getName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, avaliable_printer_list);
            // The printer name saved by LoginLogic at an earlier login, used to restore the
            // spinner choice.
            String printer_value=GlobalInstance.getInstance().getPreferences("SETPRINTER");
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            printer.setAdapter(dataAdapter);
            if(printer_value !=null && printer_value.length()>0) {
                // getPosition returns -1 when the saved name is no longer among the paired
                // devices, so the spinner then stays on its first item.
                int spinnerPosition = dataAdapter.getPosition(printer_value);
                if (spinnerPosition >= 0) {
                    printer.setSelection(spinnerPosition);
                }
            }
        }


         // login password
         password.setOnKeyListener(new View.OnKeyListener() {
             @Override
             public boolean onKey(View v, int keyCode, KeyEvent event) {
                 // Only the key-down event counts, so one Enter press logs in once rather than on
                 // both down and up; other keys return false so the field still receives them.
                 if (event.getAction() == KeyEvent.ACTION_DOWN) {
                     // Enter key triggers login
                      if (keyCode == KeyEvent.KEYCODE_ENTER) {
                         LoginLogic();
                          return true;
                     }
                 }
                 return false;
             }
         });


        // Login Button
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginLogic();
                new PostRequest().cropContext(getApplicationContext());
            }
        });

        // MY LOCATION BUTTON
        mylocation.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // This dialog has its own local vd, separate from
                                              // the field used by the menu-key dialog.
                                              final VertexDilog vd = new VertexDilog(AndroidLauncher.this);
                                              vd.set("Send My Location", "The feature used by send your current GPS location. Feature functional only with Pakistan (Mobilink) SIM Card. \n" +
                                                      " You don't have Pakistan (Mobilink) SIM Card please not press send button. " + "\n\n Do you want to send text SMS ??\n");
                                              vd.set(true, "Send", new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      vd.cancel();
                                                  }});
                                              vd.show();
                                          }
                                              });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // The hardware menu key opens an information dialog with only a Close button;
            // returning true consumes the key.
            case KeyEvent.KEYCODE_MENU:
                vd= new VertexDilog(AndroidLauncher.this);
                vd.set("NORTHWIND LABS", Html.fromHtml("<font color=#871717><b>solid solutions for<br/>market EVOLUTION</b></font><br/><br/>"
                        + "We make Applications, Websites &<br/>" + "Web applications that give SMEs an edge.<br/><br/>"
                        + "Our professional software development team, certified processes, Quality Assurance and testing, cutting-edge technologies such as Java, PHP and others allow our clients to timely return their investments into all their custom software development initiatives.<br/>"+ "<br/>Visit Us:<br/> " +
                        "<font color=#004EBC><b>http://www.northwindlabs.example</b></font><br/><br/>"));
                vd.setIcon(R.drawable.tesla);
                vd.setNegativeCaption("Close");
                vd.setPositiveShow(false);
                vd.show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh tracker is made on each resume; when location is off, the settings alert is
        // shown and no automatic login is tried.
        gpsTracker = new GpsTracker(this);
        if (gpsTracker.canGetLocation()) {
            // While any listed permission is missing, the request dialog is shown instead, and
            // AlreadyLogin waits for a later onResume with everything granted.
            if (!hasPermissions(AndroidLauncher.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(AndroidLauncher.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                AlreadyLogin();
            }

        } else {
            gpsTracker.showSettingsAlert();
        }

    }

    /**
     * Request code passed with the permission request.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * list all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the saved login flag, the cached login response, the current user and the crop items
     * before anything else, so a failed attempt never leaves the previous session behind.
     */
    private void LoginLogic(){
        GlobalInstance.getInstance().clearPreference("loged-user");
        GlobalInstance.getInstance().getCache().RemoveResponse("user/login");

        GlobalInstance.getInstance().setUser(new objUserValue());
        GlobalInstance.getInstance().setCrop_items(new ArrayList<>());

        if(GlobalInstance.getInstance().CheckPermission()){
            // With a non-empty list the spinner has a selected item, so getSelectedItem is not
            // null here; the chosen name is saved and a printer object is created for it.
            if(avaliable_printer_list.size() >0 &&  printer.getSelectedItem().toString().length() >0){
                GlobalInstance.getInstance().setPreferences("SETPRINTER",printer.getSelectedItem().toString());
                GlobalInstance.getInstance().setBTPrinter(new BluetoothPrinter());
            }
        }else{ return; }


        // These lookups return the same views that onCreate stored in the fields of the same
        // names.
        TextView username = (TextView)findViewById(R.id.username);
        TextView password = (TextView)findViewById(R.id.password);
        CheckBox rm_check = (CheckBox)findViewById(R.id.checkBox1);

        // Each field needs at least three characters: "ab" as the user name sends nothing and
        // shows no message, and the same happens when INTERNET() is false.
        if(GlobalInstance.getInstance().INTERNET() && username.getText().toString().length()>2 && password.getText().toString().length() >2){
            GlobalInstance.getInstance().getApp().setApplication(username.getText().toString(),password.getText().toString(),rm_check.isChecked(),GlobalInstance.getInstance().getApp().getUrl());

            GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
            PostRequest server = new PostRequest();
            // JSONObject.quote wraps each value in quotes and escapes characters such as quotes
            // and backslashes, so a name like a"b becomes "a\"b" and the JSON stays valid.
            server.RequestNotCache("user/login","{\"user\":"+JSONObject.quote(GlobalInstance.getInstance().getApp().getUser())+",\"pass\":"
                    +JSONObject.quote(GlobalInstance.getInstance().getApp().getPassword())+",\"code\":"+ JSONObject.quote(GlobalInstance.getInstance().getApplicationCode()) +"}");
            // The server's answer comes back through onTaskComplete(String).
            server.setListener(this);
        }
    }





    /*
        CALL FROM ON RESUME IF IS USER NOT ALREADY LOGIN THEN NEED USER ACTION FOR LOGIN IF ALREADY THEN NEXT ACTIVITY
    */
    private void AlreadyLogin(){

        if(GlobalInstance.getInstance().CheckPermission()){
            // "TRUE" is written by onTaskComplete after a successful login and removed by
            // LoginLogic before each new attempt.
            String logid_value= GlobalInstance.getInstance().getPreferences("loged-user");
            if(logid_value!=null && !logid_value.isEmpty() && logid_value.equalsIgnoreCase("TRUE") && GlobalInstance.getInstance().getApp().getRemembere()){
                // The login response cached at the last successful login is reused here, so no
                // network request is made.
                Response response=GlobalInstance.getInstance().getCache().getResponse("user/login");
                Log.d("db",response.toString());
                if(response.getObjectDataToString() != null){
                    ObjectRender render = new ObjectRender(response.getObjectDataToString());
                    objUserValue userDetail = render.getUserValue();
                    GlobalInstance.getInstance().setUser(userDetail);
                    Intent activity_intent = new Intent(AndroidLauncher.this, HomeActivity.class);
                    startActivity(activity_intent);
                    // Finishing removes the login screen, so Back from HomeActivity does not
                    // return to it.
                    finish();
                }
            }
        }
    }

    @Override
    public void onTaskComplete(String result) {
        // The progress dialog is hidden first, for both failure and success.
        GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
        if(result.contains("@@@")){
            String title= getResources().getString(R.string.server_not_response_message);
            String Message = "Login";
            if(result.contains("@@@")){
               // For example, "Wrong password@@@Login failed" gives the message "Wrong password"
               // and the title "Login failed"; with nothing after the marker, the title stays the
               // server-not-responding string.
               String temp_array[]= result.split("@@@");
                Message = temp_array[0];
               if(temp_array.length >1){
                   title= temp_array[1];
               }
                result = title;
            }else if(result.equals("user/login")){
                result= title;
            }
            final String FinalMessage= Message;
            final String FinalResult= result;
            // The dialog is posted to the UI thread, whatever thread delivers this callback.
            AndroidLauncher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalInstance.getInstance().ShowMessage(FinalMessage,FinalResult,AndroidLauncher.this);
                }
            });
        }else{
            // The flag and timestamp are saved before the version check, so they are stored even
            // when the version does not match.
            GlobalInstance.getInstance().setPreferences("loged-user","TRUE");
            GlobalInstance.getInstance().setPreferences("logged-current-time",GlobalInstance.getInstance().getCurrentUnixTimeStamp());
            Intent activity_intent = new Intent(AndroidLauncher.this, HomeActivity.class);
            objUserValue tempUser= GlobalInstance.getInstance().getCurrentUser();
            // The application code must equal the server's app version for the current user
            // exactly; otherwise the user is logged out and told to update.
            if(GlobalInstance.getInstance().getApplicationCode().equals(tempUser.getApp_version())) {
                token = FirebaseInstanceId.getInstance().getToken();
                Log.e("token", "token refreshed");
                GlobalInstance.getInstance().sendTokenToServer(token);
                startActivity(activity_intent);
                finish();
            }else{
                // LOGOUT CURRENT USER
                GlobalInstance.getInstance().logoutOldApplication(AndroidLauncher.this);

                // The Thread is used only as a Runnable: runOnUiThread calls its run on the UI
                // thread and no new thread is started.
                AndroidLauncher.this.runOnUiThread((new Thread(new Runnable() { @Override public void run() {
                    GlobalInstance.getInstance().ShowMessage("Old Application","Please update your application form Google Play Store to login.",AndroidLauncher.this);
                }}))); // dilog open for error

            }


        }
    }

    /**
     * Login uses only text results, so image results are ignored.
     */
    @Override
    public void onTaskComplete(Bitmap result) {

    }
}
