/*
 * Renders news feed posts as cards with author, timestamp, rich text body and like count, and lets
 * the user like a post once. Author records are looked up through GlobalInstance and kept in an
 * LruCache keyed by user id. A like click sends a request through PostRequest with this adapter as
 * the listener, marks the post as liked locally and redraws at once. When the request completes,
 * onTaskComplete redraws again on the UI thread.
 */
package com.bribero.pakistan.ffa.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.objects.objNewsFeed;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.pickimage.URLImageParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListNewsFeedAdapter extends BaseAdapter implements AsyncTaskListener {
	private List<objNewsFeed.objNewsFeedValue> feeds=new ArrayList<objNewsFeed.objNewsFeedValue>();
	private LayoutInflater inflater=null;
	/**
	 * Holds the row most recently built by CustomView and is shared by all calls.
	 */
	private View vi;
	private Activity activity;
	private LruCache<Integer, objUserValue> Create_By_Cache;
	
	public ListNewsFeedAdapter(Activity activity, List<objNewsFeed.objNewsFeedValue> feed)
	{
		// maxMemory is in bytes, so this gives kilobytes, and an eighth of that becomes the cache
		// limit. sizeOf is not overridden, so each entry counts as 1; a 64 MB heap, for example,
		// allows 8192 users.
		int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
	    int cacheSize = memoryClass / 8;
	    Create_By_Cache=new LruCache<Integer, objUserValue>(cacheSize);
		this.activity=activity;
		this.feeds=feed;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	/**
	 * Returns the cached author. On a miss it fetches the author from GlobalInstance and caches it
	 * under the returned user's own id, so later rows by the same author skip the lookup when that
	 * id equals user_id.
	 */
	private objUserValue getUser(objNewsFeed.objNewsFeedValue feed)
    {
    	int CreatedBy=feed.getUser_id();
    	objUserValue user=Create_By_Cache.get(CreatedBy);
		if(user==null)
		{
			user=GlobalInstance.getInstance().getUsersById(CreatedBy);
			Create_By_Cache.put(user.getId(), user);
		}
		return user;
    }
	
	public View CustomView(final int position, View convertView, ViewGroup parent)  
    {
		vi=convertView;
		// The inflater is fetched again if it is still null when a row is built.
		if(inflater==null)
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView==null)
            vi = inflater.inflate(R.layout._feed_item, null);

        final ImageView imgFeed = (ImageView) vi.findViewById(R.id.feedImage1);
        ImageView imgProfile = (ImageView) vi.findViewById(R.id.profilePic);
        TextView txtName = (TextView) vi.findViewById(R.id.name);
        TextView txtLocation = (TextView) vi.findViewById(R.id.location);
        TextView txtTimestamp= (TextView) vi.findViewById(R.id.timestamp);
        TextView txtStatusMsg = (TextView) vi.findViewById(R.id.txtStatusMsg);
        TextView txtUrl = (TextView) vi.findViewById(R.id.txtUrl);
        TextView txtLikes= (TextView) vi.findViewById(R.id.thumbs);
        final Button btnLike = (Button) vi.findViewById(R.id.button1);
    	Button button2= (Button) vi.findViewById(R.id.button2);
    	// The second button is hidden on every row, recycled or new.
    	button2.setVisibility(View.GONE);
    	
        final objNewsFeed.objNewsFeedValue feed = feeds.get(position);
        objUserValue createdby=getUser(feed);
            
        // 50 means the user has not rated this feed yet
        if(feed.getYour_thumb()!=50)
        {
        	btnLike.setEnabled(false);
        	if(feed.getYour_thumb()==1)
    			btnLike.setBackgroundResource(R.drawable.thumb_up_selected);
    		else
    			btnLike.setBackgroundResource(R.drawable.thumb_up_pressed);
        }
        else
        {
        	btnLike.setEnabled(true);
        	btnLike.setBackgroundResource(R.drawable.thumb_up_button);
        }
        
        Spanned userinfo=Html.fromHtml(createdby.getName());
        Spanned userarea=Html.fromHtml("<font color=#DD003B>"+createdby.getDesignation()+"</font> - <font color=#03BC00>"+createdby.getTeam()+"</font>");
        // A nonempty region name selects the longer form: designation and team move next to the
        // name, and the location line shows territory, zone and region.
        if(createdby.getArea().getRegion().getName().length()>0)
        {
        	 userinfo=Html.fromHtml(createdby.getName()+" (<font color=#DD003B>"+createdby.getDesignation()+"</font>) <font color=#03BC00>"+createdby.getTeam()+"</font>");
        	 userarea=Html.fromHtml(" <font color=#098C00>"+createdby.getArea().getTerritory().getName()+"</font> "
        			 +"<font color=#D10000>"+createdby.getArea().getZone().getName()+"</font> "
        			 + "<font color=#F28D00>"+createdby.getArea().getRegion().getName()+"</font>");
        }
        Spanned likes=Html.fromHtml("<font color=#138E00>"+feed.getLikes()+"</font>");
        // date_time is in seconds; multiplying by 1000 gives milliseconds, so 60 becomes 60000.
        Date formattedDate = new Date(Long.valueOf(feed.getDate_time())*1000);
        txtTimestamp.setText(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(formattedDate));
        txtName.setText(userinfo);
        txtLocation.setText(userarea);
        txtLikes.setText(likes);
        imgProfile.setImageBitmap(createdby.getPhoto());
        // The parser is passed to Html.fromHtml as the image getter, so img tags in the
        // description are resolved through it for this TextView.
        URLImageParser p = new URLImageParser(txtStatusMsg, activity);
        txtStatusMsg.setText(Html.fromHtml(feed.getDescription(),p,null));
        txtUrl.setText(feed.getHeading().toUpperCase());
        imgFeed.setVisibility(View.GONE);
        
        btnLike.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// The request body for id 12, for example, is {"id":"12","type": "up"}.
				String requestjson="{\"id\":\""+String.valueOf(feed.getId())+"\",\"type\": \"up\"}";
				// This adapter is the listener, so onTaskComplete runs when the call ends.
				PostRequest call= new PostRequest(ListNewsFeedAdapter.this);
				call.Request("misc/feedlike",String.valueOf(feed.getId()), requestjson);
				// The feed is marked liked and counted at once, so every redraw shows it rated.
				feed.setYour_thumb(1);
				feed.setLikes(feed.getLikes()+1);
				notifyDataSetChanged();
            }
		});
        return vi;
    }
	
	@Override
	public int getCount() 
	{
		int count=0;
    	if(this.feeds!=null)
        	count=feeds.size();
    	return count;
	}

	@Override
	public Object getItem(int position) 
	{
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position itself serves as the id, so ids follow row order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return CustomView(position, convertView, parent);
	}
	
	@Override
	public void onTaskComplete(String result) 
	{
		// runOnUiThread makes the redraw happen on the UI thread, where adapter change
		// notifications must be made.
		activity.runOnUiThread(new Runnable() 
		  {
			  @Override
			  public void run() 
			  {
				  notifyDataSetChanged();
			  }
		  });
		
	}

	/**
	 * Bitmap results are ignored; only string results trigger a redraw.
	 */
	@Override
	public void onTaskComplete(Bitmap result) 
	{
	}

}
