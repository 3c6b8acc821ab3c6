/*
 * Shows one technical survey of a demo as an editable form. onCreate reads the survey id, demo id
 * and type from the intent and repeats the cached "demo/list" lookup to find the open demo. It
 * then scans that demo's technical items for the one whose id, as a string, equals the survey id.
 * A match fills the title and description, reveals the survey container and passes the item's
 * params to CustomerFormGeneratorFactory in DrawView. onTaskComplete either leaves the screen on
 * "backpage" or resets that form.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.CustomerFormGeneratorFactory;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objSurveys;

import java.util.ArrayList;
import java.util.List;

public class development_technical_data_detail extends Activity implements AsyncTaskListener{
	
	private CustomerFormGeneratorFactory form;
	private LinearLayout ParamContainer;
	private ObjDemoField.objDemoValue CurrentDemo;
	/**
	 * The matched survey item; DrawView reads its id, so it must be set before DrawView runs.
	 */
	private objSurveys.objSurveyValue CurrentObject;
	private String itemId;
	private String type;
	private String demoId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GlobalInstance.getInstance().setContext(this);
		
		setContentView(R.layout.ffa_demo_technical_data_detail);
		
		final Button site = (Button) findViewById(R.id.action_bar_logo);
		
		//--- [define back button handler] ---------------------------//
		site.setOnClickListener(new View.OnClickListener(){	
			
			public void onClick(View v) {
				development_technical_data_detail.this.onBackPressed();
			}			
			});
		
		Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
        	itemId= extras.getString("surveyId");
        	demoId= extras.getString("demoId");
        	type= extras.getString("type");
	
        }
        
        LinearLayout SurveyContainer = (LinearLayout) findViewById(R.id.SurveyContainer);
        ParamContainer = (LinearLayout) findViewById(R.id.SurveyParamContainer);
        // Hidden until a matching survey is found, so an unknown survey id leaves the form area
        // empty.
        SurveyContainer.setVisibility(View.GONE);
       
        Response _res = GlobalInstance.getInstance().getCache().getResponse("demo/list");
        String json = "{}";
        
        // Falls back to "{}" when the cache holds no response with a positive id.
        if(_res.getId()>0){
         json = new String(_res.getObject());
        }
         RequestLogic logic = new RequestLogic(json);
         ObjDemoField demoList = logic.getDemoField();

         GlobalInstance.getInstance().setLastUpdateTimeStemp(this,_res.getCreate_on(),true);
         
         // The loop does not break, so the last open demo with a matching id wins.
         if(type.equals("open")){
            	for(ObjDemoField.objDemoValue demo:demoList.getOpen()){
            		if(demo.getId().equals(demoId)){
            			CurrentDemo = demo ;
            		}
            	}
            }  
       
        List<objSurveys.ObjSurveyParamValue> Param = new ArrayList<objSurveys.ObjSurveyParamValue>();
        if(CurrentDemo!=null){
	        for(objSurveys.objSurveyValue item:CurrentDemo.getTechnical()){
	        	
	        	// Item ids are turned into strings to compare with the extra; for example, item id
	        	// 12 matches the extra "12".
	        	if(itemId.equals(String.valueOf(item.getId()))){
	        	
	        		SurveyContainer.setVisibility(View.VISIBLE);
	        		
	        		this.CurrentObject          = item;
		        	TextView txtPageTitle       = (TextView)findViewById(R.id.txt_survey_title);
		        	TextView txtPageDescription = (TextView)findViewById(R.id.txt_survey_description);
	
		        	Param = item.getParam();
		        	
		        	String Title       = item.getTitle();
		        	String Description = item.getDescription();
		        	
		        	txtPageTitle.setText(Title);
		        	txtPageDescription.setText(Description);
		        	
		        	this.DrawView(Param);
		        	
		        	// Only the first matching survey is drawn.
		        	break;
	        	}
	        }
        }
		
	}
	
	protected void DrawView(List<objSurveys.ObjSurveyParamValue> Param){
		
		  // The activity is passed both as the context and as the AsyncTaskListener, together with
		  // the survey id, container, params and demo id.
		  this.form = new CustomerFormGeneratorFactory(this.CurrentObject.getId(),this.ParamContainer,Param,development_technical_data_detail.this,this, demoId);
	
	}
	
	public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	public void onTaskComplete(String result) {
		
		// The string "backpage" closes the screen; any other result clears the form for a new
		// entry.
		if(result.equals("backpage")){
			this.onBackPressed();
		}else{
			// The reply arrives on OkHttp's thread; the form is cleared on the UI thread.
			this.runOnUiThread(new Runnable() {
				public void run() {
					form.Reset();
				}
			});
		}
		
	}

	/**
	 * Bitmap results are ignored on this screen.
	 */
	public void onTaskComplete(Bitmap result) {
		
	}
}
