/*
 * Shows either demo suggestions or demo treatments in one list; the last setter called picks which
 * list getCount and CustomView read. Each row is one TextView filled with HTML: the note, or the
 * product, quantity and treatment, then the creator's name and designation and the creation time.
 * The creator is looked up by id through GlobalInstance.
 */
package com.bribero.pakistan.ffa.demo;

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
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapterDemoSample extends BaseAdapter{
  
  /**
   * Static, so each new adapter replaces the inflater for all instances.
   */
  private static LayoutInflater inflater = null;
  private List<ObjDemoField.objSuggestionValue> suggestion=new ArrayList<ObjDemoField.objSuggestionValue>();
  private List<ObjDemoField.objTreatmentValue> treatment=new ArrayList<ObjDemoField.objTreatmentValue>();
  /**
   * Holds "s" or "t"; it stays null until a setter runs, so call setSuggestion or setTreatment
   * before the list asks for getCount.
   */
  private String type;
  private SimpleDateFormat UnixDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
  public ListAdapterDemoSample(Activity a) {
    inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  /**
   * Switching modes replaces only the list for that mode; the other list is kept but not shown.
   */
  public void setSuggestion(List<ObjDemoField.objSuggestionValue> s){	  
	  type="s";
	  suggestion=s;
  }
  
  public void setTreatment(List<ObjDemoField.objTreatmentValue> s){
	  type="t";
	  treatment=s;
  }

  public int getCount() {
	int count=0;
	// For any value other than "s" or "t" the count stays 0.
	if(type.equals("s"))
		count=suggestion.size();
	if(type.equals("t"))
		count=treatment.size();
    return count;
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }
  
  public View CustomView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout._list_item_sample, null);
        TextView title = (TextView)vi.findViewById(R.id.title);
       if(type.equals("s"))
       {
	        ObjDemoField.objSuggestionValue row=suggestion.get(position);
	        objUserValue rep= GlobalInstance.getInstance().getUsersById(Integer.valueOf(row.getCreator()));
	        // created_on is in seconds, so it is multiplied by 1000 for Date; in UTC, 86400
	        // formats as 02/01/1970 00:00, shown in the device's default time zone.
	        title.setText(Html.fromHtml("<big><font color=#7F7F7F>"+row.getNote()+"</font></big><br/>By: <font color=#23A8E0>"+rep.getName()+"</font> (<font color=#DD003B>"+rep.getDesignation()+"</font>)<br/><i><font color=#AAAAAA>"+UnixDateFormat.format(new Date(Long.valueOf(row.getCreated_on())*1000))+"</font></i>"));
       }
       if(type.equals("t"))
       {
           ObjDemoField.objTreatmentValue row=treatment.get(position);
           objUserValue rep=GlobalInstance.getInstance().getUsersById(Integer.valueOf(row.getCreator()));
           // The product name is upper-cased, and the quantity is shown in bold after it.
           title.setText(Html.fromHtml("<big><font color=#7F1C76>"+row.getProduct().toUpperCase()+"</font></big> <font color=#FF3636><b>"+row.getQuantity()+"</b></font><br/><big><font color=#7F7F7F>"+row.getTreatment()+"</font></big><br/>By: <font color=#23A8E0>"+rep.getName()+"</font> (<font color=#DD003B>"+rep.getDesignation()+"</font>)<br/><i><font color=#AAAAAA>"+UnixDateFormat.format(new Date(Long.valueOf(row.getCreated_on())*1000))+"</font></i>"));       
       }
       
       return vi;
  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.CustomView(position, convertView, parent);
	}

	

}
