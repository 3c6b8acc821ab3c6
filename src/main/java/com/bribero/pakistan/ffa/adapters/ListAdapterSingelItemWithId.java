/*
 * Shows keyed captions as rows, each with its item id and caption, and groups them by ref. When a
 * row's ref differs from the previous row's, a red bold heading with the ref in upper case goes
 * above the caption. Only adjacent items are compared, so the grouping depends on the list already
 * being ordered by ref. getItemPosition maps an id back to a row index.
 */
package com.bribero.pakistan.ffa.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objKeyValueList.objKeyValue;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterSingelItemWithId extends BaseAdapter 
{
	/**
	 * The constructor sets it to the inflater of its own activity.
	 */
	private LayoutInflater inflater=null;
    /**
     * The constructor replaces this with the caller's list itself, so later changes to that list
     * appear after a redraw.
     */
    private List<objKeyValue> Items=new ArrayList<objKeyValue>();
    private GlobalInstance global=null;
    private Activity activity;

    public ListAdapterSingelItemWithId(Activity a, List<objKeyValue> items) 
    {
    	this.Items=items;
    	this.activity=a;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application object is cast to GlobalInstance, so the app's application class must be
        // GlobalInstance.
        this.global=(GlobalInstance) a.getApplication();
    }

    @Override
    public int getCount() 
    {
        return Items.size();
    }

    @Override
    public Object getItem(int position) 
    {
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
        if(convertView==null)
            vi = inflater.inflate(R.layout._list_item_sample, null);

        TextView sno = (TextView)vi.findViewById(R.id.itemid);
        TextView title = (TextView)vi.findViewById(R.id.title);
        // Setting all values in listview
        
        objKeyValue objItem=Items.get(position);
        sno.setText(String.valueOf(objItem.getId()));
        title.setText(objItem.getCaption());
        // Row 0 never gets a heading, because it has no previous row to compare with.
        if(position>0)
        {
	        // first item of a new group gets a heading with the group name
	        if(!Items.get(position-1).getRef().equals(objItem.getRef()))
	        	title.setText(Html.fromHtml("<br><big><b><font color='#ef4444'>"+objItem.getRef().toUpperCase()+"</font></b></big><br><br>"+objItem.getCaption()));
        } 
        return vi;
    }

    /**
     * Searches the items in order for the first id equal to id. It returns 0 when none matches,
     * which looks the same as a match at row 0. E.g. ids 5, 8, 9 give 1 for 8 and 0 for 7.
     */
    public int getItemPosition(long id)
    {
    	int itempos=0;
    	for(int i=0;i<Items.size();i++)
    	{
    		objKeyValue objItem=Items.get(i);
    		if(id==objItem.getId())
    		{
    			itempos=i;
    			break;
    		}
    	}
    	return itempos;
    }
    
}
