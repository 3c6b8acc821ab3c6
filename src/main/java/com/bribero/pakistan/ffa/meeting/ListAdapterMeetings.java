/*
 * Binds open meetings to list rows and handles taps, long presses and the replies of the requests
 * those actions start. Each row shows the host, the area, crop, farmer and photo counts, the
 * creator's name, designation and team, the date and time, phone and address, and a status icon. A
 * tap opens farmer_meeting_detail with the id read from the row. A long press offers deletion when
 * GlobalInstance reports internet, and refuses it for meetings that already have farmers. The
 * delete reply comes back to onTaskComplete, which refetches the open list and then rebuilds the
 * adapter from the cache.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.meeting.objMeetings.ObjMeetingValue;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterMeetings extends BaseAdapter implements AsyncTaskListener
{
	private Activity activity;
	/**
	 * Static, so each constructor overwrites the inflater shared by every instance.
	 */
	private static LayoutInflater inflater = null;
	private List<ObjMeetingValue> Items = new ArrayList<objMeetings.ObjMeetingValue>();
	private ListView ItemList;	
	
	public ListAdapterMeetings(Activity a, List<ObjMeetingValue> ps) {
		Items = ps;
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	public ListAdapterMeetings(Activity a, List<ObjMeetingValue> d,ListView v) 
	{
		Items = d;
		activity = a;
		ItemList = v;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return Items.size();
	}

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
	 * position is final because both listeners read Items.get(position) when they fire. Each bind
	 * replaces both listeners, so a recycled view always refers to its current row.
	 */
	public View CustomView(final int position, View ConvertView, ViewGroup parent)
	{
		View vi = ConvertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.ffa_meeting_list_item, null);
		TextView itemid = (TextView) vi.findViewById(R.id.itemid);
	    TextView itemTitle = (TextView) vi.findViewById(R.id.title);
	    ImageView pstatus = (ImageView) vi.findViewById(R.id.pstatus);
	    TextView itemDate_Time = (TextView) vi.findViewById(R.id.txt_date_time);
	    TextView itemHost_phone = (TextView) vi.findViewById(R.id.txt_host_phone);
	    TextView itemHost_address = (TextView) vi.findViewById(R.id.txt_host_address);
	    
	    TextView line1 = (TextView) vi.findViewById(R.id.line1);
	    TextView line2 = (TextView) vi.findViewById(R.id.line2);
	    TextView line3 = (TextView) vi.findViewById(R.id.line3);
	    TextView line4 = (TextView) vi.findViewById(R.id.line4);
	    ImageView statusImage = (ImageView) vi.findViewById(R.id.status_image);
	    
		
		ObjMeetingValue item = Items.get(position);
		
		String date = "";
		String time = "";
		
		// Only entries with a positive id are filled, but the click and long-press listeners are
		// attached for every row.
		if(item.getId()>0)
		{
			// created_by is held as text and parsed to an int, so a non-numeric value throws
			// NumberFormatException here. The user found this way supplies the "By:" line.
			objUserValue user = GlobalInstance.getInstance().getUsersById(Integer.parseInt(item.getCreated_by()));			
			
			date = item.getDate();
			time = item.getTime();
			// The pstatus icon is visible only when the value is exactly 1; any other value hides
			// it.
			if(item.getPstatus()==1){pstatus.setVisibility(View.VISIBLE);}else{pstatus.setVisibility(View.GONE);}
			
			Spanned itemTitle_ = Html.fromHtml("<font color=#000000>"+item.getHost_name()+ "</font>");			
			// Values are put into the HTML as they are. For example, crop "Wheat", two farmer
			// entries and an images value of 5 give "Crop: Wheat Farmer: 2 Photo: 5", with each
			// value in its own color.
			Spanned counts_ = Html.fromHtml("Crop: <font color=#226D00>"+item.getCrop().getCaption()+"</font>"+
										" Farmer: <font color=#AD0303>"+item.getFarmer_detail().size()+"</font>"+
										" Photo: <font color=#00098E>"+item.getImages()+"</font>");
			Spanned createdBy_ = Html.fromHtml("<i>By: "+user.getName()+" "+"<font color=#DD003B>"+user.getDesignation()+"</font> (<font color=#03BC00>"+user.getTeam()+"</font>)</i>");
			Spanned area_ = Html.fromHtml("<i><b>Area:</b> <font color=#DD003B>"+item.getTerritory().getCaption()+"</font> "+item.getTerritory().getDetail()+"</i>");			
			
			// The click handler reads the id back from this text view, so it must be set for the
			// detail screen to get an id.
			itemid.setText(String.valueOf(item.getId()));
			itemTitle.setText(itemTitle_);
			// Row lines: line1 shows the area, line2 shows crop/farmer/photo, line3
			// the BSA caption and line4 the creator.
			line1.setText(area_);
			line2.setText(counts_);
			line3.setText(item.getBsa().getCaption());
			line4.setText(createdBy_);
			itemDate_Time.setText(Html.fromHtml("<i>"+date+" @ "+time+"</i>"));
			itemHost_phone.setText("("+item.getHost_phone()+") ");
			itemHost_address.setText(item.getHost_address());
			
			// A true status shows the blue mark and false the magenta one.
			if(item.getStatus())
			{
				statusImage.setImageResource(R.drawable.right_blue);
			}
			else
			{
				statusImage.setImageResource(R.drawable.right_magenta);
			}
			
			// For a current user with designation "TF" the status mark is hidden; this block only
			// hides it and never shows it again.
			if(GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("TF"))
			{
				statusImage.setVisibility(View.GONE);
			}
		}
		
		vi.setOnLongClickListener(new View.OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
			{
				// Without internet nothing is shown, yet the long press is still consumed because
				// true is returned.
				if(GlobalInstance.getInstance().INTERNET()){
					final VertexDilog dm = new VertexDilog(activity);
					dm.show();
					dm.set("Delete Meeting", "Are you sure to delete this meeting ?");
					dm.setPositiveCaption("Delete");
					dm.setNegativeCaption("Cancel");
					dm.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							// A meeting with one or more farmers cannot be deleted. The confirm
							// dialog is closed and a separate error dialog with only an OK button
							// is shown; the inner dm shadows the outer one.
							if(Items.get(position).getFarmer_detail().size()>0)
							{
								dm.cancel();
								VertexDilog dm = new VertexDilog(activity);
								dm.setNegativeCaption("OK");
								dm.set("Error", "You have added farmers in the meeting. You cannot delete this meeting. Please Close it.");
								dm.show();
								dm.setPositiveShow(false);
							}
							else
							{
								JSONObject json = new JSONObject();						
								try {
									// Sends a body such as {"id":42} to "meeting/delete". This
									// adapter is the PostRequest listener, so the reply arrives in
									// onTaskComplete.
									json.put("id", Items.get(position).getId());
								}catch (JSONException e) {
									e.printStackTrace();
								}
								PostRequest postRequest = new PostRequest(ListAdapterMeetings.this);
								postRequest.Request("meeting/delete", json.toString());
								dm.cancel();
							}
						}
					});
				}
								
				return true;
			}
        });
		
		vi.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The id comes from the tapped row's own text view, not from Items.
				TextView detailTextView = (TextView) v.findViewById(R.id.itemid);
                
				Intent i = new Intent(activity, farmer_meeting_detail.class);
				i.putExtra("itemid", detailTextView.getText().toString());
				// The type is "close" when the hosting activity is a farmer_meeting_close, and
				// "open" otherwise.
				i.putExtra("type", activity instanceof farmer_meeting_close ? "close" : "open");
				activity.startActivity(i);				
				// Zero resources switch off the activity transition animation.
				activity.overridePendingTransition(0, 0);
			}
		});
		
		return vi;
	}
	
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
		// The exact reply text triggers a refetch of the open list, but only when both
		// GlobalInstance checks pass.
		if (response.equals("Deleted Successfuly")) 
		{
			if(GlobalInstance.getInstance().isDb_requests_service())
			{
				if(GlobalInstance.getInstance().INTERNET_SYNC())
				{
					FetchRequests f = new FetchRequests("meeting/openlist",ListAdapterMeetings.this);
					f.StartMethod(true);					
				}
			}
		}
		if (response.equals("Succeeded")) 
		{
			// Runs on the UI thread because it replaces the adapter on the activity's R.id.list. A
			// cache miss parses "{}" instead.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					Response cached_response = GlobalInstance.getInstance().getCache().getResponse("meeting/openlist");
					String jsomString = "{}";
					if(cached_response.getId()>0)
					{
						jsomString = cached_response.getObjectDataToString();
					}
					RequestLogic r = new RequestLogic(jsomString);
					objMeetings DataList = r.getMeetingsList();
					GlobalInstance.getInstance().setLastUpdateTimeStemp(activity, cached_response.getCreate_on(), true);
					
					// The replacement adapter uses the two-argument constructor; its list view is
					// found again by id when it needs one.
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
