/*
 * Shows the inbox part of the cached "user/messageslist" response, with the unread count in the
 * heading, and links to the detail, compose and sent screens. DrawView re-reads the cache and
 * rebuilds the adapter and every click listener. It runs on create, on each resume, after a
 * refresh tap and when a background fetch completes. The refresh button starts a fetch only when
 * the global request-service and internet-sync checks both pass, and it always redraws at once
 * from whatever is cached.
 */
package com.bribero.pakistan.ffa.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class inbox extends SlidingActivity implements AsyncTaskListener {

	private ListView ItemList;
	private ListAdapterUserMessages ItemAdapter;
	/**
	 * Replaced on every DrawView; holds the last parsed message list, including the unread count.
	 */
	objMessages messages= new objMessages();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.inbox);
		new TitleBar(this, this);

		Button btnRefresh = (Button) findViewById(R.id.action_bar_refresh);
		btnRefresh.setVisibility(Button.VISIBLE);

		btnRefresh.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) 
				 new FetchRequests( "user/messageslist",inbox.this).StartMethod(true);
				// Redraws from the current cache right away; fetched data arrives later through
				// onTaskComplete.
				DrawView();

			}
		});

		DrawView();
	}

		
	@Override
	protected void onResume() {
		// Re-registers this activity as the global context, because the compose screen sets its
		// own context when it opens.
		GlobalInstance.getInstance().setContext(this);
		DrawView();
		super.onResume();
	    
	}
	
	@Override
    public void onBackPressed() {
		getSlidingMenu().showMenu(true);
    }
	
	protected void DrawView() {

		Button btnNew = (Button) findViewById(R.id.btn_1);
		Button btnSent = (Button) findViewById(R.id.btn_2);
		TextView textviewstatictitle = (TextView) findViewById(R.id.textviewstatictitle);
		ItemList = (ListView) findViewById(R.id.list);

		String tmpJson = "{}";
		Response tmp = GlobalInstance.getInstance().getCache().getResponse("user/messageslist");
		// With no cached entry (id zero or less), tmpJson stays "{}" and the list comes out empty.
		if (tmp.getId() > 0)
			tmpJson = new String(tmp.getObject());
		messages = new RequestLogic(tmpJson).getMessages();
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, tmp.getCreate_on(), true);

		ItemAdapter = new ListAdapterUserMessages(this, messages.getInboxItems(),"inbox");
		ItemList.setAdapter(ItemAdapter);
		ItemAdapter.notifyDataSetChanged();

		textviewstatictitle.setText("Inbox ("
				+ String.valueOf(messages.getUnreadcount()) + ")");

		ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long rowId) {

				// The message id is read from the row's itemid text, because the adapter's getItem
				// only returns the position.
				TextView id = (TextView) v.findViewById(R.id.itemid);
				
				Intent intent = new Intent(inbox.this, inbox_view.class);
				intent.putExtra("itemid", id.getText().toString());
				// The position is passed as a string extra, like the id.
				intent.putExtra("position", String.valueOf(index));
				intent.putExtra("type", "inbox");
			    startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});		

		btnNew.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(inbox.this, inbox_compose.class);
			    startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});

		btnSent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(inbox.this, inbox_sent.class);
			    startActivity(intent);
				overridePendingTransition(0, 0);
				
			}
		});
	}

	@Override
	public void onTaskComplete(Bitmap result) {
	}

	@Override
	public void onTaskComplete(String result) {
		// Posted to the UI thread because the callback may come from a background task and
		// DrawView touches views.
		runOnUiThread(new Runnable() {
			public void run() {
				DrawView();
			}
		});
	}

}
