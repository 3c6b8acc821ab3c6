/*
 * Shows one demo chosen by the "demoId" and "type" extras and lets the user add a field day or a
 * suggestion, close the demo, or open its photo, technical, field day, suggestion and treatment
 * screens. DrawView re-reads the cached "demo/list", stores the matching open demo in CurrentDemo
 * and renders an HTML summary; onCreate calls it before enabling buttons because their state
 * depends on CurrentDemo. Posts go through PostRequest with this activity as listener, so
 * onTaskComplete either shows a "title@@@message" reply or redraws, and after a confirmed close it
 * refetches the list and leaves. The field day dialog shares year, month, day, hh and mm with the
 * date and time pickers opened through showDialog ids 990 and 991.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

public class development_detail extends Activity implements AsyncTaskListener {

	/**
	 * Bound each time AddFieldDay builds its dialog; the picker listeners write into them.
	 */
	private EditText txt_set_date;
	private EditText txt_set_time;
	/**
	 * Seeded with the current date and time in AddFieldDay and used as picker start values; month
	 * is zero-based as in Calendar.
	 */
	private int year;
	private int month;
	private int day;
	private int hh;
	private int mm;
	private Dialog DialogAddFieldDay;
	/**
	 * Demo whose id equals the "demoId" extra; it is looked up only when type is "open" and
	 * reassigned on every DrawView.
	 */
	private ObjDemoField.objDemoValue CurrentDemo;
	/**
	 * Stay empty until DrawView reads the intent extras.
	 */
	private String id = "";
	private String type = "";
	private VertexDilog dialog;
	/**
	 * Set once the close request is sent; the next onTaskComplete then refetches the list and goes
	 * back.
	 */
	private Boolean closeButton_pressed = false;
	private EditText EditText_suggestion;
	private Dialog DialogAddSuggestion;

	/**
	 * Same focus token as on the list screen: set on focus gain, consumed by one refresh fetch.
	 */
	Boolean Request_Generate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_demo_detail);
		Button action_button2 = (Button) findViewById(R.id.action_bar_logo);
		action_button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button action_button = (Button) findViewById(R.id.action_bar_refresh);
		action_button.setVisibility(Button.VISIBLE);
		action_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalInstance.getInstance().isDb_requests_service()
						&& GlobalInstance.getInstance().INTERNET_SYNC()) {
					if (Request_Generate) {

						FetchRequests bw_sendRequests = new FetchRequests(
								"demo/list", development_detail.this);
						bw_sendRequests.StartMethod(true);
						Request_Generate = false;
					}

				}
				DrawView();
			}
		});
		// Must run before the checks below, which read CurrentDemo.
		DrawView();
		Button button_photo = (Button) findViewById(R.id.button_photo);
		Button button_technical = (Button) findViewById(R.id.button_technical);

		Button button_add_fieldday = (Button) findViewById(R.id.button1);
		Button button_add_suggestion = (Button) findViewById(R.id.button2);

		Button button_view_fieldday = (Button) findViewById(R.id.button11);
		Button button_view_suggestion = (Button) findViewById(R.id.button22);
		Button button_view_treatment = (Button) findViewById(R.id.button33);

		Button button_close = (Button) findViewById(R.id.button4);
		Button button_back = (Button) findViewById(R.id.button5);

		// Sections the server sent as null leave their view buttons disabled.
		if (CurrentDemo.getFieldday() == null) {
			button_view_fieldday.setEnabled(false);
		}
		if (CurrentDemo.getSuggestion() == null) {
			button_view_suggestion.setEnabled(false);
		}
		if (CurrentDemo.getTreatment() == null) {
			button_view_treatment.setEnabled(false);
		}
		if (CurrentDemo.getTechnical() == null) {
			button_technical.setEnabled(false);
		}

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		button_technical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(development_detail.this,
						development_technical_data.class);
				intent.putExtra("demoId", id);
				intent.putExtra("type", type);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-parses the cached list so the close check sees the latest field day data
				// rather than what was drawn earlier.
				Response demoListCache = GlobalInstance.getInstance()
						.getCache().getResponse("demo/list");
				String str_result = "{}";
				if (demoListCache.getId() > 0)
					str_result = new String(demoListCache.getObject());
				ObjDemoField open_demo_list = new RequestLogic(str_result)
						.getDemoField();
				
				GlobalInstance.getInstance().setLastUpdateTimeStemp(
						development_detail.this, demoListCache.getCreate_on(),
						true);
				
				if (type.equals("open")) {
					for (final ObjDemoField.objDemoValue obj : open_demo_list.getOpen()) {
						if (obj.getId().equals(id)) {
							CurrentDemo=obj;
						}
					}
				}
				// The field days are checked in turn: the first one failing shows its error and stops the
				// check; the confirmation is offered once, after the last one passed (none: the server
				// sends null).
				if (CurrentDemo.getFieldday() != null)
				for (ObjDemoField.objFielddayValue obj : CurrentDemo.getFieldday()) {
					// A farmer or image count that is null or not numeric throws; the exception is
					// printed and the loop moves on to the next field day.
					try {
						
						// Example: a field day with farmer count "8" shows this error and ends the
						// handler.
						if (Integer.parseInt(obj.getFarmer()) <10) {
							dialog = new VertexDilog(
									development_detail.this);
							dialog.cancel();
							dialog.setPositiveShow(false);
							dialog.setNegativeCaption("OK");
							dialog.show();
							dialog.set(
									"ERROR!!!",
									"Please add at least 10 farmers to the field day "+obj.getField_day_date()+" to close the DEMO");
							return;
						}
						else if (obj.getTreated() != null && obj.getUntreated() != null && (Integer.parseInt(obj.getTreated()) <1 || Integer.parseInt(obj.getUntreated()) <1)) {
							// Reached only when both image counts are present and either is below
							// 1; a null count skips this check.
							dialog = new VertexDilog(
									development_detail.this);
							dialog.setPositiveShow(false);
							dialog.setNegativeCaption("OK");
							dialog.show();
							dialog.set(
									"ERROR!!!",
									"Please add at least 1 image in Treated and 1 in Untreated to the field day "+obj.getField_day_date()+" to close the DEMO");
							return;
						}else if (obj == CurrentDemo.getFieldday().get(CurrentDemo.getFieldday().size() - 1)) {
							dialog = new VertexDilog(
									development_detail.this);
							dialog.set("Close Demo",
									"Are you sure to close the Demo?.\n");
							dialog.set(true, "Confirm",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Builds {"demo":"<id>"} by string concatenation for
											// the close request.
											String body = "{\"demo\":\"" + CurrentDemo.getId() + "\"}";
											PostRequest postRequest = new PostRequest(
													development_detail.this);
											postRequest.Request("demo/close",
													CurrentDemo.getId(), body);
											// Marks the close so the reply handler refreshes and
											// returns to the list.
											closeButton_pressed = true;
											dialog.cancel();
										}
									});
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		button_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(development_detail.this,
						development_photo_send.class);
				intent.putExtra("title", "Demo Photo");
				intent.putExtra("refid", String.valueOf(CurrentDemo.getId()));
				intent.putExtra("category", "demo");
				intent.putExtra("subcategory", "main");
				intent.putExtra("type", "demo");

				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		button_view_fieldday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(development_detail.this,
						development_view_fieldday.class);
				intent.putExtra("demoId", id);
				intent.putExtra("type", type);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		button_view_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(development_detail.this,
						development_view_suggestion.class);
				intent.putExtra("demoId", id);
				intent.putExtra("type", type);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		button_view_treatment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(development_detail.this,
						development_view_treatment.class);
				intent.putExtra("demoId", id);
				intent.putExtra("type", type);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		button_add_fieldday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFieldDay();

			}
		});

		button_add_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddSuggestion();

			}
		});

	}

	/**
	 * Reads the extras on every call; the lookup loop does not break, so if ids repeat, the last
	 * match wins.
	 */
	protected void DrawView() {

		Response demoListCache = GlobalInstance.getInstance().getCache()
				.getResponse("demo/list");
		String str_result = "{}";
		if (demoListCache.getId() > 0)
			str_result = new String(demoListCache.getObject());
		ObjDemoField open_demo_list = new RequestLogic("demo/list", this,
				str_result).getDemoField();

		GlobalInstance.getInstance().setLastUpdateTimeStemp(this,
				demoListCache.getCreate_on(), true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id = extras.getString("demoId");
			type = extras.getString("type");
		}

		if (type.equals("open")) {

			for (final ObjDemoField.objDemoValue obj : open_demo_list.getOpen()) {
				if (obj.getId().equals(id)) {
					CurrentDemo = obj;
				}
			}

		}
		// resolve crop name from its id
		List<objKeyValueList.objKeyValue> list = new RequestLogic(
				GlobalInstance.getInstance().getStaticJson("crop.json"))
				.getCropList().getKeyValueList();
		objKeyValueList cropList = new objKeyValueList();
		cropList.setKeyValueList(list);
		String crop_t = cropList.getText(Integer.valueOf(CurrentDemo.getCrop())
				.intValue());

		TextView TextView_demo_detail = (TextView) findViewById(R.id.demo_detail);
		// Html.fromHtml renders the colour and big tags; the crop line reads crop name, then crop
		// acreage over total acreage, e.g. "Wheat (5/10)".
		String detailHtml = "";
		detailHtml = detailHtml + "<font color='#D30000'>" + "<big>"
				+ CurrentDemo.getCluster() + "</big>" + "</font>" + "<br>";
		detailHtml = detailHtml + "<font color='#0027ED'>" + CurrentDemo.getCluster_pro()
				+ "</font> " + "<br>";
		detailHtml = detailHtml + "<br>";
		detailHtml = detailHtml + "<font color='#727272'>" + "Type.....:" + "</font>"
				+ " " + CurrentDemo.getFarmer_type() + "<br>";
		detailHtml = detailHtml + "<font color='#727272'>" + "Name...:" + "</font>" + " "
				+ "<big>" + CurrentDemo.getFarmer_name() + "</big>" + "<br>";
		detailHtml = detailHtml + "<font color='#727272'>" + "Address:" + "</font>" + " "
				+ CurrentDemo.getFarmer_address() + "<br>";
		detailHtml = detailHtml + "<font color='#727272'>" + "Phone...:" + "</font>" + " "
				+ "<big>" + CurrentDemo.getFarmer_phone() + "</big>" + "<br>";
		detailHtml = detailHtml + "<font color='#727272'>" + "Crop......:" + "</font>"
				+ " " + crop_t + " (" + "<font color='#D30000'>"
				+ CurrentDemo.getCrop_acreage() + "</font>" + "/"
				+ "<font color='#D30000'>" + CurrentDemo.getTotal_acreage()
				+ "</font>" + ")";
		TextView_demo_detail.setText(Html.fromHtml(detailHtml));

	}

	/**
	 * The dialog closes only after a post is sent; if the input check or the GPS check fails, it
	 * stays open.
	 */
	protected void AddSuggestion() {
		DialogAddSuggestion = new Dialog(this);
		DialogAddSuggestion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogAddSuggestion
				.setContentView(R.layout.ffa_demo_add_suggestion_dialog);
		DialogAddSuggestion.setCancelable(true);
		Button btn_save = (Button) DialogAddSuggestion
				.findViewById(R.id.btn_save);
		Button btn_cancel = (Button) DialogAddSuggestion
				.findViewById(R.id.btn_cancel);
		EditText_suggestion = (EditText) DialogAddSuggestion
				.findViewById(R.id.EditText_suggestion);

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalInstance.getInstance().InputCheck(
						EditText_suggestion, "text")) {
					if (GlobalInstance.getInstance().GPS()) {
						// JSONObject.quote escapes quotes and line breaks in the note and adds the
						// surrounding quotes itself.
						String body = "{\"demoid\":\"" + CurrentDemo.getId()
								+ "\"" + ",\"note\":"
								+ JSONObject.quote(EditText_suggestion.getText().toString().trim()) + "}";

						PostRequest postRequest = new PostRequest(development_detail.this);
						postRequest.Request("demo/suggestionadd", CurrentDemo.getId(),
								body);
						DialogAddSuggestion.dismiss();
					}

				}

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogAddSuggestion.dismiss();
			}
		});
		// After show(), the current window attributes are copied and only width and height
		// changed, so the dialog spans the screen width.
		DialogAddSuggestion.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = DialogAddSuggestion.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	protected void AddFieldDay() {
		DialogAddFieldDay = new Dialog(this);
		DialogAddFieldDay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogAddFieldDay
				.setContentView(R.layout.ffa_demo_add_fieldday_dialog);
		DialogAddFieldDay.setCancelable(true);
		Button btn_save = (Button) DialogAddFieldDay.findViewById(R.id.btn_save);
		Button btn_cancel = (Button) DialogAddFieldDay.findViewById(R.id.btn_cancel);
		Button btn_set_date = (Button) DialogAddFieldDay.findViewById(R.id.btn_set_date);
		Button btn_set_time = (Button) DialogAddFieldDay.findViewById(R.id.btn_set_time);
		txt_set_date = (EditText) DialogAddFieldDay.findViewById(R.id.txt_set_date);
		txt_set_time = (EditText) DialogAddFieldDay.findViewById(R.id.txt_set_time);

		// Start values for the pickers; showDialog creates each dialog once per activity and
		// reuses it, so later opens keep the earlier picker.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);

		btn_set_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(990);
			}
		});

		btn_set_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(991);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalInstance.getInstance().GPS()) {
					// Minimum lengths match the picker formats: "d/m/yyyy" is 8 characters and
					// "h:m" is 3, so empty fields block the save.
					if ((txt_set_date.getText().toString().trim().length() >= 8)
							&& (txt_set_time.getText().toString().trim()
									.length() >= 3)) {
						String body = "{\"demoid\":\"" + CurrentDemo.getId()
								+ "\"" + ",\"fdate\":\""
								+ txt_set_date.getText().toString().trim()
								+ "\"" + ",\"ftime\":\""
								+ txt_set_time.getText().toString().trim()
								+ "\"}";

						PostRequest postRequest = new PostRequest(development_detail.this);
						postRequest.Request("demo/fielddayadd",
								CurrentDemo.getId(), body);
						DialogAddFieldDay.dismiss();
					}

				}

			}

		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogAddFieldDay.dismiss();
			}
		});
		DialogAddFieldDay.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = DialogAddFieldDay.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 990 and 991 match the showDialog calls in AddFieldDay; other ids return null.
		switch (id) {
		case 990:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		case 991:
			// set time as current time
			return new TimePickerDialog(this, timePickerListener, hh, mm, true);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			// No zero padding: 9 hours and 5 minutes become "9:5".
			txt_set_time.setText(selectedHour + ":" + selectedMinute);
		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Adds 1 to the zero-based month, so day 3 with month index 0 gives "3/1/<year> "; the
			// trailing space is trimmed before saving.
			txt_set_date.setText(new StringBuilder()
					.append(day).append("/").append(month + 1)
					.append("/").append(year).append(" "));
		}
	};

	@Override
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		DrawView();
	}

	@Override
	public void onBackPressed() {
		// Finishes normally, then swaps in the app's enter and leave animations.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_animation_enter,
				R.anim.activity_animation_leave);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Each focus gain restores the token that lets the refresh button fetch once.
			Request_Generate = true;
			DrawView();
		}
	}

	@Override
	public void onTaskComplete(String response) {
		// A reply containing "@@@" is read as "title@@@message": "Error@@@Not found" shows title
		// "Error" and message "Not found". The limit of -1 keeps empty parts, so txt[1] exists
		// even for "Error@@@". Any other reply triggers a redraw.
		if (response.contains("@@@")) {
			String title = "DEMO";
			String msg = getResources().getString(
					R.string.server_not_response_message);
			if (response.contains("@@@")) {
				String[] txt = response.split("@@@", -1);
				title = txt[0];
				msg = txt[1];
			}
			final String finalTitle = title;
			final String finalMsg = msg;
			runOnUiThread(new Runnable() {
				public void run() {
					GlobalInstance.getInstance().ShowMessage(finalTitle, finalMsg,
							development_detail.this);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					DrawView();
				}
			});

		}
		// Runs after either branch, so a confirmed close refetches the list (when sync is allowed)
		// and leaves the screen even when the reply was an error message.
		if (closeButton_pressed) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (GlobalInstance.getInstance().isDb_requests_service()
							&& GlobalInstance.getInstance().INTERNET_SYNC()) {
						FetchRequests f = new FetchRequests("demo/list");
						f.StartMethod(true);
					}
					onBackPressed();
				}
			});
		}

	}

	@Override
	public void onTaskComplete(Bitmap response) {

	}

}
