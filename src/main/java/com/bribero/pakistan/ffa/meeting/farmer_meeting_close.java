/*
 * Lists the closed meetings stored in the cached "meeting/closelist" response and opens the detail
 * screen for the one tapped. DrawView rebuilds the list from the cache. It is called from
 * onCreate, onResume, window focus gain, the refresh button and onTaskComplete. The refresh button
 * starts a network fetch at most once per focus gain, gated by Request_Generate. The fetch result
 * returns through onTaskComplete, which redraws the list on the UI thread.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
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
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;

public class farmer_meeting_close extends Activity implements AsyncTaskListener{

	private ListView ItemList;
	private ListAdapterMeetings ItemAdapter;
	private objMeetings MeetingsList = new objMeetings();

    /**
     * Set true on each window focus gain and false after a refresh fetch starts, limiting fetches
     * to one per focus gain.
     */
    Boolean Request_Generate = false;
   
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
            GlobalInstance.getInstance().setContext(this);

	        setContentView(R.layout.ffa_meeting_close);

            final Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
            btn_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            Button action_bar_refresh = (Button) findViewById(R.id.action_bar_refresh);
            action_bar_refresh.setVisibility(View.VISIBLE);
            action_bar_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the fetch is skipped, the button still redraws from whatever is already
                    // cached.
                    if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC() && Request_Generate==true) {
                        new FetchRequests("meeting/closelist", farmer_meeting_close.this).StartMethod(true);
                        Request_Generate = false;

                    }
                    DrawView();

                }
            });

            final Button back_btn = (Button) findViewById(R.id.btn_back);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            DrawView();

    }
	
	/**
	 * Reparses the cached response and installs a fresh adapter and fresh listeners. When no
	 * cached entry exists, "{}" is parsed instead.
	 */
	protected void DrawView()
    {
        ItemList = (ListView) findViewById(R.id.list);
        Response cache_res = GlobalInstance.getInstance().getCache().getResponse("meeting/closelist");
        String response = "{}";
        if(cache_res.getId()>0)
        {
            response = new String(cache_res.getObject());
        }
        MeetingsList = new RequestLogic("meeting/closelist",this,response).getMeetingsList();
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,cache_res.getCreate_on(), true);

        ItemAdapter = new ListAdapterMeetings(this, MeetingsList.getMeetings());
        ItemList.setAdapter(ItemAdapter);

        ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // The id is read from the row's hidden itemid TextView rather than from the click
                // position.
                TextView itemid = (TextView) view.findViewById(R.id.itemid);
                String itemid_ = itemid.getText().toString();

                Intent intent = new Intent(farmer_meeting_close.this, farmer_meeting_detail.class);
                // The id is passed as a String together with type "close", so the detail screen
                // can tell this list apart from other sources.
                intent.putExtra("itemid", itemid_);
                intent.putExtra("type", "close");
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });


        ((Button) findViewById(R.id.btn_1)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                    {
                         onBackPressed();
                    }
        });

    }

    @Override
	protected void onResume()
	{
		DrawView();
		super.onResume();
	}
	
    @Override
	public void onBackPressed()
		{
		    super.onBackPressed();
		    overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);


		}

    @Override
    public void onTaskComplete(String result) {
        // Redraws on the UI thread because the fetch callback may run elsewhere. The fetch is
        // expected to have refreshed the cache that DrawView reads.
        runOnUiThread(new Runnable() {  @Override
        public void run() {
            DrawView();
        }  });
    }

    @Override
    public void onTaskComplete(Bitmap result) {

    }

    /**
     * Redraws on every focus gain and re-enables one refresh fetch.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Request_Generate = true;
            DrawView();
        }
    }

}
