/*
 * Shows the open-meeting list and controls when it is refetched from the server. On create, a
 * refresh button calls go(), and the app clicks it itself after one second. onResume also
 * schedules go() after a one-second delay. go() fetches "meeting/openlist" only when
 * GlobalInstance allows requests and sync and Request_Generate is set; window focus sets that
 * flag. DrawView always renders whatever is cached at that moment, and onTaskComplete redraws once
 * a reply arrives and enables the new-meeting checks.
 */
package com.bribero.pakistan.ffa.meeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class farmer_meeting extends SlidingActivity implements AsyncTaskListener {
	private ListAdapterMeetings ItemAdapter;
	private objMeetings MeetingsList = new objMeetings();
	private ListView ItemList;
	/**
	 * Gates the fetch in go(). Gaining window focus sets it, and starting a fetch clears it, so
	 * there is at most one fetch per focus gain.
	 */
	Boolean Request_Generate = false;
	/**
	 * Stays false until the first reply reaches onTaskComplete; until then a btn_1 click only
	 * starts a fetch.
	 */
	boolean new_meeting_btn_status = false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_meeting);
		@SuppressWarnings("unused")
		TitleBar tb = new TitleBar(farmer_meeting.this, farmer_meeting.this);
				final Button ActionBarRefreshButton = (Button) findViewById(R.id.action_bar_refresh);
		ActionBarRefreshButton.setVisibility(View.VISIBLE);
		ActionBarRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  go();
		}
		});		new Handler().postDelayed(new Runnable() {
        	    @Override
        	    public void run() {
						ActionBarRefreshButton.performClick();	
        	    }
        	}, 1000);
		Log.e("oncreate", "this is oncreate");
	
}
	/**
	 * DrawView runs straight after the fetch is started, so it shows the cache as it was before
	 * the reply; onTaskComplete draws again later.
	 */
	public void go()
	{ 
		if(GlobalInstance.getInstance().isDb_requests_service())
		{
			if(GlobalInstance.getInstance().INTERNET_SYNC())
			{
				if(Request_Generate){
					FetchRequests f = new FetchRequests("meeting/openlist",this);
					f.StartMethod(true);
					Request_Generate = false;
					}
			}
		}
		DrawView();
	}
	
	public void DrawView()
	{
		ItemList  = (ListView) findViewById(R.id.list);
		
		Response cached_response = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
		String jsomString = "{}";
		if(cached_response.getId()>0)
		{
			jsomString = cached_response.getObjectDataToString();
		}
		RequestLogic r = new RequestLogic("meeting/openlist",this,jsomString);
		MeetingsList = r.getMeetingsList();
		// The list view, the adapter and both button listeners are rebuilt on every call.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, cached_response.getCreate_on(), true);
		ItemAdapter = new ListAdapterMeetings(farmer_meeting.this, MeetingsList.getMeetings());
		ItemList.setAdapter(ItemAdapter);
		final Button btn_1 = (Button) findViewById(R.id.btn_1);
		Button btn_2 = (Button) findViewById(R.id.btn_2);
		
		// btn_1 is hidden by default and shown only for the designations "TM" or "SO", compared
		// without regard to case.
		btn_1.setVisibility(View.INVISIBLE);
		if(GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("TM") || GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("SO"))
		{
			btn_1.setVisibility(View.VISIBLE);
		}
		
		// Each click starts a fetch, but the open-meeting check uses MeetingsList from the last
		// DrawView, not this fetch's reply.
		btn_1.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
			{
				FetchRequests f = new FetchRequests("meeting/openlist",farmer_meeting.this);
				f.StartMethod(true);
				
				
				 if(new_meeting_btn_status)
			        {
			        	boolean hasOpenMeeting =false;
			        	if (MeetingsList.getMeetings().size() != 0) 
							{
								// Any meeting with a true status blocks a new one; for example,
								// statuses [false, true] set hasOpenMeeting and show the error
								// dialog.
								for(int i=0;i<MeetingsList.getMeetings().size();i++)
								{
									if(MeetingsList.getMeetings().get(i).getStatus())
									{
										hasOpenMeeting = true;
									}
								}
							}
							if(hasOpenMeeting)
							{
									VertexDilog d = new VertexDilog(farmer_meeting.this);
									d.set("New Meeting Error !!!", "Please close the open meeting/meetings. If you have already closed the meetings please sync with server first.");
									d.setIcon(R.drawable.icon_menu_metting);
									d.setPositiveShow(false);
									d.setNegativeCaption("OK");
									d.show();

							}
							else
							{
								Intent i = new Intent(farmer_meeting.this, farmer_meeting_new.class);
								startActivity(i);
								overridePendingTransition(0, 0);
								// The button is hidden after opening the new-meeting screen; the
								// next DrawView sets its visibility again.
								btn_1.setVisibility(View.GONE);
							}
			        }
			}
		});
		btn_2.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
			{
				Intent i = new Intent(farmer_meeting.this, farmer_meeting_close.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		GlobalInstance.getInstance().setContext(this);
		// go() runs one second after each resume; it only fetches if Request_Generate is true when
		// the delay ends.
		new Handler().postDelayed(new Runnable() {
    	    @Override
    	    public void run() {
    	    	go();
    	    }
    	}, 1000);
		
		super.onResume();
	}
	@Override
	public void onBackPressed() 
	{
		// Back opens the sliding menu instead of closing the activity.
		getSlidingMenu().showMenu(true);
	}
	
	@Override
	public void onTaskComplete(String response) 
	{
		// Every reply, whatever its text, triggers a redraw from the cache and enables the
		// new-meeting checks.
		this.runOnUiThread(new Runnable() 
		{
		    @Override
		    public void run() {
		      DrawView();
		      new_meeting_btn_status = true;
		    }
		});
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    // Gaining focus only sets the flag and redraws from the cache; the fetch itself waits for
	    // the next go().
	    if (hasFocus) {
	    	 Request_Generate = true;
	    	 DrawView();
	       }

	}
	@Override
	public void onTaskComplete(Bitmap bitmap) {
		
	}
}
