/*
 * Lets the user write a message. A spinner lists users parsed from the static users.json, two
 * fields take subject and body, and a confirmation dialog sends them as a JSON post to
 * "user/messagesend". Choosing a spinner row stores that user's id in userId by reading the row's
 * itemid text. sumbitRequest stops further dialogs once a send has been issued. The post's result
 * arrives in onTaskComplete, which shows any "title@@@message" reply and then closes the screen.
 */
package com.bribero.pakistan.ffa.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objUserValue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class inbox_compose extends Activity implements AsyncTaskListener {
	private ListAdapterUserMessages ItemAdapter;
	/**
	 * Recipient id, taken from the selected spinner row; stays 0 until a selection is reported.
	 */
	private int userId = 0;
	private Boolean sumbitRequest = false;
	private List<objUserValue> users = new ArrayList<objUserValue>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.inbox_compose);
		Button back_btn = (Button) findViewById(R.id.action_bar_logo);
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0L, false);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
              	});
		DrawView();
	
	}

	private void DrawView() {
		Button btnSubmit = (Button) findViewById(R.id.btn_submit_request);
		Button btnBack = (Button) findViewById(R.id.btn_2);
		
		final EditText subject = (EditText) findViewById(R.id.editText1);
		final EditText body = (EditText) findViewById(R.id.editText2);
		Spinner dropdown = (Spinner)findViewById(R.id.spinner1);
		users = new RequestLogic(GlobalInstance.getInstance().getStaticJson("users.json")).getUserValues().getUsers();
		
		List<String> list = new ArrayList<String>();
		
		objUserValue user = GlobalInstance.getInstance().getCurrentUser();
		
		// The users-only constructor puts the adapter in "users" mode, and its drop-down rows use
		// the same layout as the collapsed view.
		ItemAdapter = new ListAdapterUserMessages(this,users);
		
		dropdown.setAdapter(ItemAdapter);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();				
			}

		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Boolean SUBJECT = GlobalInstance.getInstance().InputCheck(subject, "text");
				Boolean BODY = GlobalInstance.getInstance().InputCheck(body, "text");
			
				// Both fields are checked before the results are combined, so neither check is
				// skipped when the other fails.
				if(SUBJECT && BODY) {
				
				
				if(!sumbitRequest) {
					
				final VertexDilog vd = new VertexDilog(inbox_compose.this);
				
				vd.set("New Message Send","are you sure to send message ?");
				
				vd.setIcon(R.drawable.icon_messages_title_compose);
				
				vd.set(true,"Send", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Boolean SUBJECT = GlobalInstance.getInstance().InputCheck(subject, "text");
						Boolean BODY = GlobalInstance.getInstance().InputCheck(body, "text");
					
						// Sending also requires the GPS check to pass; if any check fails, the
						// dialog stays open and nothing is posted.
						if(SUBJECT && BODY  && GlobalInstance.getInstance().GPS()) {
							String localPath = "user/messagesend";
							// JSONObject.quote escapes and quotes the typed text so it cannot
							// break the JSON; the user id is sent as a quoted string. For example,
							// userId 7 with subject Hi gives {"user":"7","subject":"Hi","body":
							// ...}.
							String json_string = "{\"user\":\""+String.valueOf(userId)+"\","
									+ "\"subject\":"+JSONObject.quote(subject.getText().toString())+","
									+ "\"body\": "+JSONObject.quote(body.getText().toString())+"}";
							
							PostRequest _post = new PostRequest(inbox_compose.this);
							_post.Request(localPath, "",json_string);
							// Set only after the post is issued, so later submit taps no longer
							// open a dialog.
							sumbitRequest = true;
							vd.cancel();	
						}
					}
				});
				
				vd.show();
				
				} 
				
				}
		

		}
		});
		
				dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		            @Override
		            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		            	TextView userid = (TextView) v.findViewById(R.id.itemid);
		            	// Parses the row's itemid text, which the users layout fills with
		            	// item.getId().
		            	userId = Integer.parseInt(userid.getText().toString());

		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });

	}

	 @Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_animation_enter,R.anim.activity_animation_leave); 
		}
	
	 
	 @Override
		public void onTaskComplete(Bitmap result) {
		}

		@Override
		public void onTaskComplete(String result){
			
			// A reply containing "@@@" is split into a title and a message; e.g.
			// "Sent@@@Delivered" shows title "Sent" with text "Delivered". Any other reply shows
			// no dialog.
			if(result.contains("@@@")) {
				String title="MESSAGE";
				String message=getResources().getString(R.string.server_not_response_message);
				
				if(result.contains("@@@")){
					String msg[] = result.split("@@@");
					 title = msg[0];
					 // Only the first two pieces are used; text after a second "@@@" is dropped.
					 message = msg[1];
				}
				final String Title =title;
				final String Message = message;
				runOnUiThread(new Runnable() {
					public void run() {
						GlobalInstance.getInstance().ShowMessage(Title,Message,inbox_compose.this);
					}
				});	
				
			}
			
			// Runs for every result, so the screen closes whether or not a message was shown.
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});	

			
		}
}
