/*
 * Lists surveys from the cached "survey/list" response. DrawView reads that cache entry, parses it
 * through RequestLogic into survey values, updates the last-update timestamp and binds a fresh
 * adapter. It runs on create, on resume, whenever the window gains focus, after a refresh click
 * and when a fetch reports back through onTaskComplete. Request_Generate lets a refresh click
 * start a network fetch only once per focus gain. Tapping a row opens the detail screen for that
 * row's survey id.
 */
package com.bribero.pakistan.ffa.survey;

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
import com.bribero.pakistan.ffa.objects.objSurveys;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class customize_survey extends SlidingActivity implements AsyncTaskListener
{
	private ListAdapterSurvey ItemAdapter;
	private ListView ItemList;
	private objSurveys SurveysList = new objSurveys();
	/**
	 * Set true when the window gains focus and cleared as soon as a refresh fetch starts, so
	 * repeated clicks without a focus change only redraw from cache.
	 */
	Boolean Request_Generate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.surveys);
		// ---------------------------------------
		new TitleBar(this, this);
		Button refresh = (Button)findViewById(R.id.action_bar_refresh);
		refresh.setVisibility(View.VISIBLE);
		// ---------------------------------------
		refresh.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v){
				// A fetch needs the requests-service setting, internet sync and the armed flag
				// together; otherwise the click only redraws from the cache.
				if(GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC() && Request_Generate){
					// Passes this activity as the listener, so the fetch's completion reaches
					// onTaskComplete and redraws with the new cache entry.
					new FetchRequests("survey/list", customize_survey.this).StartMethod(true);
					Request_Generate = false;
				}
				// Redraws at once from whatever is cached; fresh data appears only after the fetch
				// calls back.
				DrawView();
			}                
		});
		
		// Start DrawTheView
		DrawView();
	}
	
	protected void DrawView()
	{
		ItemList = (ListView)findViewById(R.id.list);
		// --------------------------------------------------------
		Response dbResponse = GlobalInstance.getInstance().getCache().getResponse("survey/list");
		// When the cached row's id is not positive, the empty JSON object is parsed instead of
		// stored bytes.
		String JsonResponse = "{}";
		if(dbResponse.getId() > 0) JsonResponse = new String(dbResponse.getObject());
		RequestLogic Request = new RequestLogic("survey/list", this, JsonResponse);
		this.SurveysList = Request.getSurveys();
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, dbResponse.getCreate_on(), true);
		// --------------------------------------------------------		
		ItemAdapter = new ListAdapterSurvey(this, SurveysList.getSurveys());
		ItemList.setAdapter(ItemAdapter);
		ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View the_view, int position, long index)
			{
                // The survey id is read from the row's id text set by the adapter, not derived
                // from the click position.
                TextView SurveyId = (TextView)the_view.findViewById(R.id.surveyId);
                
                Intent intent = new Intent(customize_survey.this, customize_survey_detail.class);
                intent.putExtra("surveyId", SurveyId.getText().toString());
                startActivity(intent);				
			}       
		});
	}
	
	@Override
	protected void onResume()
	{
		GlobalInstance.getInstance().setContext(this);
		super.onResume();
		DrawView();		
	}

	@Override
	public void onBackPressed()
	{
		SlidingMenu sm = getSlidingMenu();
		// The back key opens the sliding menu instead of leaving this screen.
		sm.showMenu(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Re-arms the refresh fetch and redraws each time the window regains focus, for
			// example on return from the detail screen.
			Request_Generate = true;
			DrawView();
		}
	}

	@Override
	public void onTaskComplete(String result) 
	{
		// The fetch may report from a background thread, so the redraw is posted to the UI thread.
		this.runOnUiThread(new Runnable() {
			  public void run() {
				  DrawView();
			  }
		});
	}

	@Override
	public void onTaskComplete(Bitmap bitmap) {}
	
}
