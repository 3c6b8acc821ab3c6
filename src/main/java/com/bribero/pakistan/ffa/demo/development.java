/*
 * Shows the open demos from the cached "demo/list" response as a list and opens a detail screen
 * for a tapped row. DrawView does all the work: it reads the cache, parses it through RequestLogic
 * into open_demo_list, binds a fresh ListAdapterDemo and wires the row tap. It runs on create, on
 * resume, on window focus, after a refresh tap and when a fetch completes. Request_Generate is set
 * each time the window gains focus and cleared once the refresh button starts a fetch, so a
 * refresh tap fetches at most once per focus gain.
 */
package com.bribero.pakistan.ffa.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

public class development extends SlidingActivity implements AsyncTaskListener {

	private ListView ItemList;
	private ObjDemoField open_demo_list=new ObjDemoField();
	private ListAdapterDemo ItemAdapter;
	/**
	 * Set true on each window focus gain and reset after the refresh button starts a fetch, so
	 * repeated taps without a focus change only redraw from cache.
	 */
	Boolean Request_Generate=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Repeated in onResume so the shared GlobalInstance refers to whichever screen is in
		// front.
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_development);
		TitleBar tb = new TitleBar(this, this);
		this.ItemList = (ListView) findViewById(R.id.list);

		// newer Android versions need extra bottom space below the list
		if (Build.VERSION.SDK_INT >= 29) {
			// Logs the SDK level at error priority when the taller bottom padding is chosen.
			Log.e("build", String.valueOf(Build.VERSION.SDK_INT));
			ItemList.setPaddingRelative(5, 0, 5, 150);
		} else
			ItemList.setPaddingRelative(5, 0, 5, 5);
		Button action_button = (Button) findViewById(R.id.action_bar_refresh);

		action_button.setVisibility(Button.VISIBLE);
		action_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A network fetch needs the request service enabled, internet sync allowed and an
				// unused focus token; whatever happens, the list is redrawn from cache right away,
				// and the fetch's own completion redraws it again.
				if (GlobalInstance.getInstance().isDb_requests_service()
						&& GlobalInstance.getInstance().INTERNET_SYNC()) {
					if (Request_Generate) {
						FetchRequests bw_sendRequests = new FetchRequests(
								"demo/list", development.this);
						bw_sendRequests.StartMethod(true);
						Request_Generate = false;
					}
				}
				DrawView();
			}
		});
		DrawView();
	}

	@SuppressWarnings("unchecked")
	protected void DrawView() {


		Response demoListCache = GlobalInstance.getInstance().getCache()
				.getResponse("demo/list");
		// A missing cache entry (id 0 or less) becomes "{}", so RequestLogic still receives valid
		// JSON.
		String str_result = "{}";
		if (demoListCache.getId() > 0)
			str_result = new String(demoListCache.getObject());
		RequestLogic rl = new RequestLogic("demo/list", this, str_result);
		open_demo_list = rl.getDemoField();

		GlobalInstance.getInstance().setLastUpdateTimeStemp(this,
				demoListCache.getCreate_on(), true);

		// A new adapter is built on every redraw and replaces the previous one.
		ItemAdapter = new ListAdapterDemo(this, open_demo_list.getOpen());
		ItemList.setAdapter(ItemAdapter);

		ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {

				// for open
				TextView demoid = (TextView) v.findViewById(R.id.demoid);
				TextView title = (TextView) v.findViewById(R.id.title);
				// Rows whose title is blank are ignored, so only rows showing a demo open the
				// detail screen.
				if (title.getText().toString().trim().length() > 0) {
					Intent intent = new Intent(development.this,
							development_detail.class);
					intent.putExtra("demoId", demoid.getText().toString());
					intent.putExtra("type", "open");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		DrawView();
	}

	@Override
	public void onBackPressed() {
		// Back opens the sliding menu instead of leaving the screen.
		getSlidingMenu().showMenu(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Request_Generate = true;
			DrawView();
		}
	}

	@Override
	public void onTaskComplete(String response) {
		// Views may only be touched on the UI thread, so the redraw is posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				DrawView();
			}
		});
	}

	@Override
	public void onTaskComplete(Bitmap response) {

	}

}
