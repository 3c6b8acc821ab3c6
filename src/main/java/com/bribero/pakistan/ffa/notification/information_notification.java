/*
 * Shows the cached "notification/list" response as a scrollable list, opens the detail screen when
 * a row is tapped and the compose screen when the new button is pressed. DrawView is the single
 * rendering path: it reads the cache, parses it with RequestLogic and builds a fresh adapter. It
 * runs from onCreate, onResume, window focus gain, the refresh button and the fetch callback.
 * Request_Generate and position are the shared state: focus gain arms one network refresh and
 * saves the scroll offset that the next redraw restores.
 */
package com.bribero.pakistan.ffa.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterGeneral;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class information_notification extends SlidingActivity implements AsyncTaskListener {

	private Button btn_new;
	private ListAdapterGeneral ItemAdapter;
	private ListView ItemList;
	/**
	 * First visible row, saved on focus gain and passed to setSelection in DrawView so a rebuilt
	 * adapter keeps the user's scroll place.
	 */
	private int position = 0;
	private objNotification list = new objNotification();
	/**
	 * Armed only by onWindowFocusChanged and cleared once a fetch is issued, so repeated refresh
	 * taps without a focus change only redraw from cache.
	 */
	Boolean Request_Generate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_information_list);
		new TitleBar(this, this);

		Button btn_refresh = (Button) findViewById(R.id.action_bar_refresh);
		btn_refresh.setVisibility(View.VISIBLE);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A network fetch needs the requests service flag, internet sync and an armed
				// Request_Generate; if any is false the tap only redraws.
				if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()
						&& Request_Generate) {
					// This activity is the listener, so the fetch's completion arrives in
					// onTaskComplete, which redraws.
					FetchRequests fetchRequests = new FetchRequests("notification/list", information_notification.this);
					fetchRequests.StartMethod(true);
					Request_Generate = false;
				}
				// Redraws at once from whatever is cached; fetched data shows up later when
				// onTaskComplete calls DrawView again.
				DrawView();
			}
		});

		DrawView();
	}

	protected void DrawView() {
		
		btn_new = (Button) findViewById(R.id.btn_1);
		ItemList = (ListView) findViewById(R.id.list);
		
		Response response = GlobalInstance.getInstance().getCache().getResponse("notification/list");

		// With no cached entry (id not above zero) the parser is given an empty JSON object
		// instead of the response bytes.
		String response_string = "{}";
		if (response.getId() > 0) {
			response_string = new String(response.getObject());
		}

		RequestLogic requestLogic = new RequestLogic(response_string);
		list = requestLogic.getNotificationList();

		// Shows the cached response's creation time as the last update time for this screen.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(information_notification.this, response.getCreate_on(), true);

		ItemAdapter = new ListAdapterGeneral(information_notification.this);
		ItemAdapter.setListNotification(list.getNotifications());
		ItemList.setAdapter(ItemAdapter);
		ItemList.setSelection(position);

		ItemList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The detail screen ignores this id when choosing what to show; it indexes its own
				// parse of the same cached list by the position extra, so both screens must see
				// the rows in the same order.
				TextView tvitemid = (TextView) v.findViewById(R.id.itemid);

				Intent intent = new Intent(information_notification.this, information_notification_view.class);
				intent.putExtra("itemid", tvitemid.getText().toString());
				intent.putExtra("position", String.valueOf(position));
				information_notification.this.startActivity(intent);
				// Zero animation resources turn off the transition animation.
				overridePendingTransition(0, 0);
			}
		});

		btn_new.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(information_notification.this, information_notification_new.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

	}

	@Override
	protected void onResume() {
		// The context is set before DrawView so GlobalInstance works against this activity when
		// the screen comes back.
		GlobalInstance.getInstance().setContext(this);
		DrawView();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			Request_Generate = true;
			// The offset is read before DrawView replaces the adapter, so the new adapter scrolls
			// back to this row.
			position = ItemList.getFirstVisiblePosition();
			DrawView();
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the sliding menu instead of finishing the activity.
		getSlidingMenu().showMenu(true);
	}

	public void onTaskComplete(final String response_string) {

		// The callback may arrive off the UI thread, so the redraw is posted to it; the redraw
		// reads the cache, not response_string.
		runOnUiThread(new Runnable() {
			public void run() {
				DrawView();
			}
		});
		
	}

	public void onTaskComplete(Bitmap bitmap) {
		
	}
}
