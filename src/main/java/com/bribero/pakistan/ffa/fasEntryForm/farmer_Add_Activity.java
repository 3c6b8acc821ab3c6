/*
 * Checks a farmer's phone number with the server and routes the user on the answer. The user types
 * a number, submit validates it and posts it as JSON, and onTaskComplete receives the result. A
 * reply containing "@@@" is shown as a title and message. Any other reply is read from the shared
 * server response and parsed into a check_Farmer_Object. customBox then either shows the returned
 * details in a dialog or opens form with the farmer's row data and the forwarded "required" count.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class farmer_Add_Activity extends Activity  implements AsyncTaskListener {
    EditText phone;
    Button submit;
    TextView host_phone_error;
    Button back;
    /**
     * Daily requirement read from the "required" extra. It stays 0 when the intent has no extras,
     * and customBox forwards it to form unchanged, so an extra of "5" is passed on as "5".
     */
    int daily_required_farmer;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Registers this activity as the shared context before the layout and time stamp calls
        // that use GlobalInstance.
        GlobalInstance.getInstance().setContext(this);
        setContentView(R.layout.farmer_add_activity);
        // Called here with 0 and false, while find_Farmer_Activity passes the cached response time
        // and true.
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,0,false);
        Button refresh= (Button) findViewById(R.id.action_bar_refresh);
        refresh.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String daily_required = extras.getString("required");
            daily_required_farmer = Integer.parseInt(daily_required);
        }
        phone = (EditText) findViewById(R.id.phone_edit);
        host_phone_error= (TextView) findViewById(R.id.host_phone_error);
        submit= (Button) findViewById(R.id.submit);




        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A number with a leading zero is rejected at once. Typing "0" clears the field,
                // which re-enters this watcher with an empty string and hides the error; the next
                // line then shows it again, so the error stays visible until another digit is
                // typed.
                if (s.toString().startsWith("0")) {
                    phone.setText("");
                    host_phone_error.setVisibility(View.VISIBLE);
                }else{
                    host_phone_error.setVisibility(View.GONE);
                }

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only a phone that passes InputCheck is sent. The body is a one-field JSON object, so
            // 12345 becomes {"phone":"12345"}. The progress dialog shown after sending is closed
            // again at the top of onTaskComplete.
            if(GlobalInstance.getInstance().InputCheck(phone, "phone")){
                String phone_string= "{\"phone\":\""+phone.getText().toString()+"\"}";
                PostRequest postRequest = new PostRequest(farmer_Add_Activity.this);
                postRequest.RequestNotCache("fas/farmercheck ", phone_string);
                GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
            }
            }
        });


        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Kept as a field, but rebuilt on every customBox call that shows a dialog.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Branches on the check status: false shows a dialog built from the reply, and true starts
     * form. In the dialog, each text field whose value is null or empty is hidden rather than
     * shown blank.
     */
    private void customBox(Activity activity,check_Farmer_Object farmerCheck) {
    if(!farmerCheck.isStatus()){
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        LayoutInflater dialogInflater = activity.getLayoutInflater();
        View popupInputDialogView = dialogInflater.inflate(R.layout.farmer_found_alert_box, null);
        // Stretches the dialog view to the full width of the window's visible frame measured just
        // above.
        popupInputDialogView.setMinimumWidth((int) (rectangle.width() * 1f));
        dialogBuilder.setView(popupInputDialogView);

        TextView message =(TextView) popupInputDialogView.findViewById(R.id.message);
        TextView name =(TextView) popupInputDialogView.findViewById(R.id.name);
        TextView address =(TextView) popupInputDialogView.findViewById(R.id.address);
        TextView phone=(TextView) popupInputDialogView.findViewById(R.id.phone);
        TextView acreage =(TextView) popupInputDialogView.findViewById(R.id.acreage);
        TextView area =(TextView) popupInputDialogView.findViewById(R.id.area);
        Button Close =  (Button) popupInputDialogView.findViewById(R.id.close);

        LinearLayout location_layout=(LinearLayout) popupInputDialogView.findViewById(R.id.location_layout);
        LinearLayout acreage_layout=(LinearLayout) popupInputDialogView.findViewById(R.id.acreage_layout);


        if(farmerCheck.getMessage()!=null && farmerCheck.getMessage().length()>0){
            message.setText(farmerCheck.getMessage());
        }else{
            message.setVisibility(View.GONE);
        }
        if(farmerCheck.getName()!=null && farmerCheck.getName().length()>0){
            name.setText(farmerCheck.getName());
        }else{
            name.setVisibility(View.GONE);
        }
        if(farmerCheck.getPhone()!=null && farmerCheck.getPhone().length()>0){
            phone.setText(farmerCheck.getPhone());
        }else{
            phone.setVisibility(View.GONE);
        }
        if(farmerCheck.getArea()!=null && farmerCheck.getArea().length()>0){
            area.setText(farmerCheck.getArea());
        }else{
            area.setVisibility(View.GONE);
        }
        // When the reply has no row, location_layout and acreage_layout keep whatever visibility
        // the layout file gives them.
        if(farmerCheck.getRow()!=null){
            if(farmerCheck.getRow().getAddress()!=null && farmerCheck.getRow().getAddress().length()>0){
                location_layout.setVisibility(View.VISIBLE);
                address.setText(farmerCheck.getRow().getAddress());
            }else{
                location_layout.setVisibility(View.GONE);
            }
            if(farmerCheck.getRow().getAcreage()!=null && farmerCheck.getRow().getAcreage().length()>0){
                acreage_layout.setVisibility(View.VISIBLE);
                acreage.setText(farmerCheck.getRow().getAcreage());
            }else{
                acreage_layout.setVisibility(View.GONE);
            }
        }

        final AlertDialog optionDialog = dialogBuilder.create();

        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });

        optionDialog.show();
        // Touching outside does not cancel the dialog, so the Close button is the way to dismiss
        // it.
        optionDialog.setCanceledOnTouchOutside(false);
    }else{
        // The requirement is forwarded as a string under the same "required" key that onCreate
        // reads.
        Bundle extras = new Bundle();
        extras.putString("required", String.valueOf(daily_required_farmer));
        Intent nextScreen = new Intent(this, form.class);

        // A missing row, or missing row fields, are sent as empty strings so form always receives
        // name, lat and lng. Message and telephone1 are passed as they are and may be null.
        if(farmerCheck.getRow()!=null){
            nextScreen.putExtra("name", (farmerCheck.getRow().getName()!=null?farmerCheck.getRow().getName():""));
            nextScreen.putExtra("lat", (farmerCheck.getRow().getLat()!=null?farmerCheck.getRow().getLat():""));
            nextScreen.putExtra("lng", (farmerCheck.getRow().getLng()!=null?farmerCheck.getRow().getLng():""));
        }else{
            nextScreen.putExtra("name", "");
            nextScreen.putExtra("lat", "");
            nextScreen.putExtra("lng", "");
        }
        nextScreen.putExtra("message",farmerCheck.getMessage());
        nextScreen.putExtra("telephone1", farmerCheck.getPhone());
        nextScreen.putExtras(extras);
        startActivity(nextScreen);
    }

    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the shared context points back at this activity after
        // another screen replaced it.
        GlobalInstance.getInstance().setContext(this);
		super.onResume();
	}
    /**
     * Bitmap results are not used by this screen.
     */
    @Override
    public void onTaskComplete(Bitmap bitmap) {

    }

    @Override
    public void onTaskComplete(final String message) {
        // Closes the progress dialog opened by submit first, whatever the reply is.
        GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
        // A reply containing "@@@" is a title and message pair: "Error@@@Try again" shows the
        // title "Error" and the message "Try again".
        if (message.contains("@@@")) {
            String boxTitle = "FAS";
            String boxMessage = getResources().getString(R.string.server_not_response_message);
            if (message.contains("@@@")) {
                String replyMessage[] = message.split("@@@");
                boxTitle = replyMessage[0];
                boxMessage = replyMessage[1];
            }
            final String buttonTitle = boxTitle;
            final String buttonMessage = boxMessage;
            // runOnUiThread runs the dialog on the UI thread, immediately if already there,
            // otherwise by posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalInstance.getInstance().ShowMessage(buttonTitle, buttonMessage, farmer_Add_Activity.this);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    check_Farmer_Object farmerCheck = new check_Farmer_Object();
                    try {
                        // The body is read from the shared server response rather than from the
                        // message parameter, which serves only for the "@@@" check.
                        String current_message = GlobalInstance.getInstance().getServerResponse().getSource();
                        farmerCheck = gson.fromJson(current_message, farmerCheck.getClass());
                    } catch (JsonParseException e) {
                        // A malformed body is logged and turned into null so the check below shows
                        // the generic server message.
                        Log.d("core", e.toString());
                        farmerCheck = null;
                    }
                    // A reply that holds no farmer check is shown as the server's failure.
                    if (farmerCheck == null) {
                        GlobalInstance.getInstance().ShowMessage("FAS", getResources().getString(R.string.server_not_response_message), farmer_Add_Activity.this);
                        return;
                    }
                    customBox(farmer_Add_Activity.this,farmerCheck);
                }
            });
        }
    }
}
