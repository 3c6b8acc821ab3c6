/*
 * Binds each field day of a demo to a row showing its date and time, its creator and its photo and
 * farmer counts. The treated, untreated and farmers buttons open the photo-send or farmer-add
 * screens with the field day and demo ids as extras. The remove button appears only when every
 * count is zero, and it posts demo/fielddayremove after a confirmation dialog. A row is collapsed
 * on bind once a remove request for its id is in the cache.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterDemoFieldDay extends BaseAdapter{
  
  private Activity activity;
  /**
   * Static, so each constructor overwrites the inflater shared by all instances.
   */
  private static LayoutInflater inflater = null;
  private List<ObjDemoField.objFielddayValue> fieldday=new ArrayList<ObjDemoField.objFielddayValue>();
  public ListAdapterDemoFieldDay(Activity a, List<ObjDemoField.objFielddayValue> d) {
    activity = a;
    fieldday=d;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  /**
   * The list has no null check, so the constructor must receive a non-null list.
   */
  public int getCount() {
    return fieldday.size();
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
            vi = inflater.inflate(R.layout.ffa_demo_list_item_fieldday, null);
        Button treatedButton = (Button)vi.findViewById(R.id.button1); // treated
        Button untreatedButton = (Button)vi.findViewById(R.id.button2); // untreated
        Button farmersButton = (Button)vi.findViewById(R.id.button3); // farmers
        Button removeButton = (Button)vi.findViewById(R.id.button4); // delete
        TextView date = (TextView)vi.findViewById(R.id.other1);
        TextView created_by = (TextView)vi.findViewById(R.id.other2);
        TextView row_no = (TextView)vi.findViewById(R.id.row_no);
        TextView itemid = (TextView)vi.findViewById(R.id.itemid);
       final ObjDemoField.objFielddayValue row=fieldday.get(position);
       // The creator string is parsed as an int, so a non-numeric value throws
       // NumberFormatException here.
       objUserValue user = GlobalInstance.getInstance().getUsersById(Integer.valueOf(row.getCreator()));
       date.setText(row.getField_day_date()+" - "+row.getField_day_time());
       created_by.setText("By:"+user.getName()+" ("+user.getDesignation()+")");
       itemid.setText((row.getDemo_id()));
       row_no.setText(String.valueOf(position+1));
       // Sets the label with its count, e.g. "Treated" with 2 photos becomes "Treated (2)", so a
       // recycled row shows no earlier row's count.
       treatedButton.setText("Treated ("+row.getTreated()+")");
       untreatedButton.setText("Untreated ("+row.getUntreated()+")");
       farmersButton.setText("Farmers ("+row.getFarmer()+")");
       // Three or more photos disable the button, so "3" disables it and "2" enables it; enabled
       // is set in both branches because views are recycled.
       if(Integer.parseInt(row.getTreated())>=3){
          treatedButton.setBackgroundColor(R.drawable.my_button_white);
          treatedButton.setEnabled(false);
       } else
          treatedButton.setEnabled(true);
       if(Integer.parseInt(row.getUntreated())>=3){
    	      untreatedButton.setBackgroundColor(R.drawable.my_button_white);
              untreatedButton.setEnabled(false);
       } else
              untreatedButton.setEnabled(true);
       // Removal is offered only when all three counts are zero; treated "0", untreated "0" and
       // farmers "1" hide it.
       if(Integer.parseInt(row.getUntreated())>0 || Integer.parseInt(row.getTreated())>0 || Integer.parseInt(row.getFarmer())>0)
       	           removeButton.setVisibility(View.INVISIBLE);
       else
       	           removeButton.setVisibility(View.VISIBLE);
       // Each photo button passes the field day id as refid, the demo id as subcategory and
       // "treated" or "untreated" as type; overridePendingTransition(0, 0) turns off the screen
       // animation.
       treatedButton.setOnClickListener(new View.OnClickListener() { // treated                
           @Override
           public void onClick(View v) {        	   
               Intent adding = new Intent(activity, development_photo_send.class);
                          adding.putExtra("title","Fieldday Treated Photo");
                          adding.putExtra("refid", String.valueOf(row.getId()));
                          adding.putExtra("category","fieldday");
                          adding.putExtra("subcategory",row.getDemo_id());
                          adding.putExtra("type","treated");
               activity.startActivity(adding);
               activity.overridePendingTransition(0, 0);	
              }
       });
   	   
       untreatedButton.setOnClickListener(new View.OnClickListener() { // untreated                
           @Override
           public void onClick(View v) {
               Intent adding = new Intent(activity, development_photo_send.class);
	                      adding.putExtra("title","Fieldday Untreated Photo");
	                      adding.putExtra("refid", String.valueOf(row.getId()));
	                      adding.putExtra("category","fieldday");
                          adding.putExtra("subcategory",row.getDemo_id());
	                      adding.putExtra("type","untreated");
               activity.startActivity(adding);
               activity.overridePendingTransition(0, 0);
              }
       });
       
       farmersButton.setOnClickListener(new View.OnClickListener() { // farmers              
           @Override
           public void onClick(View v) {
               Intent adding = new Intent(activity, development_fieldday_farmer_add.class);
                      adding.putExtra("fieldday", row.getId());
                      adding.putExtra("demo", row.getDemo_id());
               activity.startActivity(adding);
               activity.overridePendingTransition(0, 0);
              }
       });
   	   
       removeButton.setOnClickListener(new View.OnClickListener() { // remove                
           @Override
           public void onClick(View v) {
        	       // A new dialog is made on each tap; it is final so the inner listener can
        	       // cancel it.
        	       final VertexDilog vd = new VertexDilog(activity);
                       vd.set("Fieldday", "Are you sure to Remove?" );
                       vd.setIcon(R.drawable.icon_menu_development);
                       vd.set(true, "Remove", new View.OnClickListener() {
                           
	                           @Override
	                           public void onClick(View v) {
	                             // For field day id 12 this sends {"fielddayid":"12"}.
	                             String jdata="{\"fielddayid\":\""+row.getId()+"\"}";
	                             // No listener is given, so no reply is handled here; the row is
	                             // hidden by the cache check below on a later bind.
	                             PostRequest postRequest = new PostRequest();
	                             postRequest.Request("demo/fielddayremove", String.valueOf(row.getId()), jdata);
	                             vd.cancel();
	                           }
                        
                      });
                      vd.show();
              }
       });
       
       // A cached remove request with a positive id collapses the row; otherwise it is set back to
       // VISIBLE for recycled views.
       Request dRequest = GlobalInstance.getInstance().getCache().getRequest("demo/fielddayremove",String.valueOf(row.getId()));
       if(dRequest.getId() > 0)
   	       vi.setVisibility(View.GONE);
       else
   	       vi.setVisibility(View.VISIBLE);
       
    return vi;
  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.CustomView(position, convertView, parent);
	}

	

}
