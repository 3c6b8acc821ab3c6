/*
 * A form screen that queues one participant farmer at a time for a field day. onCreate reads the
 * field day and demo ids from the launching intent, and the Add button validates the inputs,
 * builds the body, asks for confirmation and only then hands it to PostRequest. PostRequest
 * answers through onTaskComplete(String), which shows an error or clears the form and, when the
 * request service and sync are both on, refetches the demo list so the farmer counts update.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;

import org.json.JSONObject;

/**
 * Adds participant farmers to a field day, one after another, posting "demo/fielddayfarmeradd"
 * (cache key = field day id) with the body {"fieldday":"12","demo":"7","name":"Ali","phone":"3001234567"}.
 */
public class development_fieldday_farmer_add extends Activity implements AsyncTaskListener {
	/**
	 * Kept as fields because the result callback clears them after each added farmer.
	 */
	private EditText name, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.development_fieldday_farmer_add);

		Bundle extras = getIntent().getExtras();
		// String.valueOf accepts a number or a text extra alike, and turns a missing one into the
		// text "null" instead of failing.
		final String fieldday = String.valueOf(extras.get("fieldday"));
		final String demo = String.valueOf(extras.get("demo"));
		((TextView) findViewById(R.id.txt_title)).setText("Field Day " + fieldday + " - Demo " + demo);
		name = (EditText) findViewById(R.id.edit_name);
		phone = (EditText) findViewById(R.id.edit_phone);

		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.action_bar_logo).setOnClickListener(back);
		findViewById(R.id.btn_2).setOnClickListener(back);

		findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single & evaluates both checks, so name and phone are each marked even when
				// the first fails; && would stop at the first.
				boolean valid = GlobalInstance.getInstance().InputCheck(name, "text")
						& GlobalInstance.getInstance().InputCheck(phone, "phone");
				// A phone such as "03001234567" is refused while "3001234567" passes, so this
				// screen sends numbers without their leading 0.
				if (phone.getText().toString().startsWith("0")) {
					phone.setError("Enter the number without the leading 0");
					valid = false;
				}
				// GPS() is only asked once the fields are valid.
				if (!valid || !GlobalInstance.getInstance().GPS())
					return;
				// JSONObject.quote escapes quotes and backslashes, so a name such as Ali "Khan"
				// still yields valid JSON.
				final String json = "{\"fieldday\":" + JSONObject.quote(fieldday)
						+ ",\"demo\":" + JSONObject.quote(demo)
						+ ",\"name\":" + JSONObject.quote(name.getText().toString())
						+ ",\"phone\":" + JSONObject.quote(phone.getText().toString()) + "}";
				final VertexDilog vd = new VertexDilog(development_fieldday_farmer_add.this);
				vd.set("Add Farmer", "Are you sure to add?");
				vd.setIcon(R.drawable.icon_menu_development);
				vd.set(true, "Add", new View.OnClickListener() {
					public void onClick(View v) {
						// The field day id is passed as the cache key.
						new PostRequest(development_fieldday_farmer_add.this).Request("demo/fielddayfarmeradd", fieldday, json);
						vd.cancel();
					}
				});
				vd.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	@Override
	public void onTaskComplete(Bitmap result) {
	}

	@Override
	public void onTaskComplete(final String result) {
		// An error reads "title@@@message"; after a success the form is cleared for the next farmer
		// and the demo list (farmer counts) refetched.
		runOnUiThread(new Runnable() {
			public void run() {
				if (result.contains("@@@")) {
					String[] str = result.split("@@@");
					GlobalInstance.getInstance().ShowMessage(str[0], str.length > 1 ? str[1] : "", development_fieldday_farmer_add.this);
					return;
				}
				if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) {
					new FetchRequests("demo/list").StartMethod(true);
				}
				// Clearing happens only after a success, so a failed add keeps the typed values
				// for another try.
				name.setText("");
				phone.setText("");
				name.requestFocus();
			}
		});
	}
}
