/*
 * Supplies list and spinner rows from one of three data sets: notifications, news feed entries or
 * mrp records. Calling setListNotification, setListNewsFeed or setListMrp stores the list and sets
 * Type. getCount and CustomView then read only the list that matches Type, so one setter must run
 * before the adapter is attached. Both getView and getDropDownView build rows through CustomView,
 * which fills one shared row layout and hides the views that the current type does not use. filter
 * narrows the stored mrp list by name and redraws the list.
 */
package com.bribero.pakistan.ffa.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.notification.objNotification.objNotificationValues;
import com.bribero.pakistan.ffa.objects.objMrp.objMrpPriceValue;
import com.bribero.pakistan.ffa.objects.objMrp.objMrpValue;
import com.bribero.pakistan.ffa.objects.objNewsFeed.objNewsFeedValue;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListAdapterGeneral extends BaseAdapter 
{
	/**
	 * Each constructor sets it to the inflater of its own activity.
	 */
	private LayoutInflater inflater=null;
	/**
	 * Only the list that matches Type is read; the other two may stay null.
	 */
	private List<objNotificationValues> objNotifications;
	private List<objNewsFeedValue> objNewsFeeds;
    private List<objMrpValue> objUpdatedMrp;
	/**
	 * Set only by the three setList methods, to "notification", "newsfeed" or "mrp". It is null
	 * until one of them runs, and every read calls equals on it.
	 */
	private String Type;
    /**
     * Minute-precision local time, used for notification and news feed timestamps.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * When true, mrp rows show the price, unit and info columns. Only the two-argument constructor
     * can set it to false.
     */
    private Boolean mrpdetail=true;

    public ListAdapterGeneral(Activity activity) 
    {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public ListAdapterGeneral(Activity activity,Boolean isMrpDetail) 
    {
        this.mrpdetail=isMrpDetail;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListNewsFeed(List<objNewsFeedValue> objNewsFeed)
    {
    	this.Type="newsfeed";
    	this.objNewsFeeds=objNewsFeed;
    }
    
    public void setListNotification(List<objNotificationValues> objNotification)
    {
    	this.Type="notification";
    	this.objNotifications=objNotification;
    }
    
    public void setListMrp(List<objMrpValue> objMrp)
    {
    	this.Type="mrp";
    	this.objUpdatedMrp=objMrp;
    }
    @Override
    public int getCount() 
    {
    	// Stays 0 when the list for the current Type is null, so the list draws no rows until data
    	// is set.
    	int count=0;
    	if(this.Type.equals("notification") && objNotifications!=null)
        	count=objNotifications.size();
    	if(this.Type.equals("newsfeed") && objNewsFeeds!=null)
        	count=objNewsFeeds.size();
    	if(this.Type.equals("mrp") && objUpdatedMrp!=null)
        	count=objUpdatedMrp.size();
        return count;
    }
    @Override
    public Object getItem(int position) 
    {
        // No item objects are handed out; rows are reached by position through CustomView.
        return null;
    }
    @Override
    public long getItemId(int position) 
    {
    	return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	return CustomView(position,convertView,parent);
    }
    
    @Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return CustomView(position,convertView,parent);
	}
    
    public View CustomView(int position, View convertView, ViewGroup parent) 
    {
        View vi = convertView;
        // The shared row layout is inflated only when no recycled row is passed in.
        if(convertView==null)
            vi = inflater.inflate(R.layout._list_item_message, null);

        TextView sno = (TextView)vi.findViewById(R.id.itemid);
        TextView title = (TextView)vi.findViewById(R.id.title);
        TextView datetime = (TextView)vi.findViewById(R.id.datetime);
        TextView user = (TextView)vi.findViewById(R.id.user);
        TextView area = (TextView)vi.findViewById(R.id.area);
        TextView row1=(TextView)vi.findViewById(R.id.row1);
        TextView row2=(TextView)vi.findViewById(R.id.row2);
        TextView row3=(TextView)vi.findViewById(R.id.row3);
        ImageView icon=(ImageView)vi.findViewById(R.id.thumbnail);
        LinearLayout ivlayout=(LinearLayout)vi.findViewById(R.id.thumbnaillayout);
        LinearLayout llText=(LinearLayout)vi.findViewById(R.id.contentlayout);
        TableLayout tlText=(TableLayout)vi.findViewById(R.id.mrpcontentlayout);
        
        // Setting all values in listview
        if(Type.equals("notification"))
        {
        	objNotificationValues objNotification=objNotifications.get(position);
        	// last_update holds seconds since the epoch. Multiplying by 1000 gives the
        	// milliseconds that Date expects, e.g. 1700 becomes 1700000.
        	Date formattedDate = new Date(Long.valueOf(objNotification.getLast_update())*1000);
        	sno.setText(String.valueOf(objNotification.getId()));
        	title.setText(objNotification.getTitle());
        	datetime.setText(objNotification.getBody());
        	// The notification body goes into the datetime view, cut to one line as a preview.
        	datetime.setLines(1);
        	area.setText(dateFormat.format(formattedDate));
        	user.setVisibility(View.GONE);
        	ivlayout.setVisibility(View.GONE);
        }
    	
        if(Type.equals("newsfeed"))
        {
        	// The cast holds only while the content layout sits inside a RelativeLayout. Margins
        	// are in pixels, 2 on the left and right.
        	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)llText.getLayoutParams();
       	 
        	param.setMargins(2, 0, 2, 0);
        	llText.setLayoutParams(param);	       	
        	
        	objNewsFeedValue objNewsFeed=objNewsFeeds.get(position);
        	// Author details come from the user list held by GlobalInstance, looked up by the
        	// feed's user_id.
        	objUserValue objCreatedby=GlobalInstance.getInstance().getUsersById(objNewsFeed.getUser_id()); 
        	Date formattedDate = new Date(Long.valueOf(objNewsFeed.getDate_time())*1000);
        	Spanned createdby =Html.fromHtml("<font color=#000000>By:</font> "+objCreatedby.getName()+" <font color=#DD003B>"+objCreatedby.getDesignation()+"</font> (<font color=#03BC00>"+objCreatedby.getTeam()+"</font>)"); 
        	Spanned html_text = Html.fromHtml(objNewsFeed.getDescription());   	
        	
        	sno.setText(String.valueOf(objNewsFeed.getId()));
        	title.setText(objNewsFeed.getHeading());
        	datetime.setText(html_text);
        	user.setText(dateFormat.format(formattedDate));
        	area.setText(createdby);
        	// The thumbnail is set to 24 by 24 pixels, and requestLayout makes the new size take
        	// effect.
        	icon.getLayoutParams().height=24;
        	icon.getLayoutParams().width=24;
        	icon.setImageResource(R.drawable.icon_menu_news_feed);
        	icon.requestLayout();
        	ivlayout.setVisibility(View.GONE);
        }
        
        if(Type.equals("mrp"))
        {
        	// The table that holds the three detail columns is shown only for this type.
        	tlText.setVisibility(View.VISIBLE);
        	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)llText.getLayoutParams();
       	 
        	param.setMargins(4, 0, 2, 0);
        	llText.setLayoutParams(param);	  

        	objMrpValue objMrp=objUpdatedMrp.get(position);
    		// The columns are hidden first and shown again only in detail mode, so a summary row
    		// shows just the name and the category.
    		row1.setVisibility(View.GONE);
    		row2.setVisibility(View.GONE);
    		row3.setVisibility(View.GONE);
    		
    		title.setText(objMrp.getName());
        	datetime.setText(Html.fromHtml("<b><i>"+objMrp.getCategory()+"</i></b>"));
        	datetime.setGravity(Gravity.RIGHT);
    		user.setText(objMrp.getId());
    		if(this.mrpdetail)
    		{
    			// Each detail entry adds one line to each of the three columns, so price, unit and
    			// info stay aligned row by row. The trailing newline is then cut, e.g. prices 10
    			// and 20 give "10\n20"; no detail entries give empty rows.
    			String price="";
    			String unit="";
    			String info="";
    			for(objMrpPriceValue objPrice:objMrp.getDetail())
    			{
    				price=price+objPrice.getP()+"\n";
    				unit=unit+objPrice.getU()+"\n";
    				info=info+objPrice.getI()+"\n";
    			}
    			row1.setText(price.substring(0,Math.max(0, price.length()-1)));
    			row2.setText(unit.substring(0, Math.max(0, unit.length()-1)));
    			row3.setText(info.substring(0, Math.max(0, info.length()-1)));
    			
    			row1.setVisibility(View.VISIBLE);
        		row2.setVisibility(View.VISIBLE);
        		row3.setVisibility(View.VISIBLE);
    		}
    			
			user.setVisibility(View.GONE);
        	area.setVisibility(View.GONE);
            ivlayout.setVisibility(View.GONE);
        }
        
        return vi;
    }
	
	/**
	 * Requires setListMrp to have run, because the stored list is cleared in place. The query is
	 * lowercased and trimmed. Each name in updatedmrp is then trimmed, lowercased and kept if it
	 * contains the query, e.g. "ab" keeps "Cabin" and drops "Cedar". A blank query restores the
	 * whole list.
	 */
	public void filter(String charText,List<objMrpValue> updatedmrp)
	 {
	      charText = charText.toLowerCase(Locale.getDefault()).trim();
	      this.objUpdatedMrp.clear();
	      if(charText.trim().length()==0)
	          // copy, so that a later clear() does not empty the caller's full list
	          this.objUpdatedMrp=new ArrayList<objMrpValue>(updatedmrp);
	      else
	      {
	      	for(objMrpValue mrp:updatedmrp)
	      	{
	              if(mrp.getName().trim().toLowerCase().contains(charText))
	                  this.objUpdatedMrp.add(mrp);
	          }
	      }
	      // Makes the list call getCount and getView again with the new contents.
	      notifyDataSetChanged();
	 }
}
