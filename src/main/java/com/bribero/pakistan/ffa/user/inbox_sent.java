/*
 * Reads the cache on create and again on each resume. It fills the list with sent items only when
 * the parsed response reports itself set; otherwise the list keeps the adapter it already had.
 * Tapping a row opens the detail screen with the row's id, its position and type "sent", and back
 * finishes with the custom transition.
 */
package com.bribero.pakistan.ffa.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.cache.Response;

/**
 * Lists sent messages from the same "user/messageslist" cache entry as the inbox.
 */
public class inbox_sent extends Activity {
	private ListView ItemList;
	private ListAdapterUserMessages ItemAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);		
		setContentView(R.layout.inbox_sent);
		
		Button back_btn = (Button) findViewById(R.id.action_bar_logo);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}

		});
		DrawView();
	}

		
	protected void DrawView() {
		ItemList = (ListView) findViewById(R.id.list);
		Response tmp = GlobalInstance.getInstance().getCache().getResponse("user/messageslist");
		// Falls back to "{}" when there is no cached entry (id zero or less).
		RequestLogic req = new RequestLogic(tmp.getId() > 0 ? tmp.getObjectDataToString() : "{}");
		objMessages messages = req.getMessages();
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, tmp.getCreate_on(), true);
		if (req.isSet()) {
			ItemAdapter = new ListAdapterUserMessages(this, messages.getSentItems(),"sent");
			ItemList.setAdapter(ItemAdapter);
		}
		
		// Re-attached on every redraw; each call replaces the previous listener.
		ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index, long rowId) {
				TextView id = (TextView) v.findViewById(R.id.itemid);
				
				Intent intent = new Intent(inbox_sent.this, inbox_view.class);
				intent.putExtra("itemid", id.getText().toString());
				intent.putExtra("position", String.valueOf(index));
				intent.putExtra("type", "sent");
			    startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		// DrawView runs after super.onResume, so the list is rebuilt each time the screen returns,
		// such as from the detail view.
		DrawView();
	}
		
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.activity_animation_enter,R.anim.activity_animation_leave); 
    }
}
