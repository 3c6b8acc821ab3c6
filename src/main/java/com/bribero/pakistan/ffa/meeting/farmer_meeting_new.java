/*
 * Collects the details of a new farmer meeting and posts them as JSON to "meeting/add" through
 * PostRequest. onCreate sets up the layout, and DrawView fills the spinners from the user's fixed
 * parameters and the local crop.json, wires the buttons and seeds the date field from the current
 * clock. The Add button refuses to create a meeting while a "meeting/add" request is still cached
 * or the cached "meeting/openlist" holds any meeting. Otherwise, once all fields pass, it asks for
 * confirmation and sends. The server reply comes back through onTaskComplete(String), which shows
 * the error split at "@@@" or a success dialog that closes the screen. The fields year, month,
 * day, hh and mm are shared by DrawView, onCreateDialog and the date listener.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.Obj_ParameterFAS;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.bribero.pakistan.ffa.util.DateUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({ "unused", "deprecation" })
public class farmer_meeting_new extends Activity implements AsyncTaskListener{
	/*Controls*/

	private EditText txt_set_date;
	private EditText txt_set_time;
	private EditText remarks;
	// Crop key/value entries loaded from crop.json; a null or empty list makes the Add check fail.
	private List<objKeyValueList.objKeyValue> CropList;
	// Starts as a detached TextView; on Add it is replaced by the itemid view of the selected crop
	// row, whose text is sent as the crop value.
	private TextView CropId;
	private VertexDilog dialog;
	/*Declarations*/
	private List<String> meetingTypes = new ArrayList<>();
	private Spinner meetingTypesSpinner;
	/* Date--Picker Setup */
	private int year;
	private int month;
	private int day;
	private int hh;
	private int mm;

	// Promotion flag and coupon sent with the meeting, set just before confirmation: 1 and the
	// coupon when promotion is on, 0 and an empty string otherwise; -1 remains until the first
	// valid Add.
	int pstaus = -1;
	String pcoupon = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);

		setContentView(R.layout.ffa_meeting_new);
		/*Declarations*/
		Button drawerButton=(Button) findViewById(R.id.action_bar_logo);
		drawerButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				onBackPressed();
			}
		});
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0, false);
        /* Draw Page */
		DrawView();
	}

	private void DrawView(){

		CropId = new TextView(this);
		txt_set_date =(EditText) findViewById(R.id.txt_set_date);
		txt_set_time =(EditText) findViewById(R.id.txt_set_time);
		remarks =(EditText) findViewById(R.id.remarks_edittext);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);
		/* Declarations */
		Button btn_set_time=(Button)findViewById(R.id.btn_set_time);
		Button btn_1=(Button)findViewById(R.id.btn_1);
		Button btn_2=(Button)findViewById(R.id.btn_2);
		final Spinner sCrop=(Spinner)findViewById(R.id.spinner2);
		meetingTypesSpinner =(Spinner)findViewById(R.id.meetingTypeSpinner);

		List<String> meetingTypes = new ArrayList<>();

		// Captions are trimmed because the selected spinner text is posted as the meeting type.
		for(Obj_ParameterFAS.MeetingType meetingType:GlobalInstance.getInstance().getCurrentUser().getFixparameter().getMeeting_types()){
			meetingTypes.add(meetingType.getCaption().trim());
		}



		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,meetingTypes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		meetingTypesSpinner.setAdapter(dataAdapter);

		final EditText hostName=(EditText)findViewById(R.id.edit_host_name);
		final EditText hostPhone=(EditText)findViewById(R.id.edit_host_phone);
		final EditText hostAddress=(EditText)findViewById(R.id.edit_host_address);
		host_phone_error =(TextView)findViewById(R.id.host_phone_error);

		// Clearing the field inside afterTextChanged re-enters the watcher with empty text, which
		// hides the label. Showing the label after setText("") is therefore what keeps it visible.
		// For example, typing "0300" is wiped at its first digit.
		hostPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.toString().startsWith("0")){
					hostPhone.setText("");
					host_phone_error.setVisibility(View.VISIBLE);
				} else {
					host_phone_error.setVisibility(View.GONE);
				}
			}
		});

        /* Loading Crop Spinner from local crop.json */
		CropList=new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json")).getCropList().getKeyValueList();
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0, false);
        // Each crop row carries an itemid view, which the Add handler reads back as the crop id.
        ListAdapterSingelItemWithId objArrayAdapter = new ListAdapterSingelItemWithId(this,CropList);
        sCrop.setAdapter(objArrayAdapter);
		
		btn_2.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				onBackPressed();
			  }
		});
		// The field checks feed only the last branch: a queued add or any open meeting shows its
		// error dialog whatever the field state.
		btn_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				Boolean valid = true;
				if(CropList!=null ){
					if (CropList.size()>0){
						View selectedView = sCrop.getSelectedView();
						// Takes the id from the row view the spinner currently shows, not from the
						// list itself.
						CropId =(TextView)selectedView.findViewById(R.id.itemid);
					}else{
						valid = false;
					}			
				}else{
					valid = false;
				}
				// every field is checked, the request is only allowed when all pass
				valid = GlobalInstance.getInstance().InputCheck(txt_set_date,"text") && valid;
				valid = GlobalInstance.getInstance().InputCheck(txt_set_time,"text") && valid;
				valid = GlobalInstance.getInstance().InputCheck(hostName,"text") && valid;
				valid = GlobalInstance.getInstance().InputCheck(hostAddress,"text") && valid;
				valid = GlobalInstance.getInstance().InputCheck(hostPhone,"phone") && valid;
				// A cached request with an id above 0 means an earlier add has not been synced
				// yet.
				Request pendingAdd =GlobalInstance.getInstance().getCache().getRequest("meeting/add","");
				String response = "{}";
				Response cache_res = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
				// Without a cached openlist entry, "{}" is parsed instead, giving the
				// open-meetings check its input.
				if(cache_res.getId()>0) response = cache_res.getObjectDataToString();


				/*cache meetings*/

				objMeetings openMeetings = new RequestLogic("meeting/openlist",farmer_meeting_new.this,response).getMeetingsList();

				if (pendingAdd.getId() > 0) {
					dialog = new VertexDilog(farmer_meeting_new.this);
					dialog.set("Error!!!",
							"You already have meeting request in queue please synchronize with server before creating new meeting");
					dialog.setPositiveShow(false);
					dialog.setNegativeCaption("OK");
					dialog.show();
				}else if(openMeetings.getMeetings().size() >0){

					dialog =new VertexDilog(farmer_meeting_new.this);
					dialog.set("New Meeting Error !!!","Please close the open meeting/meetings. If you have already closed the meetings please sync with server first.");
					dialog.setPositiveShow(false);
					dialog.setNegativeCaption("OK");
					dialog.show();

				}else if(valid){
					// The promotion values are read at confirmation time, so they match the
					// parameters current when the meeting is sent.
					if(GlobalInstance.getInstance().getCurrentUser().getFixparameter().isMeeting_promotion_status()){
						pstaus = 1;
						pcoupon =  GlobalInstance.getInstance().getCurrentUser().getFixparameter().getMeeting_promotion_coupon();
					}else{
						pstaus = 0;
						pcoupon = "";
					}
                    final VertexDilog vd= new VertexDilog(farmer_meeting_new.this);

					vd.set("Add New Meeting ","Are you sure to add a new meeting?");
					vd.setIcon(R.drawable.icon_menu_metting);
					vd.set(true,"Add", new View.OnClickListener() {
						public void onClick(View v) {
							// Host name, remarks and address are escaped with JSONObject.quote.
							// The other values are placed between quotes as they are, for example
							// pstatus becomes "1".
							String jsonStr = "{" +
									"\"date\":\"" + txt_set_date.getText().toString() + "\"," +
									"\"time\":\"" + txt_set_time.getText().toString() + "\"," +
									"\"crop\":\"" + CropId.getText().toString() + "\"," +
									"\"name\":" + JSONObject.quote(hostName.getText().toString()) + "," +
									"\"type\":\"" + meetingTypesSpinner.getSelectedItem().toString() + "\"," +
									"\"remarks\":" + JSONObject.quote(remarks.getText().toString()) + "," +
									"\"phone\":\"" + hostPhone.getText().toString() + "\"," +
									"\"pstatus\":\"" + pstaus + "\"," +
									"\"pcoupon\":\"" + pcoupon + "\"," +
									"\"address\":" + JSONObject.quote(hostAddress.getText().toString()) +
									"}";
							PostRequest postRequest = new PostRequest(farmer_meeting_new.this);
							// This activity is passed as listener, so the reply is handled in
							// onTaskComplete(String).
							postRequest.Request("meeting/add", "", jsonStr);
							Log.e("JSONmeeting", jsonStr);
							vd.cancel();
						}
					});
					vd.show();
				}
			}
		});
		 // set current date into textview
	    txt_set_date.setText(DateUtil.formatDate(day,month ,year));
		// Ids 990 and 991 select the date and time picker in onCreateDialog.
		findViewById(R.id.btn_set_date).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(990);
			}
		} );
		btn_set_time.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(991);
			}

		} );
	}

    @Override
	 public void onBackPressed() {
		super.onBackPressed();
		  overridePendingTransition(R.anim.activity_animation_enter,R.anim.activity_animation_leave);
	}

	// Builds the pickers from the stored fields, with the time picker in 24-hour mode; any other
	// id returns null.
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 990:

				return new DatePickerDialog(this, datePickerListener, year, month, day);
			case 991:
				return new TimePickerDialog(this, timePickerListener, hh, mm, true);
		}
		return null;
	}

	// Only the field text changes here; hh and mm keep the values set in DrawView.
	private TimePickerDialog.OnTimeSetListener timePickerListener =
		new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {

				txt_set_time.setText(
                        DateUtil.formatTime(selectedHour,selectedMinute));
			}
		};
		// Stores the chosen date in the shared fields and writes it to the date field in
		// DrawView's format.
		private DatePickerDialog.OnDateSetListener datePickerListener
		= new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;
			    // set selected date into textview
				 txt_set_date.setText(
				 DateUtil.formatDate(selectedDay, selectedMonth, selectedYear));

			}
    };

	TextView host_phone_error;

	@Override
	public void onTaskComplete(Bitmap result) {

	}

	// A result containing "@@@" is an error: the text before it becomes the title and the text
	// after it the message. The limit -1 keeps an empty trailing part, so "Failed@@@" still yields
	// str[1] = "" rather than a one-element array.
	@Override
	public void onTaskComplete(String result)  {
		if(result.contains("@@@")){
			//SHOW ERROR
			String title = this.getResources().getString(R.string.server_not_response_message);
			String content = title;
			if(result.contains("@@@")){
				String[]str = result.split("@@@", -1);
				title = str[0];
				content = str[1];
			}else{
				title = "MEETING";
			}
			final String t = title;
			final String c = content;

			// Messages are posted through runOnUiThread so the dialog is built on the main thread
			// whichever thread delivers the result.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GlobalInstance.getInstance().ShowMessage(t, c,farmer_meeting_new.this);
				}
			});

		}else {


			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final VertexDilog d =new VertexDilog(farmer_meeting_new.this);
					d.set("Submitted", Html.fromHtml("Meeting Created Successfully."));

					d.setNegativeCaption("Close");
					d.setPositiveShow(false);
					d.setNegativeClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The open list is asked for again only when the requests service flag
							// and internet sync both hold; the screen closes either way.
							if(GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()){
								FetchRequests fr = new FetchRequests("meeting/openlist");
								fr.StartMethod(true);
							}

							onBackPressed();
						}
					});
					d.show();
				}
			});
		}
	}
}
