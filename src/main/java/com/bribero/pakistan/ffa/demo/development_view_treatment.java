/*
 * Lists the treatments of one demo. onCreate reads the demo id and type from the intent, rebuilds
 * the demo list from the cached "demo/list" response and keeps the matching open demo. DrawView
 * passes that demo's treatment list to a ListAdapterDemoSample through setTreatment. The list is
 * built only in onCreate, with no redraw on resume.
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
 * @name : development_view_treatment
 * @desc : Class for showing the treatments of the selected demo
 */
public class development_view_treatment extends Activity {

	private String id = "";
	private String type = "";
	private ListView ItemList;
	private ListAdapterDemoSample ItemAdapter;
	/**
	 * Stays null when no open demo has the requested id, and then no list is drawn.
	 */
	private ObjDemoField.objDemoValue CurrentDemo = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_demo_view_treatment);
		
		Button site = (Button) findViewById(R.id.action_bar_logo);
		
		//--- [define back button handlers] ---------------------------//
		site.setOnClickListener(new View.OnClickListener(){	
			
			public void onClick(View v) {
				development_view_treatment.this.onBackPressed();
			}			
			});		
		
        Button breadcrump_back = (Button) findViewById(R.id.btn_back);
 		breadcrump_back.setOnClickListener(new View.OnClickListener(){	
 			public void onClick(View v) {
 					development_view_treatment.this.onBackPressed();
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
        
         if(CurrentDemo!=null){
         	DrawView();
         }
	}

	protected void DrawView(){
        
		ItemList  = (ListView) findViewById(R.id.list);
		ItemAdapter = new ListAdapterDemoSample(this);	
		// Only the treatment list is set on this adapter, unlike the suggestion screen.
		ItemAdapter.setTreatment(CurrentDemo.getTreatment());
		
		ItemList.setAdapter(ItemAdapter);			
	}
	
	public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}	
}
