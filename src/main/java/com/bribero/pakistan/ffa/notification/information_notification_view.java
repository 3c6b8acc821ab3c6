/*
 * Shows one notification in detail, taken from the same cached "notification/list" response that
 * the list screen uses. It re-parses the cache and picks the entry whose index equals the
 * "position" extra. It fills in the title, creation date, body with participation labels, approval
 * status and remarks. No request is made here.
 */
package com.bribero.pakistan.ffa.notification;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class information_notification_view extends Activity {

	/**
	 * Formats in the device's default time zone, e.g. "2020-01-31 14:05" style output.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_information_view);

		Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
		btn_logo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView textviewstatictitle = (TextView) findViewById(R.id.textviewstatictitle);
		TextView tv_now_req_date = (TextView) findViewById(R.id.textView1);
		TextView tv_now_req_detail = (TextView) findViewById(R.id.textView2);
		TextView notification_remarks = (TextView) findViewById(R.id.textView3);
		TextView notification_remarks_by = (TextView) findViewById(R.id.textView4);
		TextView notification_remarks_date = (TextView) findViewById(R.id.textView5);
		TextView notification_status = (TextView) findViewById(R.id.notification_status);
		
		Response response = GlobalInstance.getInstance().getCache().getResponse("notification/list");

		// With no cached entry the parser gets an empty object, as on the list screen.
		String response_string = "{}";
		if (response.getId() > 0) {
			response_string = new String(response.getObject());
		}

		RequestLogic requestLogic = new RequestLogic(response_string);
		objNotification obj_list = requestLogic.getNotificationList();

		GlobalInstance.getInstance().setLastUpdateTimeStemp(information_notification_view.this, response.getCreate_on(), true);

		Bundle extras = getIntent().getExtras();
		String position_value = "";
		if (extras != null) {
			// The extra is the row index sent as a string by the list screen's item click.
			position_value = extras.getString("position");
		}

		// Integer.valueOf throws NumberFormatException if the extra is absent (position_value
		// stays ""), and get throws if the index exceeds the parsed list.
		objNotification.objNotificationValues obj_data = obj_list.getNotifications().get(Integer.valueOf(position_value));

		// Stored times are seconds and Date takes milliseconds; the product is a long, so
		// 1700000000 becomes 1700000000000 without int overflow.
		Date last_update_tmp = new java.util.Date(Long.valueOf(obj_data.getLast_update()) * 1000);
		Date firstDate = new java.util.Date(Long.valueOf(obj_data.getCreate_on()) * 1000);

		// Status 2 reads as approved and 3 as rejected; any other value hides the status line.
		if (obj_data.getStatus() == 2) {
			notification_status.setText("Notification Approved");
		} else if (obj_data.getStatus() == 3) {
			notification_status.setText("Notification Rejected");
		} else {
			notification_status.setVisibility(View.GONE);
		}

		textviewstatictitle.setText(obj_data.getTitle());
		tv_now_req_date.setText(dateFormat.format(firstDate));

		// Each flag equal to exactly 1 appends a coloured bold tag; fas=1 and survey=1 give "(FAS)
		// (SURVEY) ".
		String labels = "";
		if (obj_data.getFas() == 1) {
			labels += "(<font color=#6D00E2><b>FAS</b></font>) ";
		}
		
		if (obj_data.getMeeting() == 1) {
			labels += "(<font color=#0094D8><b>MEETING</b></font>) ";
		}
		
		if (obj_data.getFieldday() == 1) {
			labels += "(<font color=#11CE00><b>FIELDDAY</b></font>) ";
		}
		
		if (obj_data.getSurvey() == 1) {
			labels += "(<font color=#D86C00><b>SURVEY</b></font>) ";
		}
		
		// The grey heading and line break are added only when at least one tag was appended.
		if (labels.length() > 0) {
			labels = "<br><font color=#898989>Not Participation in </font><br> "+labels;	
		}
			
		// The body is joined with the tags and parsed as HTML together, so any markup in the body
		// is rendered too.
		tv_now_req_detail.setText(Html.fromHtml(obj_data.getBody() + labels));

		// Remarks fields are shown only for a non-empty remark; otherwise all three views are
		// hidden.
		if (obj_data.getRemarks().length() > 0) {
			// remarks_by is a user id; the user's name, designation and team are coloured into one
			// line.
			objUserValue user_data = GlobalInstance.getInstance().getUsersById(obj_data.getRemarks_by());
			Spanned name = Html.fromHtml(user_data.getName() + " <font color=#DD003B>" + user_data.getDesignation()
					+ "</font> (<font color=#03BC00>" + user_data.getTeam() + "</font>)");
			notification_remarks.setText(obj_data.getRemarks());
			notification_remarks_by.setText(name);
			// The remark date comes from last_update, not from the creation time.
			notification_remarks_date.setText(dateFormat.format(last_update_tmp));
		} else {
			notification_remarks.setVisibility(View.GONE);
			notification_remarks_by.setVisibility(View.GONE);
			notification_remarks_date.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}
}
