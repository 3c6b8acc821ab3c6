/*
 * Lets a field user add a farmer to one open meeting and send that farmer to the server. onCreate
 * finds the meeting from the "itemid" extra in the cached "meeting/openlist" response and shows
 * its host, date and time. It also attaches text watchers that reject phone numbers starting with
 * zero and crop acreage above total acreage. The send button validates the fields, rejects a phone
 * already recorded for the meeting, builds a JSON body and, after a confirmation dialog, posts it
 * to "meeting/farmeradd". The result arrives in onTaskComplete, which shows any server message,
 * may refresh the open list and clears the form for the next farmer.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AndroidLauncher;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.DatabaseHelper;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;

public class farmer_meeting_add_farmer extends Activity implements AsyncTaskListener{
	  /**
	   * Local store that receives each meeting id and phone pair when the send checks pass.
	   */
	  DatabaseHelper myDB;
	private Button btn_back;
	private Button btn_send;
	private EditText Name;
	private EditText address;

	private EditText Phone;
	private EditText acreage;
	private EditText crop_acreage;
	private RadioGroup userType;

	/**
	 * Created anew on each send click, either as the confirmation dialog or as the login error
	 * dialog.
	 */
	private VertexDilog vd;
	private CheckBox chk_coupon_slip;
    TextView host_phone_error;
    TextView crop_error;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalInstance.getInstance().setContext(this);
        
        
        setContentView(R.layout.ffa_meeting_add_farmer);
        
        myDB = new DatabaseHelper(this);

        final Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
        btn_logo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              onBackPressed();
          }
        });

        btn_send = (Button) findViewById(R.id.btn_1);
        btn_back = (Button) findViewById(R.id.btn_2);
        TextView tv = (TextView) findViewById(R.id.textView1);
        userType = (RadioGroup) findViewById(R.id.radioGroup1);

        Name = (EditText) findViewById(R.id.edit_name);
        address     = (EditText) findViewById(R.id.edit_address);
        Phone       = (EditText) findViewById(R.id.edit_phone);
        host_phone_error =  (TextView) findViewById(R.id.host_phone_error);
        crop_error =  (TextView) findViewById(R.id.total_acc_error);



        // Phone numbers must be entered without a leading zero
        Phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text whose first character is 0 is wiped at once, so a number like "0300..."
                // can never stay in the field.
                if(editable.toString().startsWith("0"))
                {
                    // setText re-enters this watcher with empty text, which hides the error. The
                    // error is made visible only after that nested call returns, so the user still
                    // sees it.
                    Phone.setText("");
                    host_phone_error.setVisibility(View.VISIBLE);
                }
                else
                {
                    host_phone_error.setVisibility(View.GONE);
                }
            }
        });


        acreage    = (EditText) findViewById(R.id.edit_acreage);
        crop_acreage = (EditText) findViewById(R.id.edit_crop_acreage);

        chk_coupon_slip = (CheckBox)findViewById(R.id.chk_coupon_slip);
        if (!GlobalInstance.getInstance().getCurrentUser().getFixparameter().isMeeting_promotion_status()) {
            chk_coupon_slip.setVisibility(View.GONE);
        }
        chk_coupon_slip.setVisibility(View.GONE);






        Bundle extras = getIntent().getExtras();
        // Stays 0 when the activity is started without extras, so the lookup below then asks for
        // meeting id 0.
        int itemId = 0;
        if (extras != null) {
            itemId = extras.getInt("itemid");
        }

        Response cache_res = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
        String response = "{}";
        // A positive id means the cache holds a stored response. Otherwise the literal "{}" is
        // parsed in its place.
        if(cache_res.getId()>0)
        {
            response = new String(cache_res.getObject());
        }
        objMeetings MeetingsList = new RequestLogic("meeting/openlist",this,response).getMeetingsList();
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,cache_res.getCreate_on(), true);


        // Final so that the send and confirmation click listeners can read the meeting's id later.
        final objMeetings.ObjMeetingValue meeting = MeetingsList.getMeetingById(itemId);

        // Builds a two-line HTML heading: the host name in bold blue, then the date and time in
        // red, separated by a dash.
        String meeting_title = "<b><font color=#0055DD>" + meeting.getHost_name() + "</font></b><br/>";
        meeting_title += "<font color=#D82700>" + meeting.getDate() + "</font> - ";
        meeting_title += "<font color=#D82700>" + meeting.getTime() + "</font>";

        tv.setText(Html.fromHtml(meeting_title));

        acreage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any edit to the total acreage clears the crop acreage, so the crop value is
                // always entered, and checked, against the current total.
                crop_error.setVisibility(View.GONE);
                try {
                    if (crop_acreage.getText().toString().length()>0)
                    {
                        // This setText fires the crop watcher with empty text. Its parseInt then
                        // throws, and that exception is caught there.
                        crop_acreage.setText("");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        crop_acreage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The crop value is checked only once a total exists. For example, total 10 with
                // crop 12 clears the crop field and shows the error, while crop 5 hides it.
                if (acreage.getText().toString().length()>0)
                {
                    try
                    {
                        // Empty or non-numeric text in either field throws NumberFormatException
                        // here. That is caught below, leaving the field and the error label
                        // unchanged.
                        int total_acreage = Integer.parseInt(acreage.getText().toString());
                        int crop_total = Integer.parseInt(editable.toString());
                        if (crop_total>total_acreage)
                        {
                            crop_acreage.setText("");
                            crop_error.setVisibility(View.VISIBLE);
                            crop_error.setText("Crop Acreage should be less than Total Acreage");
                        }
                        else {
                            crop_error.setVisibility(View.GONE);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                onBackPressed();
			}
		});

        btn_send.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

                                // All four checks run before any branching, so every field is
                                // validated on each click, not just the first failing one.
                                Boolean verify_name = GlobalInstance.getInstance().InputCheck(Name, "text");
                                Boolean verify_acreage = GlobalInstance.getInstance().InputCheck(acreage, "text");
                                Boolean verify_crop_acreage = GlobalInstance.getInstance().InputCheck(crop_acreage, "text");
                                Boolean verify_phone = GlobalInstance.getInstance().InputCheck(Phone, "phone");


                                // The selected radio button's label becomes the "type" value sent
                                // to the server.
                                RadioButton userType_radioButton = (RadioButton) findViewById(userType.getCheckedRadioButtonId());
								final String usertype = (String) userType_radioButton.getText();
                                // The duplicate phone check comes first, so a repeated phone shows
                                // the duplicate message even when other fields are invalid.
                                if (GlobalInstance.getInstance().CheckDuplicateEntryForPhone(meeting.getId(),Phone.getText().toString())==false)
                                {
                                    if (verify_name == true && verify_acreage == true && verify_crop_acreage == true && verify_phone == true ) {
                                        // Both the meeting id and the logged-in user id must be
                                        // positive. Otherwise the user is sent back to log in.
                                        if (meeting.getId() > 0 && GlobalInstance.getInstance().getCurrentUser().getId() > 0) {
                                            // When GPS() returns false, this click does nothing
                                            // further.
                                            if (GlobalInstance.getInstance().GPS()) {

                                                // Text fields go through JSONObject.quote, which
                                                // escapes quotes and backslashes. The meeting id is
                                                // wrapped in quotes as a string, while the promotion
                                                // coupon value is inserted exactly as returned,
                                                // without quoting.
                                                final String json = "{"
                                                        + "\"mid\":" + "\"" + String.valueOf(meeting.getId()) + "\","
                                                        + "\"prom\":" + GlobalInstance.getInstance().getCurrentUser().getFixparameter().getMeeting_promotion_coupon() + ","
                                                        + "\"type\":" + JSONObject.quote(usertype) + ","
                                                        + "\"name\":" + JSONObject.quote(Name.getText().toString()) + ","
                                                        + "\"phone\":" + JSONObject.quote(Phone.getText().toString()) + ","
                                                        + "\"address\":" + JSONObject.quote(address.getText().toString()) + ","
                                                        + "\"cacreage\":" + JSONObject.quote(crop_acreage.getText().toString()) + ","
                                                        + "\"acreage\": " + JSONObject.quote(acreage.getText().toString())
                                                        + "}";

                                                // This runs before the dialog is shown, so the pair
                                                // is stored whether or not Update is then pressed.
                                                myDB.addDataTable(meeting.getId(),Phone.getText().toString());

                                                vd = new VertexDilog(farmer_meeting_add_farmer.this);
                                                vd.set("Add Farmer", "Are you sure to add?");
                                                vd.setIcon(R.drawable.icon_menu_metting);
                                                // Every branch posts the same body, with this
                                                // activity as the listener, and closes the dialog.
                                                // Only the promotion-enabled, coupon-checked branch
                                                // also prints a slip with the meeting id, name and
                                                // phone.
                                                vd.set(true, "Update", new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().isMeeting_promotion_status()) {
                                                            if (chk_coupon_slip.isChecked()) {
                                                                new PostRequest(farmer_meeting_add_farmer.this).Request("meeting/farmeradd", "", json);
                                                                vd.cancel();
                                                                GlobalInstance.getInstance().MeetingFarmerPrint(String.valueOf(meeting.getId()),
                                                                        Name.getText().toString(), Phone.getText().toString());
                                                            } else {
                                                                new PostRequest(farmer_meeting_add_farmer.this).Request("meeting/farmeradd", "", json);
                                                                vd.cancel();
                                                            }
                                                        } else {
                                                            new PostRequest(farmer_meeting_add_farmer.this).Request("meeting/farmeradd", "", json);
                                                            vd.cancel();
                                                        }

                                                    }
                                                });

                                                vd.show();
                                            }
                                        } else {
                                            vd = new VertexDilog(farmer_meeting_add_farmer.this);
                                            vd.set("Error!!!", "You cannot submit data. There is some issue please login again to submit data.");
                                            vd.setPositiveCaption("OK");
                                            // Finishes this screen and starts AndroidLauncher with
                                            // FLAG_ACTIVITY_CLEAR_TASK so the user can log in
                                            // again.
                                            vd.setPositiveClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                    Intent i = new Intent(farmer_meeting_add_farmer.this, AndroidLauncher.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                }
                                            });
                                            vd.setNegativeShow(false);
                                            vd.show();
                                        }


                                    }
                                }
                                else {
                                    // Shown when the phone is already recorded for this meeting.
                                    // No request is sent.
                                    GlobalInstance.getInstance().ShowMessage("Duplicate Farmer","You already add this farmer.",farmer_meeting_add_farmer.this);
                                }

							}

                        }		

				);

    }

    @Override
    public void onTaskComplete(String result) {
        // A server message arrives as title and text joined by "@@@". For example, "Error@@@Bad
        // data" gives the title "Error" and the message "Bad data". Any further "@@@" parts are
        // ignored.
        if (result.contains("@@@"))
        {
            String title = "MEETING";
            String message = getResources().getString(R.string.server_not_response_message);
            if (result.contains("@@@")) {
                String[] results = result.split("@@@", -1);
                title = results[0];
                message = results[1];
            }
            final String titles = title;
            final String msg = message;
            // The callback may arrive off the main thread, and Android views may only be touched
            // on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    GlobalInstance.getInstance().ShowMessage(titles, msg, farmer_meeting_add_farmer.this);
                }
            });
        }
        // Runs for every result, whether or not it held a message, so the form is always cleared
        // and the open list is refetched when the service and sync checks pass.
        runOnUiThread(new Runnable() {  @Override
        public void run() {
            if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) {
                new FetchRequests("meeting/openlist").StartMethod(true);
            }
            Name.setText("");
            address.setText("");
            Phone.setText("");
            acreage.setText("");
            crop_acreage.setText("");
            // Returns focus to the name field so the next farmer can be typed in straight away.
            Name.setFocusableInTouchMode(true);
            Name.requestFocus();

        }

        });




    }

    @Override
    public void onTaskComplete(Bitmap result) {

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the custom enter and leave animations to the transition back to the previous
        // screen.
        overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);

    }


}
