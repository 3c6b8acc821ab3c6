/*
 * Shows one survey with its title, description and an input form for its parameters. The survey id
 * comes from the "surveyId" extra, and the cached "survey/list" response is parsed again to find
 * the survey whose id matches as text. On a match the survey container is shown, CurrentSurvey is
 * set and DrawView builds the form inside the parameter container, with this activity as its
 * listener. Without a match the container stays hidden and no form is built. The form reports back
 * through onTaskComplete, where "backpage" closes the screen and any other result resets the form.
 */
package com.bribero.pakistan.ffa.survey;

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

import java.util.List;

public class customize_survey_detail extends Activity implements AsyncTaskListener
{
	/**
	 * Set only when a matching survey is found; DrawView reads its id, so it must be assigned
	 * before DrawView runs.
	 */
	private com.bribero.pakistan.ffa.objects.objSurveys.objSurveyValue CurrentSurvey;
	private LinearLayout SurveyParamContainer;
	/**
	 * Built in DrawView; onTaskComplete calls Reset on it for every result other than "backpage".
	 */
	private CustomerFormGeneratorFactory form;
	
	@Override
	protected void onResume()
	{
		GlobalInstance.getInstance().setContext(this); 
		super.onResume();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this); 
		setContentView(R.layout.surveys_detail);
			
		// Please Set Last Time Stemp of pull in DB ---------------------------
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0L, false);
		// --------------------------------------------------------------------
		
		Button bkbtn = (Button)findViewById(R.id.action_bar_logo);
		bkbtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v){  onBackPressed();	}                                                                                     
		});
		
		RequestLogic Request;
		LinearLayout SurveyContainer =  (LinearLayout)findViewById(R.id.SurveyContainer);
		SurveyParamContainer =  (LinearLayout)findViewById(R.id.SurveyParamContainer);
		// Hidden until the loop below finds the requested survey, so an unknown id leaves a blank
		// screen.
		SurveyContainer.setVisibility(View.GONE);
		// ---------------------------------------------
		Bundle extras = getIntent().getExtras();
        // Stays empty when the intent carries no extras, so no survey id can match it.
        String surveyId = "";
        if(extras != null) {
                surveyId = extras.getString("surveyId");
        } 
        
        // --------------------------------------------------------
		Response dbResponse = GlobalInstance.getInstance().getCache().getResponse("survey/list");		
		// When the cached row's id is not positive, the empty JSON object is parsed instead of
		// stored bytes.
		String JsonResponse = "{}";
		if(dbResponse.getId() > 0) JsonResponse = new String(dbResponse.getObject());		
		Request = new RequestLogic("survey/list", this, JsonResponse);
			com.bribero.pakistan.ffa.objects.objSurveys SurveysList = Request.getSurveys();
		// Called again, now with the cache row's creation time and true, once the survey list has
		// been read.
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, dbResponse.getCreate_on(), true);
		// --------------------------------------------------------
        
		for(com.bribero.pakistan.ffa.objects.objSurveys.objSurveyValue SurveysItem : SurveysList.getSurveys()){
			// Ids are compared as strings because the extra holds the text the list row displayed;
			// the first match wins and the loop stops.
			if(surveyId.equals(String.valueOf(SurveysItem.getId()))){
				CurrentSurvey = SurveysItem;
				SurveyContainer.setVisibility(View.VISIBLE);
			
				TextView title =  (TextView)findViewById(R.id.txt_survey_title);
				TextView description =  (TextView)findViewById(R.id.txt_survey_description);
				// -------------------------------------------------
				title.setText(SurveysItem.getTitle());
				description.setText(SurveysItem.getDescription());
				// -------------------------------------------------
				DrawView(SurveysItem.getParam());
				// -------------------------------------------------
				break;
			}
		}
	}
	
	protected void DrawView(List<objSurveys.ObjSurveyParamValue> Params){
		// Passes this activity as the listener, so results from the generated form arrive in
		// onTaskComplete.
		form = new CustomerFormGeneratorFactory(CurrentSurvey.getId(), SurveyParamContainer, Params, this, this);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after super so these animations replace the default transition of the finishing
		// activity.
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	@Override
	public void onTaskComplete(String result) 
	{
		// "backpage" closes this screen and any other result clears the form, both on the UI
		// thread, since the callback may arrive from another thread.
		if(result.equals("backpage")){
			this.runOnUiThread(new Runnable() 
			{
			  public void run() {
				onBackPressed();
			  }
			});
		} else {
			this.runOnUiThread(new Runnable() 
			{
			  public void run() {
				form.Reset();
			  }
			  
			});
		}
	}

	@Override
	public void onTaskComplete(Bitmap bitmap) {}
}
