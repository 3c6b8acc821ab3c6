/*
 * Binds each demo row to a list item that shows farmer details, a crop caption and acreages. Its
 * three buttons mark the farmer's location, open a map and open the edit screen. A location mark
 * goes out through PostRequest with this adapter as the listener, so the server reply comes back
 * to onTaskComplete(String). The reply is shown as a dialog when it holds "@@@". The cache is
 * checked on each bind: a cached demo/farmermarklocation request for the row hides the mark button
 * and unlocks edit, and a cached demo/close request hides the whole row.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterDemo extends BaseAdapter implements AsyncTaskListener{

  private Activity activity;
  /**
   * Static, so each constructor overwrites the one inflater shared by every instance of this
   * adapter.
   */
  private static LayoutInflater inflater = null;
  private List<ObjDemoField.objDemoValue> Items = new ArrayList<ObjDemoField.objDemoValue>();
  /**
   * Dialog used by the mark button; it is replaced with a new dialog when the device has no
   * coordinates.
   */
  private VertexDilog vd;
  public ListAdapterDemo(Activity a, List<ObjDemoField.objDemoValue> d) {
    Items = d;
    activity = a;
    vd = new VertexDilog(activity);
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  /**
   * A null list counts as empty rather than throwing.
   */
  public int getCount() {
    if(Items != null)
      return Items.size();
    else
      return 0;
  }

  /**
   * Returns the position as a boxed Integer, not the row object.
   */
  public Object getItem(int position) {
	  return position;
  }

  public long getItemId(int position) {
    return position;
  }
  
  /**
   * Views are recycled, so every visibility and text below is set on each bind rather than only
   * when the view is first inflated.
   */
  public View CustomView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.ffa_demo_list_item, null);
        final ObjDemoField.objDemoValue row=Items.get(position);
        Button mapButton = (Button) vi.findViewById(R.id.button1);
        Button markButton = (Button) vi.findViewById(R.id.button2);
        Button editButton = (Button) vi.findViewById(R.id.button3);
        TextView demo_no = (TextView) vi.findViewById(R.id.demo_no1);
        TextView demoid = (TextView) vi.findViewById(R.id.demoid);
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView description = (TextView) vi.findViewById(R.id.description);
        TextView phone = (TextView) vi.findViewById(R.id.phone);
        TextView crop = (TextView) vi.findViewById(R.id.crop);
        TextView crop_acreage = (TextView) vi.findViewById(R.id.crop_acreage);
        TextView total_acreage = (TextView) vi.findViewById(R.id.total_acreage);
        TextView type = (TextView) vi.findViewById(R.id.demo_other);
        TextView cluster = (TextView) vi.findViewById(R.id.demo_other1);
        TextView cluster_pro = (TextView) vi.findViewById(R.id.demo_other2);
        LinearLayout farmer_name_box=(LinearLayout) vi.findViewById(R.id.farmer_name_box);
        LinearLayout farmer_crop_box=(LinearLayout) vi.findViewById(R.id.farmer_crop_box);
        // Both boxes are hidden first, so a recycled view does not keep an earlier row's
        // visibility; they are shown again further down only when the row has a crop caption or a
        // farmer name.
        farmer_name_box.setVisibility(View.GONE);
        farmer_crop_box.setVisibility(View.GONE);
        String cropname = "";
        // look up the crop caption for the row's crop id
        // crop.json is parsed again every time a row is bound.
        List<objKeyValueList.objKeyValue> list=new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json")).getCropList().getKeyValueList();
        for(objKeyValueList.objKeyValue item : list)
        {
            // A crop value that is not a number becomes 0, so "" or "abc" can only match a list
            // entry with id 0; the loop never breaks, so with duplicate ids the last caption wins.
            long id=0;
            try{id=Long.valueOf(row.getCrop().trim());}
            catch(java.lang.NumberFormatException nex){id=0;}
            if(item.getId() == id)
                cropname=item.getCaption();
        }
        demo_no.setText(String.valueOf(position+1));
        demoid.setText((row.getId()));
        title.setText(row.getFarmer_name().trim().toUpperCase());
        description.setText(row.getFarmer_address().trim());
        phone.setText(row.getFarmer_phone().trim());
        type.setText(row.getFarmer_type().trim());
        // With caption "A", crop acreage "5" and total acreage "12" this shows "A (5/12)", which
        // leaves the separate acreage fields empty.
        crop.setText(cropname.trim()+" ("+row.getCrop_acreage().trim()+"/"+row.getTotal_acreage().trim()+")");
        crop_acreage.setText("");
        total_acreage.setText("");
		cluster.setText(row.getCluster());
		cluster_pro.setText(row.getCluster_pro().toUpperCase());
		if(cropname.trim().length()>0)
		   farmer_crop_box.setVisibility(View.VISIBLE);
		if(row.getFarmer_name().trim().length()>0)
		   farmer_name_box.setVisibility(View.VISIBLE);
		// A cached request with a positive id means a location mark for this row has already been
		// sent from this device.
		Request locationRequest = GlobalInstance.getInstance().getCache().getRequest("demo/farmermarklocation",String.valueOf(row.getId()));
		// The mark button starts visible only when lat or lng is missing; a cached mark request
		// hides it even then.
		if(row.getLat() == null || row.getLng()==null )
			markButton.setVisibility(View.VISIBLE);				
		else if(row.getLat() != null && row.getLng() != null)
			markButton.setVisibility(View.INVISIBLE);
		if(locationRequest.getId() >0)
			markButton.setVisibility(View.INVISIBLE);
		
		// Hidden on every bind. The listener builds "geo:lat,lng?q=" plus the encoded
		// "lat,lng(title)"; for example, 31.5 and 74.3 give geo:31.5,74.3?q=31.5%2C74.3(... with
		// the comma encoded.
		mapButton.setVisibility(View.INVISIBLE);
		mapButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				double latitude=Double.parseDouble(row.getLat());
				double longitude=Double.parseDouble(row.getLng());
				String title      = row.getFarmer_name()+" S/O "+row.getFarmer_father_name()+"\n";
			    	   title += row.getFarmer_address();
				String URL = "geo:" + latitude + "," + longitude + "?q=";
			       String lat = "" + latitude;
			       String lng = "" + longitude;
			       String info = lat + "," + lng + "(" + title + ")";
			       String encodedUrl = Uri.encode(info);
			       URL += encodedUrl;
			       Uri uri_final = Uri.parse(URL);
			       Intent it = new Intent(Intent.ACTION_VIEW, uri_final);
				activity.startActivity(it);
			}
		});
		
		markButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			  
				// Shows the device coordinates at the moment of the click, with an input field for
				// a location name.
				vd.set("Mark Farmer Location", "Lat:"+GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude()+"\n"+"Lng:"+GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());
			    vd.set(true, "Location Name:", "");
				vd.setIcon(R.drawable.location);
				// The SET action is attached only when both device coordinates are known;
				// otherwise vd is replaced by an error dialog, and the show call below acts on
				// whichever dialog vd then refers to.
				if(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude()!=null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude()!=null){
					vd.set(true, "SET", new View.OnClickListener() {						
						@Override
						public void onClick(View vc) {
							// Coordinates are checked again at tap time. The post is sent only
							// with a non-empty name and GPS() true; in any other case the dialog
							// stays open.
							if(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude()!=null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude()!=null){
								if(vd.getInputValue().length()>0)
								{
									if(GlobalInstance.getInstance().GPS()){
										// For example, name "Field A", id 7 and farmer id 3 give
										// {"location":"Field A","id":"7","fid": "3"}.
										String requestparameters="{\"location\":\""+vd.getInputValue()+"\",\"id\":\""+row.getId()+"\",\"fid\": \""+row.getFarmer_id()+"\"}";
										PostRequest postRequest = new PostRequest(ListAdapterDemo.this);
										postRequest.Request("demo/farmermarklocation", row.getId(), requestparameters);
										 vd.cancel();
									}
								}
							}
						}
					});
				}else{
					vd = new VertexDilog(activity);
				    vd.set("GPS Error Alert!",  "Try again in a few minutes");
				    vd.setPositiveShow(false);
					vd.setNegativeCaption("Ok");
					vd.show();
				}
			    vd.show();
			
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Editing needs a stored location or a cached mark request; the row's fields go to
				// the edit screen as extras.
				if((row.getLat() != null && row.getLng() != null) || locationRequest.getId()>0){
					Intent edit = new Intent(activity, development_host_update.class);
						   edit.putExtra("id",row.getId());
						   edit.putExtra("type",row.getFarmer_type());
						   edit.putExtra("name",row.getFarmer_name());
						   edit.putExtra("address",row.getFarmer_address());
						   edit.putExtra("phone",row.getFarmer_phone());
						   edit.putExtra("crop",row.getCrop());
						   edit.putExtra("ca",row.getCrop_acreage());
						   edit.putExtra("ta",row.getTotal_acreage());
					activity.startActivity(edit);
				}else{
					 GlobalInstance.getInstance().ShowMessage("Alert", "Set your demo location first.", activity);
				}
			}
		});
		
		
		 // The row stays in getCount but is collapsed with GONE once a close request for its id is
		 // cached; it is set back to VISIBLE otherwise, so recycled views do not stay hidden.
		 Request dRequest = GlobalInstance.getInstance().getCache().getRequest("demo/close",String.valueOf(row.getId()));
	     if(dRequest.getId()>0)
	    	    vi.setVisibility(View.GONE);
	     else
	    	    vi.setVisibility(View.VISIBLE);
	     return vi;
  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.CustomView(position, convertView, parent);
	}

	/**
	 * Bitmap results are ignored by this adapter.
	 */
	@Override
	public void onTaskComplete(Bitmap bm) {
	}

	@Override
	public void onTaskComplete(String results) {

		// Replies without "@@@" show nothing. With limit -1 the split keeps empty pieces, so
		// "Error@@@Bad" gives title "Error" and message "Bad", while "A@@@B@@@C" gives "A" and "B"
		// and drops "C".
		if(results.contains("@@@")){
            String message=GlobalInstance.getInstance().getContext().getResources().getString(R.string.server_not_response_message);
            String title="FAS";
            if(results.contains("@@@")){
                String[] resp = results.split("@@@", -1);
                title   = resp[0];
                message = resp[1];
            }
			// Uses the global context rather than the adapter's activity. The cast throws if that
			// context is not an Activity.
			// The reply arrives on OkHttp's thread, so the dialog is shown on the UI thread.
			final Activity activity = (Activity) GlobalInstance.getInstance().getContext() ;
			// Final copies let the Runnable read the title and message.
			final String t = title, m = message;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					GlobalInstance.getInstance().ShowMessage(t,m,activity);
				}
			});
		}

	}

}
