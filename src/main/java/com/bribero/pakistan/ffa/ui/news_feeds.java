/*
 * Shows the cached "misc/newsfeed" response as a list in a sliding-menu activity. It re-reads that
 * cache when the window regains focus, when the refresh button is tapped, and when a background
 * fetch reports back through onTaskComplete. DrawView is the one rendering path: it parses the
 * cached JSON, updates the last-update stamp, rebuilds the adapter and restores the saved scroll
 * position. Request_Generate lets the refresh button start a fetch only once per focus gain: it is
 * set when focus arrives and cleared once a fetch is issued.
 */
package com.bribero.pakistan.ffa.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListNewsFeedAdapter;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class news_feeds extends SlidingActivity implements AsyncTaskListener {

	private ListView ItemList;
	private ListNewsFeedAdapter ItemAdapter;
	/**
	 * First visible row, saved on focus gain and reapplied by DrawView after the adapter is
	 * replaced, so a redraw does not jump back to the top.
	 */
	private int position= 0;
	private objNewsFeed list = new objNewsFeed();
	Boolean Request_Generate = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  

		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_news_feeds);		
		new TitleBar(this, this);

		Button btnRefresh = (Button) findViewById(R.id.action_bar_refresh);
		btnRefresh.setVisibility(Button.VISIBLE);

		btnRefresh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) {
					// True only if the window gained focus since the last fetch; a second tap
					// before that just redraws from the cache.
					if(Request_Generate) {
						new FetchRequests( "misc/newsfeed",news_feeds.this).StartMethod(true);
						Request_Generate = false;
					}
				}
				DrawView();

			}
		});
		ItemList = (ListView) findViewById(R.id.list);
		DrawView();
	}

	protected void DrawView() {

		String tmpJson = "{}";
		Response tmp = GlobalInstance.getInstance().getCache().getResponse("misc/newsfeed");
		// An id of zero or less is treated as no cached entry, so parsing falls back to the empty
		// JSON object.
		if (tmp.getId() > 0)
			tmpJson = new String(tmp.getObject());
		list = new RequestLogic(tmpJson).getNewsFeedList();
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, tmp.getCreate_on(), true);
		ItemAdapter = new ListNewsFeedAdapter(this, list.getNewsFeed());
		ItemList.setAdapter(ItemAdapter);

		ItemList.setSelection(position);
	}

	@Override
	public void  onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			Request_Generate = true;
			// Captured before DrawView swaps the adapter, because setting a new adapter would lose
			// the scroll position.
			position = ItemList.getFirstVisiblePosition();
			DrawView();
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the sliding menu instead of finishing the activity.
		getSlidingMenu().showMenu(true);
	}
	@Override
	public void onTaskComplete(Bitmap result) {
	}
	@Override
	public void onTaskComplete(String result) 
	{
		// The fetch result string is ignored. The callback may come from a background thread, so
		// the redraw, which touches views, is posted to the UI thread and reads the refreshed
		// cache.
		runOnUiThread(new Runnable() {
			public void run() {		
				DrawView();
			}
		});
	}

}
