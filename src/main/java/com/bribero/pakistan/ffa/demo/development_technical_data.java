/*
 * Shows the technical survey forms of one demo as a list and opens a detail screen for the tapped
 * form. onCreate reads the demo id and type from the intent, rebuilds the demo list from the
 * cached "demo/list" response and keeps the matching open demo in CurrentDemo. DrawView binds that
 * demo's technical items to the list. Each click forwards the row's survey id with the same demo
 * id and type, so development_technical_data_detail can repeat the lookup.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.RequestLogic;

/**
 * @name : development_technical_data
 * @desc : Class for select the demo survey form
 */
public class development_technical_data extends Activity {

	/**
	 * Empty defaults stay when the intent has no extras; type is then not "open", so no demo is
	 * searched and nothing is drawn.
	 */
	private String id = "";
	private String type = "";
	private ListView ItemList;
	private ListAdapterTechnical ItemAdapter;
	/**
	 * Stays null when no open demo has the requested id, and every draw is then skipped.
	 */
	private ObjDemoField.objDemoValue CurrentDemo;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.ffa_demo_technical_data_form);
		
		Button site = (Button) findViewById(R.id.action_bar_logo);
		Button back = (Button) findViewById(R.id.btn_back);
		
		//--- [define back button handlers] ---------------------------//
		site.setOnClickListener(new View.OnClickListener(){	
			
			public void onClick(View v) {
				development_technical_data.this.onBackPressed();
			}			
			});		
		
		back.setOnClickListener(new View.OnClickListener(){	
			
			public void onClick(View v) {
				development_technical_data.this.onBackPressed();
			}			
			});		
		
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	id= extras.getString("demoId");
        	type= extras.getString("type");
        }
        
        // Only a cached response with a positive id is read; otherwise the parser gets "{}".
        Response _res = GlobalInstance.getInstance().getCache().getResponse("demo/list");
        String json = "{}";
        
        if(_res.getId()>0){
         json = new String(_res.getObject());
        }
         RequestLogic logic = new RequestLogic(json);
         ObjDemoField demoList = logic.getDemoField();
         
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,_res.getCreate_on(),true);
         
        // Only open demos are searched, and the loop does not stop at a match, so with duplicate
        // ids the last one wins.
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
		ItemAdapter = new ListAdapterTechnical(this,CurrentDemo.getTechnical(),true);			
		ItemList.setAdapter(ItemAdapter);
		ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{ 
		       @Override 
		       public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		       { 		    	        			   
		    	   // The survey id comes from the tapped row's own view, not from the adapter
		    	   // position.
		    	   TextView surveyId = (TextView) v.findViewById(R.id.surveyId); 
		    	  	    	   
		    	   Intent intent = new Intent(development_technical_data.this,  development_technical_data_detail.class);
		    	   intent.putExtra("surveyId",surveyId.getText().toString());
		    	   intent.putExtra("demoId",development_technical_data.this.id);
		    	   intent.putExtra("type",development_technical_data.this.type);
		    	   
		           startActivity(intent);
		           overridePendingTransition(0,0);
		       } 
		}); 
	}
	
	protected void onResume() {
		GlobalInstance.getInstance().setContext(this);
	    super.onResume();
	    // Android calls onResume right after onCreate, so on first launch the list is built twice.
	    if(CurrentDemo!=null){
	    	DrawView();
	    }
	}
	
	public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}	
}
