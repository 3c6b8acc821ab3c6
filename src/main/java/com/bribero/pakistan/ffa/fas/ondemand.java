/*
 * An Android screen for adding an on-demand farmer, with fields for name, father name, address,
 * phone, total and crop acreage, remarks, a user type and a crop. The Send button calls
 * send_request_on_demand(true). That method validates the fields, rejects any phone already in
 * today's cached "fas/list", asks for confirmation, posts to "fas/ondemand" and clears the form.
 * The QR button runs a second path: once every field is filled it opens the scanner. The scanned
 * card is then posted to "misc/farmerqrcard". When the server answers with a QRC function, closing
 * the dialog submits the form through send_request_on_demand(false), with no confirmation step.
 * The fields qr_result, farmer_phone_no_qr and btn_card_status tie a scanned card to the phone
 * number that was entered when the scan started.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.HttpRespons;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ondemand extends Activity implements AsyncTaskListener {
	private EditText name;
	private EditText father_name;
	private EditText address;
    private EditText phone;
    private EditText acreage;
    private EditText crop_acreage;
    private EditText remarks;
	private Spinner crop_list;
	private RadioGroup user_type;
    Button btn_qr,btn_send;
    /**
     * Label text of the checked user-type radio button, refreshed on each submit and sent as
     * "type".
     */
    String type;
    TextView CropName;
    TextView host_phone_error,crop_error;
    private List<objKeyValueList.objKeyValue> CropList;
	private VertexDilog vd;
	/**
	 * Key for the cached "fas/list" response, set once in DrawView in d/M/yyyy form.
	 */
	private String todayDate="";
	/**
	 * Replaced on every submit with the list parsed from the cache, and used only for the
	 * duplicate-phone check.
	 */
	private objDailyVisit DailyVisitList=new objDailyVisit();
	 /**
	  * Matched in onActivityResult to pick out replies from the QR scanner.
	  */
	 private final static int BARCODE_READER_REQUEST_CODE = 101;
	 /**
	  * Phone number captured when the scan starts. It is posted with the card, and a submit sends
	  * the card only if the phone field still equals it.
	  */
	 String farmer_phone_no_qr="";
	 String qr_result="";
	 /**
	  * Set when the scanner is launched and cleared after each post. Together with
	  * farmer_phone_no_qr it decides whether qr_result is sent.
	  */
	 boolean btn_card_status=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_visit_add_farmer);
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0,false);
		Button btn_refresh = (Button) findViewById(R.id.action_bar_refresh);
		btn_refresh.setVisibility(View.GONE);
		btn_qr = (Button) findViewById(R.id.btn_qr);
		Button btn_menu = (Button) findViewById(R.id.action_bar_logo);
		
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				onBackPressed();
			
		        

			}
		});
		// Must run after setContentView, because every findViewById in DrawView looks up views
		// from that layout.
		DrawView();

	}

	/**
	 * Finds the form views and attaches the text watchers, the spinner adapter and the button
	 * handlers. It also computes todayDate.
	 */
	private void DrawView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		btn_send = (Button) findViewById(R.id.btn_1);
		Button btn_back = (Button) findViewById(R.id.btn_2);
		crop_list = (Spinner) findViewById(R.id.spinner1);
		user_type = (RadioGroup) findViewById(R.id.radioGroup1);
	    name = (EditText) findViewById(R.id.edit_name);
	    father_name = (EditText) findViewById(R.id.edit_father);
	    address = (EditText) findViewById(R.id.edit_address);
	    phone=(EditText) findViewById(R.id.edit_phone);
	    acreage=(EditText) findViewById(R.id.edit_acreage);
	    crop_acreage=(EditText) findViewById(R.id.edit_crop_acreage);
	    remarks=(EditText) findViewById(R.id.edit_remarks);
	    host_phone_error=(TextView) findViewById(R.id.host_phone_error);
	    crop_error=(TextView) findViewById(R.id.total_acc_error);
	    phone.addTextChangedListener(new TextWatcher() {
	    	@Override
	    	public void beforeTextChanged(CharSequence s, int start, int count,
	    			int after) {
	    	}

	    	@Override
	    	public void onTextChanged(CharSequence s, int start, int before,
	    			int count) {

	    	}

	    	@Override
	    	public void afterTextChanged(Editable s) {
	    		// phone numbers must be entered without the leading zero
	    		if(s.toString().startsWith("0"))
	    		{
	    			phone.setText("");
	    			host_phone_error.setVisibility(View.VISIBLE);
	    		}
	    		else{
	    			host_phone_error.setVisibility(View.GONE);
	    		}
	    	}
	    });
	    
	    // Spinner rows come from the static crop.json list. Position 0 is the row restored after
	    // each submit.
	    RequestLogic crop = new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json"));
	    CropList = crop.getCropList().getKeyValueList();
	    ListAdapterSingelItemWithId crop_adapter = new ListAdapterSingelItemWithId(this, CropList);
		crop_list.setAdapter(crop_adapter);
	    


		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				onBackPressed();

			}
		});

		Calendar c = Calendar.getInstance();
		int year;
		final int month,today;
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 below. For example, day 7 with MONTH 2 gives
		// "7/3/" followed by the year.
		month = c.get(Calendar.MONTH);
		today = c.get(Calendar.DAY_OF_MONTH);
	    // The EditText is never added to the layout; it only builds the string. The trailing space
	    // is trimmed off when todayDate is read.
	    EditText txt_set_date=new EditText(ondemand.this);
	    txt_set_date.setVisibility(View.GONE);		
        txt_set_date.setText( new StringBuilder().append(today).append("/").append((month + 1)).append("/").append(year).append(" "));
        
        todayDate=txt_set_date.getText().toString().trim();
	    
	    acreage.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        // Any edit to the total clears the crop acreage, so the crop-not-above-total check is
	        // run again against the new total. Clearing triggers the crop watcher with "", whose
	        // parse fails and is caught.
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {

	            crop_error.setVisibility(View.GONE);

	            try{
	                if(crop_acreage.getText().toString().length()>0)
	                {
	                    crop_acreage.setText("");
	                }
	            }catch (Exception e){
	                e.printStackTrace();
	            }

	        }

	        @Override
	        public void afterTextChanged(Editable s) {


	        }
	    });

	    crop_acreage.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {

	            // The check runs only when a total exists. Crop acreage greater than the total is
	            // cleared and flagged; equal values pass. For example, total 10 with crop 12 is
	            // rejected and crop 10 is kept. Non-numeric or empty text throws
	            // NumberFormatException, which is caught, leaving the error state as it was.
	            if(acreage.getText().toString().length()>0){
	                try{
	                    int total_acc=Integer.parseInt(acreage.getText().toString());
	                    int cropacc=Integer.parseInt(s.toString());
	                    if(cropacc>total_acc){
	                        crop_acreage.setText("");
	                        crop_error.setVisibility(View.VISIBLE);
	                        crop_error.setText("Crop Acreage should be less than Total Acreage");
	                    }else{
	                        crop_error.setVisibility(View.GONE);
	                    }
	                }catch (Exception e){
	                    e.printStackTrace();
	                }

	            }
	        }
	    });

	    btn_qr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fields are checked in form order, and only the first empty one is reported. All
				// seven must be non-empty before a scan starts.
				if(name.getText().toString().length()==0){
					
					error_show("Please Enter Name");
					
				}else if(father_name.getText().toString().length()==0){
					
					error_show("Please Enter Father Name");
					
				}
				else if(address.getText().toString().length()==0){
					
					error_show("Please Enter Address");
					
				}
				else if(phone.getText().toString().length()==0){
					
					error_show("Please Enter Phone Number");
					
				}
				else if(acreage.getText().toString().length()==0){
					
					error_show("Please Enter Total Acreage");
					
				}
				else if(crop_acreage.getText().toString().length()==0){
					
					error_show("Please Enter Crop Acreage");
					
				}
				else if(remarks.getText().toString().length()==0){
					
					error_show("Please Enter Remarks");
					
				}
				else
				{
					
					// The phone is recorded right after launching the scanner and before any
					// result can come back, so onActivityResult and qr_data_send see the phone
					// number as it was when the scan started.
					btn_card_status=true;
					Intent i = new Intent(ondemand.this,QrCodeActivity.class);
		            startActivityForResult(i, BARCODE_READER_REQUEST_CODE);
		            farmer_phone_no_qr=phone.getText().toString();
	            
				}
			}
		});
	    
	    btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				send_request_on_demand(true);
			}
		});
		

	}
	
	
	/**
	 * When status is true the user must confirm in a dialog before posting. When it is false, as
	 * after a QR server reply, the form is posted at once.
	 */
	private void send_request_on_demand(Boolean status){
		
		// Without a completed QR scan for this phone, no card value is sent.
		if(btn_card_status==false || !phone.getText().toString().equals(farmer_phone_no_qr)){
			
			qr_result="";
		}
		
		Boolean validation_name;
		Boolean validation_father_name;
        Boolean validation_add;
        Boolean validation_total_acc;
        Boolean validation_crop_acc;
        Boolean validation_phone;
        Boolean validation_remarks;

        // Each check is stored in its own variable before the values are combined, so all seven
        // run instead of stopping at the first failure.
        validation_name = GlobalInstance.getInstance().InputCheck(name, "text");
        validation_father_name = GlobalInstance.getInstance().InputCheck(father_name, "text");
        validation_add = GlobalInstance.getInstance().InputCheck(address, "text");
        validation_total_acc = GlobalInstance.getInstance().InputCheck(acreage, "text");
        validation_crop_acc = GlobalInstance.getInstance().InputCheck(crop_acreage, "text");
        validation_remarks = GlobalInstance.getInstance().InputCheck(remarks, "text");
        validation_phone = GlobalInstance.getInstance().InputCheck(phone, "phone");

        RadioButton selectedUserRadioButton = (RadioButton) findViewById(user_type.getCheckedRadioButtonId());
        type = (String) selectedUserRadioButton.getText();
        
        
        // Reads the visible title of the selected spinner row, so the crop's label text, not an
        // id, is what gets sent.
        CropName = (TextView) crop_list.getSelectedView().findViewById(R.id.title);
        
        
		// Uses the cached list for today's date key. A response id of 0 or less means nothing is
		// cached, and the "{}" default is parsed instead.
		Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", todayDate);
		String  jsonResponse = "{}";	
		
			if (response.getId() > 0)
				jsonResponse = new String(response.getObject());
		    
		    RequestLogic jsonResp = new RequestLogic("fas/list", this , jsonResponse);
			DailyVisitList = jsonResp.getDailyVisitList();
			
			
			
			
			Boolean phone_already_listed=false;
			
		if(validation_name && validation_add &&  validation_total_acc && validation_crop_acc && validation_phone && validation_father_name && validation_remarks)
		{
			// a farmer already in today's FAS list cannot be added on demand
			try 
			{
				for (int j = 0; j < DailyVisitList.getDailyvisit().size(); j++) {
					
					
					
					if(DailyVisitList.getDailyvisit().get(j).getPh().equals(phone.getText().toString())==true)
					{
						phone_already_listed=true;
						break;
					}
					
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			if(phone_already_listed==true){
				vd = new VertexDilog(this);
				vd.set("Error!!!","This farmer is already available in today's FAS. You cannot add it as on demand farmer");
	    		vd.setPositiveShow(false);
	    		vd.setNegativeCaption("OK");
	    		vd.show();	
			}
			else{
			// When GPS() is false, this method posts nothing and shows no dialog.
			if (GlobalInstance.getInstance().GPS())
			{
               
			    // The location accuracy is only logged and is not part of the request.
			    String acc= String.valueOf(Double.valueOf(GlobalInstance.getInstance().getApp().getClient().getLocationAccuracy()));
			    Log.e("GPS accu", acc);
				// The JSON is built by string concatenation, with every value escaped and quoted
				// by JSONObject.quote. "card" is "" unless a scan matched the current phone.
				final String json = "{\"type\":" + JSONObject.quote(type)
						+ ",\"name\":" + JSONObject.quote(name.getText().toString())
	                    + ",\"father\":" + JSONObject.quote(father_name.getText().toString())
						+ ",\"address\":" + JSONObject.quote(address.getText().toString())
						+ ",\"phone\":" + JSONObject.quote(phone.getText().toString())
                        + ",\"card\":" + JSONObject.quote(qr_result)
                        + ",\"crop\":" + JSONObject.quote(CropName.getText().toString())
						+ ",\"cacreage\":" + JSONObject.quote(crop_acreage.getText().toString())
	                    + ",\"acreage\":" + JSONObject.quote(acreage.getText().toString())
	                    +",\"remarks\": " + JSONObject.quote(remarks.getText().toString())
	                    +"}";
			
	              if(status)
	              {
	            	    vd = new VertexDilog(this);
						vd.set("FAS Submit",Html.fromHtml("<font color=#000000>"+"<br/>Are you sure to submit on demand farmer ?"+"</font>"+"<br/>"));
						vd.set(true,"Submit",new View.OnClickListener() {

					    	@Override
					    	public void onClick(View v) {
					    			
					    		// After posting, the form, the spinner and both QR fields are
					    		// reset, so the next farmer starts without a card attached.
					    		new PostRequest().Request("fas/ondemand", "", json );
					     	    crop_list.setSelection(0);
					     	    name.setText("");
					     	    father_name.setText("");
					     	    address.setText("");
					     	    phone.setText("");
					     	    acreage.setText("");
						    	crop_acreage.setText("");
						    	remarks.setText("");
						    	btn_card_status=false;
						    	qr_result="";
						    	vd.cancel();
						    	
					    	    
					    	}
					    });
						vd.show();
	        	
	           }
	           else
	           {
	        	   // Same post and reset as the confirmed path, used when send_request_on_demand
	        	   // is called with false.
	        	   new PostRequest().Request("fas/ondemand", "", json);
	        	   crop_list.setSelection(0);
	        	   name.setText("");
	        	   father_name.setText("");
	        	   address.setText("");
	        	   phone.setText("");
	        	   acreage.setText("");
	        	   crop_acreage.setText("");
	        	   remarks.setText("");
	        	   btn_card_status=false;
	        	   qr_result="";
	           }
				
				
				
			}
			}
		}

	}
	
	
	/**
	 * Shows a single-button error dialog with the given message.
	 */
	private void error_show(String Message)
	{
		VertexDilog vd = new VertexDilog(this);
		vd.set("ERROR!!!", Message);
		vd.setNegativeShow(true);
		vd.setPositiveCaption("OK");
		vd.setPositiveShow(false);
		vd.show();	
	}
	
	/**
	 * Sends the phone captured at scan time, the card text, a fixed "On-Demand" activity and an
	 * empty visit_id. The request goes through the non-cached path. A progress dialog is shown
	 * here and hidden again in onTaskComplete.
	 */
	private void qr_data_send(String qr_result){
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", farmer_phone_no_qr);
			jsonObject.put("card", qr_result);
			jsonObject.put("activity", "On-Demand");
			jsonObject.put("visit_id", "");
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		PostRequest postRequest = new PostRequest();
        
        postRequest.RequestNotCache("misc/farmerqrcard", jsonObject.toString());
        postRequest.setListener(this);
        
        GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled. A cancelled scan leaves btn_card_status
        // true and qr_result unchanged, and posts nothing.
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
        	if (resultCode == RESULT_OK) {
        			if(data == null)
        				return;
        			//Getting the passed result
               qr_result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
              
               qr_data_send(qr_result);
               
                
        	
        	}
        }
    }
    
    
    
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
    }

	/**
	 * A result containing "@@@" is treated as an error and shown as a message; any other result
	 * reads the shared server response. Dialogs are posted through runOnUiThread, so they are
	 * built on the UI thread whichever thread delivers the callback.
	 */
	@Override
	public void onTaskComplete(String result) {
		
		
		GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
		if(result.contains("@@@")==false)
		{
			final HttpRespons serverResponse = GlobalInstance.getInstance().getServerResponse();
            
            if(serverResponse.getFunction().contains("QRC.")) {

            	runOnUiThread(new Runnable() {
            	   
            	    @Override
            	    public void run() {
            	    	
            	    	String task = serverResponse.getFunction();

                        String body = "";

                        // "QRC. Farmer" gets a fixed success text and "QRC. Card Assigned" gets
                        // the server message plus a success line. Any other QRC function shows
                        // only the server message.
                        if(task.equals("QRC. Farmer"))
                        	body =  "Card Assigned.<br> Data Submitted Successfully!";
                        else if(task.equals("QRC. Card Assigned"))
                        	body = serverResponse.getMessage()  + "<br> Data Submitted Successfully!";
                        else
                        	body = serverResponse.getMessage();

                        final VertexDilog vd = new VertexDilog(ondemand.this);
                        vd.set(serverResponse.getFunction(), Html.fromHtml(body));
                        vd.setNegativeCaption("Close");
                        vd.setNegativeClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Only the two success functions go on to submit the farmer form,
                                // without a second confirmation. Any other QRC reply just closes
                                // the dialog.
                                if (serverResponse.getFunction().equals("QRC. Card Assigned") || serverResponse.getFunction().equals("QRC. Farmer")) {

                                    send_request_on_demand(false);
                                    vd.cancel();
                                }else {
                                    vd.cancel();
                                }


                            }
                        });
                        vd.setPositiveShow(false);
                        vd.show();
            	      
            	    }
            	});
               
            }
	}
	
	if(result.contains("@@@"))
	{
		String Caption = getResources().getString(R.string.server_not_response_message);
        String Message = "FAS";
        if(result.contains("@@@") )
        {
            // The part before "@@@" becomes the message and the part after it the caption; for
            // example, "Timeout@@@Network" gives message "Timeout" and caption "Network".
            String[] results = result.split("@@@");
            Message = results[0];
            Caption = results[1];
        }
        
        final String finalMessage=Message;
        final String finalCaption=Caption;

        runOnUiThread(new Runnable() {
     	   
    	    @Override
    	    public void run() {
    	    
    	    	GlobalInstance.getInstance().ShowMessage(finalMessage,finalCaption,ondemand.this);
    	      
    	    }
    	});
	}

	}

	/**
	 * Bitmap results are not used by this screen.
	 */
	@Override
	public void onTaskComplete(Bitmap result) {
		
	}

	
}
