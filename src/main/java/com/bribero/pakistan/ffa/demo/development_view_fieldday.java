/*
 * Lists the field days of one demo. onCreate takes the demo id and type from the intent, rebuilds
 * the demo list from the cached "demo/list" response and picks the matching open demo. DrawView
 * then binds that demo's field-day list to a ListAdapterDemoFieldDay. onResume redraws under the
 * same guard, so the list is rebuilt each time the screen comes back to the front.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.RequestLogic;

/**
 * @name : development_view_fieldday
 * @desc : Class for showing the field days of the selected demo
 */
public class development_view_fieldday extends Activity {

	private String id = "";
	private String type = "";
	private ListView ItemList;
	private ListAdapterDemoFieldDay ItemAdapter;
	/**
	 * Stays null when no open demo matches the id; both draw paths then do nothing.
	 */
	private ObjDemoField.objDemoValue CurrentDemo = null;
	
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
	    super.onResume();
	    // Both checks are needed: DrawView reads the field-day list of CurrentDemo directly.
	    if(CurrentDemo!=null && CurrentDemo.getFieldday()!=null){
	    	DrawView();
	    }
	  }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_demo_view_fieldday);
		
		Button site = (Button) findViewById(R.id.action_bar_logo);
		
		//--- [define back button handler] ---------------------------//
		site.setOnClickListener(new View.OnClickListener(){	
			
			public void onClick(View v) {
				development_view_fieldday.this.onBackPressed();
			}			
			});		
		
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	id= extras.getString("demoId");
        	type= extras.getString("type");
        }

        Response _res = GlobalInstance.getInstance().getCache().getResponse("demo/list");
        
        String json = "{}";
        
        // Without a cached response that has a positive id, the parser gets "{}".
        if(_res.getId()>0){
         json = new String(_res.getObject());
        }
         RequestLogic logic = new RequestLogic(json);
         ObjDemoField demoList = logic.getDemoField();
         
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,_res.getCreate_on(),true);
         
         // Only open demos are searched, and with duplicate ids the last match wins.
         if(type.equals("open")){
         	for(ObjDemoField.objDemoValue demo:demoList.getOpen()){
         		
        		if(demo.getId().equals(id)){
        			CurrentDemo = demo ;
        		}
         	}
         }
        
         Button breadcrump_back = (Button) findViewById(R.id.btn_back);
   		breadcrump_back.setOnClickListener(new View.OnClickListener(){	
   			public void onClick(View v) {
   					development_view_fieldday.this.onBackPressed();
   				}
   			});
   		
        if(CurrentDemo!=null && CurrentDemo.getFieldday()!=null){
        	DrawView();
        }
	}

	protected void DrawView(){
        
		ItemList  = (ListView) findViewById(R.id.list);
		// A new adapter replaces the previous one on every draw.
		ItemAdapter = new ListAdapterDemoFieldDay(this,CurrentDemo.getFieldday());			
		ItemList.setAdapter(ItemAdapter);
	}
	
	/**
	 * Plays the app's enter/leave animation after the default back handling.
	 */
	public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}	
}
