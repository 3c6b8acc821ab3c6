/*
 * Renders meeting entries as detail rows and, as an async listener, refreshes the open-meeting
 * list after a delete. Each row shows the host, the area and two multi-line text columns built
 * from one ObjMeetingValue. A delete reply can start a fetch of "meeting/openlist", and that fetch
 * reports back to the same onTaskComplete. A "Succeeded" reply rebuilds the list from the cached
 * response and installs a ListAdapterMeetings on the activity's R.id.list view. The inflater is
 * static, so every constructor replaces the one shared by all instances.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.meeting.objMeetings.ObjMeetingValue;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapterMeeting extends BaseAdapter implements AsyncTaskListener {
	private Activity activity;
	/**
	 * Shared by all instances and reassigned in each constructor, so it always comes from the most
	 * recently passed activity.
	 */
	private static LayoutInflater inflater = null;
	private List<ObjMeetingValue> Items = new ArrayList<objMeetings.ObjMeetingValue>();
	private ListView ItemList;
	
	/**
	 * Leaves ItemList null; onTaskComplete looks the list view up itself, so this constructor is
	 * enough for a refresh.
	 */
	public DetailAdapterMeeting(Activity a, List<ObjMeetingValue> ps) {
		Items = ps;
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	public DetailAdapterMeeting(Activity a, List<ObjMeetingValue> d,ListView v) 
	{
		Items = d;
		activity = a;
		ItemList = v;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return Items.size();
	}

	/**
	 * Returns the index, not the meeting, so a caller needing the entry must read it from the list
	 * passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View ConvertView, ViewGroup parent) {
		return CustomView(position,ConvertView,parent);
	}

	public View getDropDownView(int position, View ConvertView, ViewGroup parent) {
		return CustomView(position,ConvertView,parent);
	}
	
	/**
	 * Reuses ConvertView when one is given. Only entries with a positive id are filled, so for
	 * other ids the view comes back as freshly inflated or with the text of the row it last
	 * showed.
	 */
	public View CustomView(int position, View ConvertView, ViewGroup parent)
	{
		View vi = ConvertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.ffa_meeting_detail_item, null);
		TextView host = (TextView) vi.findViewById(R.id.meetting_detail_host);
		TextView area = (TextView) vi.findViewById(R.id.meetting_detail_area);
		TextView col1 = (TextView) vi.findViewById(R.id.meetting_detail_col1);
		TextView col2 = (TextView) vi.findViewById(R.id.meetting_detail_col2);
		
		ObjMeetingValue item = Items.get(position);
		
		if(item.getId()>0)
		{
			host.setText(item.getHost_name()+" @ "+item.getHost_address());
			area.setText(item.getTerritory().getCaption() +" "+ item.getTerritory().getDetail());
			
			String col1_value = "Crop   : "+item.getCrop().getCaption()+"\n";
			col1_value += "Date   : "+item.getDate()+"\n";
			col1_value += "Time   : "+item.getTime();
			
			String col2_value = "Cell   : "+item.getHost_phone()+"\n";
			col2_value += "Photo  : "+item.getImages()+"\n";
			// Shows how many farmer_detail entries there are; for example, three entries give
			// "Farmer : 3".
			col2_value += "Farmer : "+item.getFarmer_detail().size();
			
			col1.setText(col1_value);
			col2.setText(col2_value);
		}
		
		return vi;
	}
	
	/**
	 * Serializes the whole meetings object with Gson; on a JsonParseException it logs the error
	 * and returns an empty string.
	 */
	public String getMeetingsListJSON(objMeetings src) 
	{
		String r_data ="";
		
		try
		{
			Gson gson = new Gson();
			r_data = gson.toJson(src);
		}
		catch(JsonParseException ex)
		{
			Log.d("core", ex.toString());
			r_data = "";
		}
    	
    	return r_data;
	}
	
	@Override
	public void onTaskComplete(String response) {
		Log.d("respose : ", response);
		// The match is exact and case-sensitive. A refetch is started only when both
		// GlobalInstance checks pass, and this adapter is its listener.
		if (response.equals("Deleted Successfuly")) 
		{
			if(GlobalInstance.getInstance().isDb_requests_service())
			{
				if(GlobalInstance.getInstance().INTERNET_SYNC())
				{
					FetchRequests f = new FetchRequests("meeting/openlist",DetailAdapterMeeting.this);
					f.StartMethod(true);					
				}
			}
		}
		if (response.equals("Succeeded")) 
		{
			// Runs on the UI thread because it looks up the list view and replaces its adapter.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					Response cached_response = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
					// "{}" is parsed when the cache holds no entry with a positive id; the create
					// time is still read from the same cached response in either case.
					String jsomString = "{}";
					if(cached_response.getId()>0)
					{
						jsomString = cached_response.getObjectDataToString();
					}
					RequestLogic r = new RequestLogic(jsomString);
					objMeetings DataList = r.getMeetingsList();
					GlobalInstance.getInstance().setLastUpdateTimeStemp(activity, cached_response.getCreate_on(), true);
					
					// Installs a ListAdapterMeetings rather than this class, so after a refresh
					// the rows use the list layout.
					ListAdapterMeetings ItemAdapter = new ListAdapterMeetings(activity,DataList.getMeetings());
					ItemList  = (ListView) activity.findViewById(R.id.list);
					ItemList.setAdapter(ItemAdapter);
				}
			});
		}
	}
	@Override
	public void onTaskComplete(Bitmap bitmap) {
		
	}	
}
