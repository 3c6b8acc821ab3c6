/*
 * Shows one message at a time from the cached message list, either the inbox or the sent items
 * depending on the "type" extra, starting at the index given by the "position" extra. Each
 * updateView call first reloads Items through setItems from the cached "user/messageslist"
 * response. It then fills the screen from the chosen message and from the other party, which
 * getUser looks up through a per-screen LruCache. Next and previous move CurrentIndex and clamp at
 * the ends of the list, and an empty list leaves the screen. Opening an unread inbox message and
 * deleting a message each post a status change to "user/messagestatus".
 */
package com.bribero.pakistan.ffa.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class inbox_view extends Activity implements AsyncTaskListener {

    /**
     * User lookups keyed by user id. LruCache is built without overriding sizeOf, so each entry
     * counts as one and the limit is a number of users.
     */
    private LruCache<Integer,objUserValue> Create_By_Cache;		
	/**
	 * Either "inbox" or "sent", read from the intent extras; it picks the title icon, the list
	 * setItems loads, and whether getUser shows the sender or the recipient.
	 */
	private String type;
	/**
	 * Index into Items and id of the message on screen; updateView sets both, and the next,
	 * previous and delete handlers read them.
	 */
	private int CurrentIndex=0,CurrentItemId=0;
	private Boolean status = false;
	private List<objMessages.objMessage> Items = new ArrayList<objMessages.objMessage>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

	    super.onCreate(savedInstanceState);
	    GlobalInstance.getInstance().setContext(inbox_view.this);

	    setContentView(R.layout.inbox_view);

	    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	    // Use 1/8th of the available memory for this memory cache.
	    final int cacheSize = maxMemory / 8;
	    // With a 65536 KB heap limit, cacheSize is 65536 / 8 = 8192, so up to 8192 users are kept
	    // before the least recently used is evicted.
	    Create_By_Cache = new LruCache<Integer, objUserValue>(cacheSize);  	        
	    
 		Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
		btn_logo.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
			
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		     
	    final Button btn_next = (Button) findViewById(R.id.btn_1);
	    final Button btn_delete = (Button) findViewById(R.id.btn_2);
	    final Button btn_previous = (Button) findViewById(R.id.btn_3);
	    
        final ImageView icon = (ImageView) findViewById(R.id.imageView1);
        
	    String position = "";

        Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	       position = extras.getString("position");
	       type = extras.getString("type");
	    }
	    
        if (type.equals("inbox"))
        {
        	icon.setImageResource(R.drawable.icon_messages_title_inbox);
        }
        if (type.equals("sent"))
        {
        	icon.setImageResource(R.drawable.icon_messages_title_sent);
        }
	    setItems();
	    // The "position" extra arrives as a string and is parsed straight into the list index that
	    // is shown first.
	    updateView(Integer.valueOf(position));
	    btn_next.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
					if (Items.size()>0)
					{
						// Clamps at the last index: with 5 items at index 4, updateindex is 5,
						// which is past 4, so updateView(4) shows the same message again.
						int updateindex = CurrentIndex+1;
						if (updateindex<=Items.size()-1)
						{
							updateView(updateindex);
						}
						else
						{
							updateView(Items.size()-1);
						}
					}
					else
					{
						onBackPressed();
					}
		        }
	        }
	    );  
	    
	    btn_previous.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
					if (Items.size()>0)
					{
						// Clamps at the first index: at index 0, updateindex is -1, so
						// updateView(0) redraws the first message.
						int updateindex = CurrentIndex-1;
						if (updateindex>=0)
						{
							updateView(updateindex);
						}
						else
						{
							updateView(0);
						}
					}
					else
					{
						onBackPressed();
					}
		        }
	        }
	    );  
	    
	    btn_delete.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
					// For message 12 in the inbox this builds {"id":"12","type": "inbox-delete"},
					// and the id is also passed as the second argument.
					String request = "{\"id\":\""+String.valueOf(CurrentItemId)+"\",\"type\": \""+type+"-delete\"}";
					PostRequest post = new  PostRequest(inbox_view.this);
					post.Request("user/messagestatus", String.valueOf(CurrentItemId),request);
					Items.remove(CurrentIndex);
					// Runs the next handler, which moves on from CurrentIndex through updateView;
					// updateView reloads Items from the cache, replacing the list this click
					// removed from.
					btn_next.performClick();
		        }
	        }
	    );       
	}

	/**
	 * Picks the other party: the sender for inbox messages and the recipient for sent ones. It
	 * checks Create_By_Cache first and, on a miss, asks GlobalInstance and caches the result under
	 * the returned user's id.
	 */
	private objUserValue getUser(objMessages.objMessage message)  
	{
		int objuserId = 0;
		if (type.equals("inbox"))
		{
			objuserId =message.get_from();
		}
		
		if (type.equals("sent"))
		{
			objuserId =message.get_to();
		}
		
		objUserValue user =  Create_By_Cache.get(objuserId);
	    if (user==null)
	    {
	    	user = GlobalInstance.getInstance().getUsersById(objuserId);
	    	Create_By_Cache.put(user.getId(),user);
	    }
		return user;
	}
	
	/**
	 * Replaces Items with the inbox or sent list parsed from the cached "user/messageslist"
	 * response. When that cache entry's id is not positive, it parses "{}" instead. The entry's
	 * creation time is passed to setLastUpdateTimeStemp on every call.
	 */
	private void setItems()
	{
		String jsonStr = "{}";
		Response cache =  GlobalInstance.getInstance().getCache().getResponse("user/messageslist");
		if (cache.getId()>0)
		{ 
			jsonStr = new String(cache.getObject());
		}
		objMessages master = new RequestLogic(jsonStr).getMessages();
		
		GlobalInstance.getInstance().setLastUpdateTimeStemp(inbox_view.this,cache.getCreate_on(),true);
		
		if (type.equals("inbox"))
		{
			Items = master.getInboxItems();
		}
		
		if (type.equals("sent"))
		{
			Items = master.getSentItems();
		}
	}
	
	/**
	 * Reloads the list, shows message i, and records it as current. An empty list closes the
	 * screen before any index is read.
	 */
	private void updateView(int i) 
	{
		setItems();
		
		if (Items.size()==0)
		{
			onBackPressed();
			
			return;
		}
		
		objMessages.objMessage item = Items.get(i);
		
		CurrentIndex = i;
		CurrentItemId = item.getId();
		
		// An inbox message with status 1 gets an "inbox-view" post and its status set to "2" on
		// this object, so the post is sent only for status-1 messages.
		if (Integer.valueOf(item.getStatus())==1 && type.equals("inbox"))
		{
			String request = "{\"id\":\""+String.valueOf(CurrentItemId)+"\",\"type\": \""+type+"-view\"}";
			PostRequest post = new  PostRequest(inbox_view.this);
			post.Request("user/messagestatus", String.valueOf(CurrentItemId),request);
			item.setStatus("2");
		}
		
        TextView userid = (TextView) findViewById(R.id.userid);
        TextView user = (TextView) findViewById(R.id.user);
        TextView area = (TextView) findViewById(R.id.area);
        TextView detail = (TextView) findViewById(R.id.detail);
        ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail);
        
        TextView itemid = (TextView) findViewById(R.id.itemid);
        TextView datetime = (TextView) findViewById(R.id.datetime);
        TextView subject = (TextView) findViewById(R.id.subject);
        TextView body = (TextView) findViewById(R.id.body);
        
    	// getCreated_on is scaled by 1000 because Date takes milliseconds.
    	Date time=new Date(item.getCreated_on()*1000);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        objUserValue party = getUser(item);

        
		// Region, zone and territory names, separated by commas, each wrapped in its own font
		// color.
		Spanned rgnname = Html.fromHtml("<font color=#00BF29>"+party.getArea().getRegion().getName()+"</font>, <font color=#E00000>"+party.getArea().getZone().getName()+"</font>, <font color=#E08A00>"+party.getArea().getTerritory().getName()+"</font>");
		
		userid.setText(String.valueOf(party.getId()));
		user.setText(Html.fromHtml(party.getName()));
		area.setText(rgnname);
		detail.setText(Html.fromHtml("<font color=#DD003B>"+party.getDesignation()+"</font> (<font color=#03BC00>"+party.getTeam()+"</font>)"));
		thumbnail.setImageBitmap(party.getPhoto());
		
		itemid.setText(String.valueOf(item.getId()));
		datetime.setText(sdf.format(time));
		subject.setText(item.getSubject());
		body.setText(Html.fromHtml(item.getBody()));

		
	}
	
	@Override
	public void onBackPressed()
	{
		status.booleanValue();
		super.onBackPressed();
		// Applies the enter and leave animations to the transition out of this screen.
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}
	
	@Override
	public void onTaskComplete(String result) {
		
	}
	@Override
	public void onTaskComplete(Bitmap result) {
		
	}

}
