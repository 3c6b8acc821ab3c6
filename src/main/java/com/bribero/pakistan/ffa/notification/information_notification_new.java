/*
 * Compose form for a new notification: a title chosen from a fixed list, a free-text body and four
 * checkboxes. Submit checks the body, builds a JSON string, asks for confirmation in a VertexDilog
 * and only then posts it to "notification/add". The reply comes back through onTaskComplete. A
 * reply containing "@@@" is shown as a title and message, and any other reply closes the form.
 */
package com.bribero.pakistan.ffa.notification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class information_notification_new extends Activity implements AsyncTaskListener {

	private Spinner title;
	private EditText body;
	/**
	 * Each box is sent as the quoted string "true" or "false".
	 */
	private CheckBox fas, meeting, fieldday, survey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_information);

		Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
		btn_logo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Passes a zero time and false, where the list and detail screens pass the cached response
		// time and true.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0, false);

		Button btn_submit = (Button) findViewById(R.id.btn_submit_request);
		Button btn_back = (Button) findViewById(R.id.btn_2);

		title = (Spinner) findViewById(R.id.spinner1);
		body = (EditText) findViewById(R.id.editText1);
		
		fas = (CheckBox) findViewById(R.id.checkBox1);
		meeting = (CheckBox) findViewById(R.id.checkBox2);
		fieldday = (CheckBox) findViewById(R.id.checkBox3);
		survey = (CheckBox) findViewById(R.id.checkBox4);
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The chosen entry's text is sent verbatim as the notification title.
		List<String> list = new ArrayList<String>();
		list.add("Casual Leave");
		list.add("Team Meeting");
		list.add("Marketing Activity");
		list.add("Vehicle out of order");
		list.add("Rain");
		list.add("Training");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title.setAdapter(dataAdapter);

		btn_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Nothing is built or sent unless InputCheck accepts the body as "text".
				if (GlobalInstance.getInstance().InputCheck(body, "text")) {
					
					// JSONObject.quote adds the surrounding quotes to the body and escapes quotes,
					// backslashes and control characters; a ticked meeting box gives "meeting":
					// "true".
					final String jsonRequest = "{\"title\":\"" + title.getSelectedItem().toString() + "\","
							+ "\"body\": " + JSONObject.quote(body.getText().toString()) + ","
							+ "\"fas\": \"" + fas.isChecked() + "\","
							+ "\"meeting\": \"" + meeting.isChecked() + "\","
							+ "\"fieldday\": \"" + fieldday.isChecked() + "\","
							+ "\"survey\": \"" + survey.isChecked() + "\"}";
					
					// The request is sent only when the dialog's Submit button is pressed;
					// dismissing the dialog sends nothing.
					final VertexDilog vd = new VertexDilog(information_notification_new.this);
					vd.set("Notification","Are you sure to submit notification and send SMS to your ZM (SMS may cost you according to your package plan) ?");
					vd.setIcon(R.drawable.icon_menu_notification);
					vd.set(true, "Submit", new View.OnClickListener() {

						public void onClick(View v) {
							PostRequest postRequest = new PostRequest(information_notification_new.this);
							// This activity is the listener, so the server's reply is handled in
							// onTaskComplete.
							postRequest.Request("notification/add", "", jsonRequest);
							// Closes the confirmation dialog once the request has been handed off.
							vd.cancel();

							GlobalInstance.getInstance().getCurrentUser().getName();
							title.getSelectedItem().toString();
							body.getText().toString();
							GlobalInstance.getInstance().getCurrentUser().getZm_phone().length();
						}
					});			
					vd.show();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every way out of the form, including a successful submit, uses this leaving animation.
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	@Override
	public void onTaskComplete(final String response_string) {

		// "@@@" separates a message title from its text; a reply without it counts as success.
		if (response_string.contains("@@@")) {

			String title = "NOTIFICATION";
			String body = getResources().getString(R.string.server_not_response_message);

			if (response_string.contains("@@@")) {
				// The limit -1 keeps trailing empty parts, so "Error@@@" gives ["Error", ""] and
				// index 1 exists; "Error@@@Bad input" shows title "Error" with "Bad input", and
				// any parts after the second are ignored.
				String[] response_strings = response_string.split("@@@", -1);
				title = response_strings[0];
				body = response_strings[1];
			}

			// Final copies are needed because the Runnable below captures them.
			final String FinalTitle = title;
			final String FinalBody = body;

			runOnUiThread(new Runnable() {
				public void run() {
					GlobalInstance.getInstance().ShowMessage(FinalTitle, FinalBody, information_notification_new.this);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					// Leaving the form returns to the list, whose onResume redraws from cache.
					information_notification_new.this.onBackPressed();
				}
			});
		}
	}

	public void onTaskComplete(Bitmap bitmap) {
		
	}
}
