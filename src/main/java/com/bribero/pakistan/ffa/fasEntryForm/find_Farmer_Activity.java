/*
 * Shows the review list built from the cached "fas/reviewlist" response in a ListView, handing the
 * adapter the week and day passed in the intent. DrawView rebuilds the data and the adapter from
 * the cache and runs from both onCreate and onResume. The back button opens review_list and closes
 * this screen.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.RequestLogic;

public class find_Farmer_Activity extends Activity implements AsyncTaskListener {


	review_List_Object reviewListObject = new review_List_Object();

	String week_name;
	String day_name;

	review_list_adapter adapter;
	private ListView ItemList;

	Button back;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.find_farmer_list);
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this,0,false);

		Button refresh= (Button) findViewById(R.id.action_bar_refresh);
		refresh.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent nextScreen = new Intent(find_Farmer_Activity.this,  review_list.class);
				startActivity(nextScreen);
				// Finishing removes this screen from the back stack, so pressing back in
				// review_list does not return here.
				find_Farmer_Activity.this.finish();
			}
		});


		// onResume calls DrawView again right after onCreate, so the first start builds the list
		// twice. Each later resume rebuilds it from the current cache.
		DrawView();

	}


	private void DrawView() {

		// get ListView object from xml
		ItemList = (ListView) findViewById(R.id.list);


		// get intent data
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			week_name = extras.getString("week");
			day_name = extras.getString("day");
		}

		// An empty JSON object is the fallback when nothing is cached. A cache id above 0 means a
		// stored response exists, and its data replaces the fallback.
		String serverDataString = "{}";

		Response responseFromCache = GlobalInstance.getInstance().getCache().getResponse("fas/reviewlist");
		if (responseFromCache.getId() > 0) {
			serverDataString = responseFromCache.getObjectDataToString();
		}

		// RequestLogic turns the string into a review_List_Object, whose getResults supplies the
		// adapter's rows.
		RequestLogic requestLogic = new RequestLogic("fas/reviewlist",find_Farmer_Activity.this,serverDataString);
		reviewListObject = requestLogic.getReviewList();
		// Shows the cached response's create_on time as the last update, passing true, unlike the
		// 0 and false used when the screen is created.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this,responseFromCache.getCreate_on(),true);

		adapter = new review_list_adapter(find_Farmer_Activity.this, reviewListObject.getResults(),week_name,day_name);
		ItemList.setAdapter(adapter);

	}



	@Override
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		DrawView();
	}

	/**
	 * Text results are ignored because the list comes only from the cache.
	 */
	@Override
	public void onTaskComplete(String statusMessage) {
	}

	@Override
	public void onTaskComplete(Bitmap bmp) {

	}
}
