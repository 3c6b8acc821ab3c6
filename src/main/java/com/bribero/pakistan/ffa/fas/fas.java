/*
 * Shows the FAS visit list for a chosen date, read from a cache keyed by that date's
 * day/month/year text. go() clears the list, starts a fas/list fetch when GlobalInstance allows
 * syncing, and shows the cached data at once. onTaskComplete redraws from the cache after a
 * successful fetch, or shows the error it carries. populateList also runs on resume, when the
 * window regains focus and after the refresh button's go(), and it restores the scroll position
 * saved on focus.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.Calendar;

public class fas extends SlidingActivity implements AsyncTaskListener {
	private int year;
	private int month;
	private int day;
	private EditText txt_set_date;
	private ListView ItemList;
	private AdapterList ItemAdapter;
	private objDailyVisit DailyVisitList = new objDailyVisit();
	/**
	 * First visible row, saved when the window regains focus and restored after each redraw.
	 */
	private int position = 0;
	private Boolean btn_go_request = false;
	/**
	 * Set on each focus gain; the next go() then sends the date as a parameter and clears the
	 * flag. The go() in onCreate runs before the first focus, so that fetch carries no date.
	 */
	Boolean Request_Generate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_fas);
		TitleBar titleBar = new TitleBar(this, this);
		Button btn_refresh = (Button) findViewById(R.id.action_bar_refresh);
		btn_refresh.setVisibility(View.VISIBLE);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go();
				populateList();
			}
		});

		// ---------------**** start

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Button btn_date = (Button) findViewById(R.id.btn_set_date);
		Button btn_on_demand = (Button) findViewById(R.id.btn_1);
		Button btn_go = (Button) findViewById(R.id.btn_go);

		txt_set_date = (EditText) findViewById(R.id.txt_set_date);
		ItemList = (ListView) findViewById(R.id.list);

		// ---------------**** date pic cal

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Day/month/year with the zero-based month plus one; the trailing space is trimmed
		// wherever the text is read.
		txt_set_date.setText(day + "/" + (month + 1) + "/" + year + " ");

		// ---------------**** button date

		btn_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 990 is the id that onCreateDialog maps to the date picker.
				showDialog(990);
			}

		});

		// ---------------**** on demand

		btn_on_demand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent add_farmer = new Intent(fas.this, ondemand.class);
				startActivity(add_farmer);
				overridePendingTransition(0, 0);
			}
		});

		// ---------------**** go

		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_go_request = true;
				go();
			}

		});

		go();

	}

	// -----------------------------------------//

	public void go() {
		// The list is emptied first, so a stale list for another date is not left on screen while
		// the data loads.
		ItemList.setAdapter(null);
		final FetchRequests fetchServerRequest;
		objDailyVisit objectCheck = new objDailyVisit();

		objectCheck.setNewDate(txt_set_date.getText().toString().trim());
		objectCheck.setDate(objectCheck.getDate());
		objectCheck.setDay(objectCheck.getDay());
		objectCheck.setMonth(objectCheck.getMonth());
		objectCheck.setYear(objectCheck.getYear());

		// A fetch is started only when both GlobalInstance checks pass; otherwise the list stays
		// empty after the clear above until populateList runs again.
		if (GlobalInstance.getInstance().isDb_requests_service()
				&& GlobalInstance.getInstance().INTERNET_SYNC()) {

			fetchServerRequest = new FetchRequests("fas/list", this);

			if (Request_Generate == true) {
				fetchServerRequest.setFasListParam(objectCheck);
				fetchServerRequest.StartMethod(true);
				Request_Generate = false;
			} else {
				fetchServerRequest.StartMethod();
			}

			// Shows whatever is cached now; fetched data appears when onTaskComplete redraws.
			populateList();
		}
	}

	@SuppressWarnings("deprecation")
	private void populateList() {
		Response response = GlobalInstance.getInstance().getCache()
				.getFasResponse("fas/list",
						txt_set_date.getText().toString().trim());

		String jsonstr = "{}";

		// An id not above zero means there is no cached entry, so the list is parsed from an empty
		// object.
		if (response.getId() > 0)
			jsonstr = new String(response.getObject());

		RequestLogic requestLogic = new RequestLogic("fas/list", this, jsonstr);
		DailyVisitList = requestLogic.getDailyVisitList();
		// The last-update display takes the creation time of the cached entry being shown.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this,
				response.getCreate_on(), true);

		ItemList.setAdapter(null);
		if (DailyVisitList != null) {
			ItemAdapter = new AdapterList(this,
					DailyVisitList.getDailyvisit(), DailyVisitList.getDate());
			ItemList.setAdapter(ItemAdapter);
			// Restores the row saved in onWindowFocusChanged so a redraw does not jump back to the
			// top.
			ItemList.setSelection(position);

		}
	}

	// -----------------------------------------//

	@Override
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		populateList();

	}

	// -----------------------------------------//

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Request_Generate = true;
			position = ItemList.getFirstVisiblePosition();
			populateList();
		}
	}

	// -----------------------------------------//

	// dialog box for date set.

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Only the date text changes here; nothing is fetched until go() or populateList runs
			// again.
			txt_set_date.setText(day + "/" + (month + 1) + "/" + year + " ");

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 990:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}

		return null;
	}

	// -----------------------------------------//

	@Override
	public void onBackPressed() {
		getSlidingMenu().showMenu(true);
	}

	// -----------------------------------------//

	@Override
	public void onTaskComplete(String result) {
		// Text before the first "@@@" becomes the title and the next segment becomes the message;
		// any other result redraws the list from the cache on the UI thread.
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
					GlobalInstance.getInstance().ShowMessage(titel, Message,
							fas.this);
				}
			});

		} else {
			runOnUiThread(new Runnable() {

				public void run() {
					populateList();
				}
			});
		}

	}

	@Override
	public void onTaskComplete(Bitmap bitmap) {

	}

}
