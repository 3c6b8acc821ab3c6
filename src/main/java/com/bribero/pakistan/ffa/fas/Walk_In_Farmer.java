/*
 * Collects a walk-in farmer's details on a form, can link a scanned QR card to the farmer's phone,
 * and posts the record to the server. The QR button checks the form and opens the scanner.
 * onActivityResult stores the scan, and qr_data_send posts it to the card endpoint. When that card
 * reply is a success, onTaskComplete calls send_request_on_demand(false), which posts the farmer
 * without asking. The Send button calls send_request_on_demand(true), which asks for confirmation
 * first. Both paths refuse a phone that is already in today's cached FAS list, and
 * btn_card_status, farmer_phone_no_qr and qr_result carry the card across these calls.
 */
package com.bribero.pakistan.ffa.fas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.HttpRespons;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Walk_In_Farmer extends SlidingActivity implements AsyncTaskListener {

	private EditText name;
	private EditText father_name;
	private EditText address;
	private EditText phone;
	private EditText acreage;
	private EditText crop_acreage;
	private EditText remarks;
	private VertexDilog vd;
	Button btn_send;
	private Spinner crop_list;
	private RadioGroup user_type;
	/**
	 * Trimmed day/month/year text with a one-based month, set once in DrawView and used as the key
	 * for today's cached FAS list.
	 */
	private String todayDate = "";
	private List<objKeyValueList.objKeyValue> CropList;
	private objDailyVisit DailyVisitList = new objDailyVisit();

	TextView host_phone_error;
	TextView crop_error;
	TextView CropName;
	Button btn_qr;

	/**
	 * Matched in onActivityResult so that only results from the QR scanner are read.
	 */
	private static final int BARCODE_READER_REQUEST_CODE = 101;

	/**
	 * Phone text as it was when the scanner was opened; send_request_on_demand drops the card if
	 * the phone field no longer matches it.
	 */
	String farmer_phone_no_qr = "";
	/**
	 * Text read from the scanner; it is blanked before sending unless the scan still applies, and
	 * after every post.
	 */
	String qr_result = "";
	String type;

	/**
	 * Set when the QR button's checks pass and the scanner opens; reset after each post so the
	 * next farmer is not sent with the old card.
	 */
	boolean btn_card_status = false;

	// -----------------------------------------//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_visit_add_farmer);
		TitleBar titleBar = new TitleBar(this, this);
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0L, false);
		Button btn_refresh = (Button) findViewById(R.id.action_bar_refresh);
		btn_refresh.setVisibility(View.GONE);
		btn_qr = (Button) findViewById(R.id.btn_qr);

		// ---------------**** Title and icon

		TextView txt_title = (TextView) findViewById(R.id.textviewstatictitle);
		txt_title.setText("Walk in Farmer");

		ImageView img = (ImageView) findViewById(R.id.imageView1);
		img.setImageResource(R.drawable.icon_menu_farmer);

		// ---------------****

		Button btn_back = (Button) findViewById(R.id.action_bar_logo);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		DrawView();

	}

	// -----------------------------------------//

	@SuppressWarnings("deprecation")
	private void DrawView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		btn_send = (Button) findViewById(R.id.btn_1);
		Button btn_back = (Button) findViewById(R.id.btn_2);
		crop_list = (Spinner) findViewById(R.id.spinner1);
		user_type = (RadioGroup) findViewById(R.id.radioGroup1);
		name = (EditText) findViewById(R.id.edit_name);
		father_name = (EditText) findViewById(R.id.edit_father);
		address = (EditText) findViewById(R.id.edit_address);
		phone = (EditText) findViewById(R.id.edit_phone);
		acreage = (EditText) findViewById(R.id.edit_acreage);
		crop_acreage = (EditText) findViewById(R.id.edit_crop_acreage);
		remarks = (EditText) findViewById(R.id.edit_remarks);

		host_phone_error = (TextView) findViewById(R.id.host_phone_error);
		crop_error = (TextView) findViewById(R.id.total_acc_error);
		TextView crop_title = (TextView) findViewById(R.id.textView1);
		// The crop acreage, crop spinner and crop title start hidden, and nothing in this class
		// makes them visible again.
		crop_acreage.setVisibility(View.GONE);
		crop_list.setVisibility(View.GONE);
		crop_title.setVisibility(View.GONE);

		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A number starting with 0 is rejected outright. setText("") re-enters this
				// watcher with empty text, which hides the error, so the error is shown only after
				// the clear returns; swapping these two lines would leave it hidden.
				if (s.toString().startsWith("0")) {
					phone.setText("");
					host_phone_error.setVisibility(View.VISIBLE);
				} else {
					host_phone_error.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Crop options are read from the static crop.json through GlobalInstance, not fetched from
		// the server.
		RequestLogic requestLogic = new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json"));
		CropList = requestLogic.getCropList().getKeyValueList();

		ListAdapterSingelItemWithId crop_adapter = new ListAdapterSingelItemWithId(this, CropList);
		crop_list.setAdapter(crop_adapter);

		// ----------------------------

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// ---------------**** Date set crnt time

		Calendar c = Calendar.getInstance();
		int crnt_year = c.get(Calendar.YEAR);
		int crnt_month = c.get(Calendar.MONTH);
		int crnt_day = c.get(Calendar.DAY_OF_MONTH);

		EditText txt_set_date = new EditText(this);
		txt_set_date.setVisibility(View.GONE);
		// Calendar.MONTH is zero-based, hence the +1. The trailing space is trimmed below, which
		// gives the same day/month/year form that the FAS list screen trims from its date field to
		// build its cache key.
		txt_set_date.setText(crnt_day + "/" + (crnt_month + 1) + "/" + crnt_year + " ");

		todayDate = txt_set_date.getText().toString().trim();
		// ---------------**** end

		// total acreage
		acreage.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the total clears the crop acreage, so a crop value that was
				// checked against an old total cannot remain.
				crop_error.setVisibility(View.GONE);
				try {
					if (crop_acreage.getText().toString().length() > 0) {
						crop_acreage.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Crop acreage
		crop_acreage.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (acreage.getText().toString().length() > 0) {
					try {
						// Both values must parse as whole numbers; decimal or empty text throws
						// and is only logged. Example: with a total of 10, a crop of 12 clears the
						// crop field, while a crop of 10 is accepted because equal values pass.
						int tot_acrage = Integer.parseInt(acreage.getText().toString());
						int crop_acrage = Integer.parseInt(s.toString());
						if (crop_acrage > tot_acrage) {
							// Clearing re-enters this watcher with empty text, and its parse
							// throws before it touches the error, so the message set next stays
							// visible.
							crop_acreage.setText("");
							crop_error.setVisibility(View.VISIBLE);
							crop_error.setText("Crop Acreage should be less than Total Acreage");
						} else {
							crop_error.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// ---------------**** Button QR Click
		btn_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order and only the first empty one is reported; at send
				// time, send_request_on_demand runs GlobalInstance's InputCheck on each field.
				if (name.getText().toString().length() == 0) {
					error_show("Please Enter Name");
				} else if (father_name.getText().toString().length() == 0) {
					error_show("Please Enter Father Name");
				} else if (address.getText().toString().length() == 0) {
					error_show("Please Enter Address");
				} else if (phone.getText().toString().length() == 0) {
					error_show("Please Enter Phone Number");
				} else if (acreage.getText().toString().length() == 0) {
					error_show("Please Enter Total Acreage");
				} else if (remarks.getText().toString().length() == 0) {
					error_show("Please Enter Remarks");
				} else {
					// Marks this form as carrying a scanned card and records the phone it belongs
					// to; the scan text arrives later in onActivityResult.
					btn_card_status = true;
					Intent intent = new Intent(Walk_In_Farmer.this, QrCodeActivity.class);
					startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);
					farmer_phone_no_qr = phone.getText().toString();
				}

			}
		});

		// ---------------**** Button send Click
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send_request_on_demand(true);
			}
		});
	}

	// -----------------------------------------//

	private void send_request_on_demand(Boolean submit) {
		// The scanned card is sent only after the QR button passed its checks and for the phone it
		// was scanned for; otherwise "card" goes out as an empty string.
		if (btn_card_status == false || !phone.getText().toString().equals(farmer_phone_no_qr)) {
			qr_result = "";
		}
		// submit is true from the Send button, which confirms in a dialog, and false from a
		// successful card reply in onTaskComplete, which posts at once. Every InputCheck runs
		// before the combined test, so each field is checked even when an earlier one fails.
		Boolean _name = GlobalInstance.getInstance().InputCheck(name, "text");
		Boolean _father_name = GlobalInstance.getInstance().InputCheck(father_name, "text");
		Boolean _address = GlobalInstance.getInstance().InputCheck(address, "text");
		Boolean _acreage = GlobalInstance.getInstance().InputCheck(acreage, "text");
		Boolean _remarks = GlobalInstance.getInstance().InputCheck(remarks, "text");
		Boolean _phone = GlobalInstance.getInstance().InputCheck(phone, "phone");
		int radio_id = user_type.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) findViewById(radio_id);
		// The farmer type sent to the server is the label of the checked radio button.
		type = (String) radioButton.getText();

		String jsonstr = "{}";

		// Today's cached FAS list is read, or "{}" is used when the cache has no entry (an id not
		// above zero). The result is parsed into DailyVisitList for the duplicate-phone check.
		Response response = GlobalInstance.getInstance().getCache().getFasResponse("fas/list", todayDate);

		if (response.getId() > 0)
			jsonstr = new String(response.getObject());

		RequestLogic requestLogic = new RequestLogic("fas/list", this, jsonstr);
		DailyVisitList = requestLogic.getDailyVisitList();

		if (_name && _address && _acreage && _phone && _father_name && _remarks) {
			String _json;

			Boolean phone_already_listed =  false;
			// The phone is compared exactly with each visit's number. Any exception during the
			// scan is logged and the farmer is treated as not listed.
			try{
				for(int i=0; i<DailyVisitList.getDailyvisit().size(); i++){
					if (DailyVisitList.getDailyvisit().get(i).getPh().equals(phone.getText().toString())){
						phone_already_listed = true;
						break;
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}

			if (phone_already_listed){
				vd = new VertexDilog(Walk_In_Farmer.this);
				vd.set("Error!!!", "This farmer is already available in today's FAS. " +
						"You cannot add it as on demand farmer");
				vd.setPositiveShow(false);
				vd.setNegativeCaption("OK");
				vd.show();
			}else {

				// When GPS() returns false, nothing is posted and no message is shown here.
				if (GlobalInstance.getInstance().GPS()) {
					// values are quoted and escaped so user input cannot break the JSON
					_json = "{\"type\":" + JSONObject.quote(type) + ",\"name\":" + JSONObject.quote(name.getText().toString()) + ",\"father\":" + JSONObject.quote(father_name.getText().toString())
							+ ",\"address\":" + JSONObject.quote(address.getText().toString()) + ",\"phone\":" + JSONObject.quote(phone.getText().toString()) + ",\"card\":" + JSONObject.quote(qr_result) +
							",\"acreage\":" + JSONObject.quote(acreage.getText().toString()) + ",\"remarks\": " + JSONObject.quote(remarks.getText().toString()) + "}";

					if (submit) {
						vd = new VertexDilog(Walk_In_Farmer.this);
						vd.set("FAS Submit", Html.fromHtml("<font color=#000000><br/>" + "Are you sure to submit on demand farmer ?" + "</font><br/>"));

						vd.set(true, "Submit", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Posts the record, then clears the form and the card state so the
								// next farmer starts without this card.
								new PostRequest().Request("misc/walk_in_farmer", "", _json);

								name.setText("");
								father_name.setText("");
								address.setText("");
								phone.setText("");
								acreage.setText("");
								remarks.setText("");
								btn_card_status = false;
								qr_result = "";
								vd.cancel();
							}
						});
						vd.show();
					} else {
						// This path is reached from a card-success dialog the user has just
						// closed, so no confirmation is asked.
						new PostRequest().Request("misc/walk_in_farmer", "", _json);

						name.setText("");
						father_name.setText("");
						address.setText("");
						phone.setText("");
						acreage.setText("");
						remarks.setText("");
						btn_card_status = false;
						qr_result = "";
					}
				}
			}

		}

	}

	// -----------------------------------------//

	private void error_show(String text) {
		// Shows the message in a dialog with only the negative button visible.
		VertexDilog vd = new VertexDilog(Walk_In_Farmer.this);
		vd.set("ERROR!!!", text);
		vd.setNegativeShow(true);
		vd.setPositiveCaption("OK");
		vd.setPositiveShow(false);
		vd.show();
	}

	// -----------------------------------------//

	private void qr_data_send(String qr_result) {
		// Links the card to the phone recorded when the scanner opened, not to the current field
		// value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", farmer_phone_no_qr);
			jsonObject.put("card", qr_result);
			jsonObject.put("activity", "Walk In Farmer");
			jsonObject.put("visit_id", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final PostRequest postRequest = new PostRequest();
		// Sent without caching; the reply comes back through onTaskComplete, which also hides the
		// progress dialog turned on below.
		postRequest.RequestNotCache("misc/farmerqrcard", jsonObject.toString());
		postRequest.setListener(this);
		GlobalInstance.getInstance().setRequestSendingProgressDilog(true);

	}

	// -----------------------------------------//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled scans are ignored; the stored qr_result is what
		// send_request_on_demand later sends as card.
		if (requestCode == BARCODE_READER_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data == null)
				return;
			// Getting the passed result
			qr_result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
			qr_data_send(qr_result);
		}

	}

	// -----------------------------------------//

	@Override
	public void onBackPressed() {
		// Back, whether from the system or from either back button, opens the sliding menu instead
		// of closing the screen.
		getSlidingMenu().showMenu(true);
	}

	// -----------------------------------------//

	@Override
	public void onTaskComplete(String result) {

		// Hides the progress dialog shown by qr_data_send before either kind of result is handled.
		GlobalInstance.getInstance().setRequestSendingProgressDilog(false);

		// A result without "@@@" is a server reply whose details are read from the response stored
		// in GlobalInstance; only functions containing "QRC." are handled here.
		if (!result.contains("@@@")) {

			final HttpRespons response = GlobalInstance.getInstance().getServerResponse();

			if (response.getFunction().contains("QRC.")) {
				runOnUiThread(new Runnable() {

					public void run() {
						String mssg = "";
						// "QRC. Farmer" gets a fixed success text, "QRC. Card Assigned" adds that
						// text to the server's message, and any other card reply shows only the
						// server's message.
						if (response.getFunction().equals("QRC. Farmer")) {
							mssg = "Card Assigned.<br> Data Submitted Successfully!";
						} else if (response.getFunction().equals("QRC. Card Assigned")) {
							mssg = response.getMessage() + "<br> Data Submitted Successfully!";
						} else {
							mssg = response.getMessage();
						}
						VertexDilog vd = new VertexDilog(Walk_In_Farmer.this);
						vd.set(response.getFunction(), Html.fromHtml(mssg));
						vd.setNegativeCaption("Close");
						vd.setNegativeClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only the two success functions go on to post the farmer with
								// submit false; any other card reply just closes the dialog.
								if (response.getFunction().equals("QRC. Card Assigned") || response.getFunction().equals("QRC. Farmer")) {
									send_request_on_demand(false);
									vd.cancel();
								} else {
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

		// A result containing "@@@" carries its own title and message. For example, "FAS@@@No
		// reply" shows the title FAS and the message No reply.
		if (result.contains("@@@")) {
			String MessageForResult = getResources().getString(
					R.string.server_not_response_message);
			String title = "FAS";

			if (result.contains("@@@")) {
				String[] res = result.split("@@@");
				title = res[0];
				MessageForResult = res[1];
			}

			final String Message = MessageForResult;
			final String titel = title;

			runOnUiThread(new Runnable() {

				public void run() {
					GlobalInstance.getInstance().ShowMessage(titel, Message, Walk_In_Farmer.this);
				}
			});
		} 
	}

	// -----------------------------------------//

	@Override
	public void onTaskComplete(Bitmap bitmap) {
	}

}
