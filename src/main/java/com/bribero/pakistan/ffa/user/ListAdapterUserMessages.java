/*
 * Renders rows in one of two modes, chosen by the type given at construction. In "users" mode each
 * row shows a user's name, designation, team and a coloured region/zone/territory line. In "inbox"
 * or "sent" mode each row shows a message's subject and date plus the other party's details.
 * getUser finds that party (sender for inbox, recipient for sent) in an LRU cache, falling back to
 * the global user lookup on a miss. getView and getDropDownView both go through CustomView, so the
 * adapter also works as a Spinner adapter.
 */
package com.bribero.pakistan.ffa.user;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapterUserMessages extends BaseAdapter {

	/**
	 * Each constructor sets it to the inflater of its own activity.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Message rows, used whenever type is not "users"; the users-only constructor leaves this list
	 * empty.
	 */
	private List<objMessages.objMessage> Items = new ArrayList<objMessages.objMessage>();
	private List<objUserValue> users = new ArrayList<objUserValue>();
	/**
	 * Mode selector, "users" unless the message constructor sets it; getCount and CustomView
	 * branch on it.
	 */
	private String type = "users";
	/**
	 * LruCache's default sizeOf counts one unit per entry, so the kilobyte figure computed below
	 * acts as an entry limit. For example, a 64 MB heap gives 65536 / 8 = 8192 entries.
	 */
	private LruCache<Integer, objUserValue> Create_By_Cache; 

	
	public ListAdapterUserMessages(Activity a,List<objUserValue> users) {
		this.users = users;			
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the Max available memory 
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		Create_By_Cache = new LruCache<Integer, objUserValue>(cacheSize);
		
	}
	public ListAdapterUserMessages(Activity a,List<objMessages.objMessage> items,String Type) {
		type=Type;
		Items = items;		
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Get the Max available memory 
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		Create_By_Cache = new LruCache<Integer, objUserValue>(cacheSize);
		
	}


	public int getCount() {
		
		if(type.equals("users"))
			return users.size(); 
		else
			return Items.size();
	}

	/**
	 * Returns the position itself rather than a data object; click handlers read the id from the
	 * row's itemid view instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		return CustomView(position, convertView, parent);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		return CustomView(position, convertView, parent);
	}


	private objUserValue getUser(objMessages.objMessage item)
	{	
		int uid = 0;
		// For any type other than "inbox" or "sent", uid stays 0 and user 0 is looked up.
		if(type.equals("inbox")) {
			uid = item.get_from();
		} 
		if(type.equals("sent")) {
			uid = item.get_to();
		} 
			
		objUserValue user = Create_By_Cache.get(uid);
		
		// On a miss the user comes from the global instance and is cached under the id that the
		// returned object reports.
		if (user == null) {
			user = GlobalInstance.getInstance().getUsersById(uid);
			uid = GlobalInstance.getInstance().getCurrentUser().getId();
			Create_By_Cache.put(user.getId(), user);
		}

		
		return user;
	}
	
	 public View CustomView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		 	
	
		if(type.equals("users")) {
			
			// Only a null convertView is inflated; recycled rows are refilled in place, so every
			// field below must be set each time.
			if (convertView == null) 
				vi = inflater.inflate(R.layout._list_item_users, null);
			

			
			TextView itemid = (TextView) vi.findViewById(R.id.itemid);
			ImageView thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
			TextView title = (TextView) vi.findViewById(R.id.title); 
			TextView datetime = (TextView) vi.findViewById(R.id.datetime);
			TextView user = (TextView) vi.findViewById(R.id.user);
			
			objUserValue item = users.get(position);
			// Html.fromHtml turns the font tags into coloured spans: region green, zone red,
			// territory orange.
			Spanned area = Html.fromHtml("<font color=#00BF29>"+item.getArea().getRegion().getName()+"</font>"
					+ " <font color=#E00000>"+item.getArea().getZone().getName()+"</font>"
					+ " <font color=#E08A00>"+item.getArea().getTerritory().getName()+"</font>");	
			
			
			Spanned subtitle = Html.fromHtml(" <font color=#DD003B>"+item.getDesignation()+"</font>"
						+ " (<font color=#03BC00>"+item.getTeam()+"</font>)");
							
			
			itemid.setText(String.valueOf(item.getId()));	
			title.setText(item.getName()); // title
			datetime.setText(subtitle);// subtitle
			thumbnail.setImageBitmap(item.getPhoto());
			user.setText(area);
		} else {
		
		if (convertView == null) {
			vi = inflater.inflate(R.layout._list_item_message, null);
		}
		

			LinearLayout layout = (LinearLayout) vi.findViewById(R.id.itemlayout);
			
			TextView itemid = (TextView) vi.findViewById(R.id.itemid);
			ImageView thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
			TextView title = (TextView) vi.findViewById(R.id.title); 
			TextView datetime = (TextView) vi.findViewById(R.id.datetime);
			TextView user = (TextView) vi.findViewById(R.id.user);
			TextView area = (TextView) vi.findViewById(R.id.area);
			objMessages.objMessage item = Items.get(position);

			objUserValue party = getUser(item);
			// created_on is in seconds. Multiplying by the long 1000L gives milliseconds without
			// int overflow, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
			Date d = new Date(
					item.getCreated_on()* 1000L);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			Spanned region = Html.fromHtml("<font color=#00BF29>"+party.getArea().getRegion().getName()+"</font>"
											+ " <font color=#E00000>"+party.getArea().getZone().getName()+"</font>"
											+ " <font color=#E08A00>"+party.getArea().getTerritory().getName()+"</font>");
			
			
			Spanned user_ = Html.fromHtml(party.getName()+" <font color=#DD003B>"+party.getDesignation()+"</font>"
								+ " (<font color=#03BC00>"+party.getTeam()+"</font>)");
								
			
			itemid.setText(String.valueOf(item.getId()));	
			title.setText(item.getSubject().toUpperCase()); // title
			datetime.setText(sdf.format(d));// subtitle
			// The image is cleared when there is no photo, so a recycled row does not keep the
			// previous party's picture.
			if(party.getPhoto() != null)
			thumbnail.setImageBitmap(party.getPhoto());
			else
			thumbnail.setImageBitmap(null);
			user.setText(user_);// user 
			area.setText(region);
	
			// Only inbox rows change background; sent rows keep the layout's own background.
			if(type.equals("inbox")) {
				// status 1 marks an unread message
				if(Integer.valueOf(item.getStatus()).equals(1))
				{
				    // Both branches set a background, so a recycled row never keeps the unread
				    // look of an earlier message.
				    layout.setBackgroundResource(R.drawable.bg_parent_rounded_corner_new); 
				    
				} else {
					layout.setBackgroundResource(R.drawable.bg_parent_rounded_corner); 
				}
			}
		}
		
		return vi;
			
	}
}
