/*
 * Builds an input form at runtime inside the given container from a list of survey parameter rows,
 * then collects, checks and submits the answers. DrawView runs from the constructor and picks a
 * Draw* builder for each row by its type string. Each input builder records its controls in
 * ParaList under a type tag, and the submit handler and Reset read those tags back to know how to
 * get or clear each value. Submit checks that every recorded field is non-empty, asks for
 * confirmation, and posts a JSON payload. The listener passed in receives both the back action and
 * the post result.
 */
package com.bribero.pakistan.ffa.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.objects.objSurveys.ObjSurveyParamValue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerFormGeneratorFactory {
	
	private LinearLayout ParamContainer;
	private List<ObjSurveyParamValue> rows;
	private Activity ctx;
	private AsyncTaskListener respons;
	/**
	 * One entry per input row, in row order. Only the text, radio, checkbox and select builders
	 * add to it.
	 */
	private List<ParameterList> ParaList = new ArrayList<ParameterList>();
	private String CurrentFormId;
	/**
	 * When set, submissions go to the demo category with this value as the record id.
	 */
	private String demoId = null;
	
	public CustomerFormGeneratorFactory(String fid, LinearLayout ParamCont, List<ObjSurveyParamValue> ParamsList, Activity _ctx, AsyncTaskListener _respons){
		// The fields must be assigned before DrawView, because the builders read ctx and
		// CurrentFormId.
		ParamContainer = ParamCont; rows = ParamsList; respons = _respons; ctx = _ctx; CurrentFormId = fid;
		DrawView();
	}
	
	public CustomerFormGeneratorFactory(String fid, LinearLayout ParamCont, List<ObjSurveyParamValue> ParamsList, Activity _ctx, AsyncTaskListener _respons, String demoId){
		this(fid, ParamCont, ParamsList, _ctx, _respons);
		// This is set after DrawView has already run. That works because demoId is read only
		// inside the submit click handler, after the view is built.
		this.demoId = demoId;
	}

	/**
	 * Links one form parameter (pid) to the controls that hold its answer. type is a tag that
	 * decides how the controls are read and reset: "TextView", "Spinner", "RadioGroup" or
	 * "CheckBox".
	 */
	public class ParameterList{
		private String fid = null;
		private String pid = null;
		private String type = null;
		private List<Object> objList = new ArrayList<Object>();
		ParameterList(String fid, String pid, String type){
			this.fid = fid; this.pid = pid; this.type = type;
		}
		public String getFid() {
			return fid;
		}
		public void AddObject(Object obj) {
			objList.add(obj);
		}
		public void setFid(String fid) {
			this.fid = fid;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public List<Object> getObjList() {
			return objList;
		}
		public void setObjList(List<Object> objList) {
			this.objList = objList;
		}
	}
	
	protected void DrawView() {
		// The container stays hidden while rows are added and is shown again at the end.
		ParamContainer.setVisibility(View.INVISIBLE);
		int ParameterRows = 0;

		for (ObjSurveyParamValue objParm : rows) {
			
			Boolean _require = false;
			// A non-numeric require value throws NumberFormatException. The flag only adds " *" to
			// the label; the submit check applies to every field either way.
			if(objParm.getRequire() != null && Integer.valueOf(objParm.getRequire()) == 1){
				_require = true;
			}
			
			// headings are not counted as input rows
			if(objParm.getType().equals("heading")){
				ParamContainer.addView(DrawHeading(objParm.getId(), objParm.getDescription()));
				continue;
			
			}else if(objParm.getType().equals("subheading")){
				ParamContainer.addView(DrawSubHeading(objParm.getId(), objParm.getDescription()));
				continue;
			
			}else if(objParm.getType().equals("text")){
				ParamContainer.addView(DrawTextColumn(objParm.getId(), objParm.getDescription(), _require));
			
			}else if(objParm.getType().equals("image")){
				// Image rows add an empty layout and count as an input row, but they contribute no
				// value to the submission.
				ParamContainer.addView(DrawImageColumn(objParm.getId(), objParm.getDescription()));
			
			}else if(objParm.getType().equals("radio")){
				// Options are separated by ";". For example, "Yes;No" gives two buttons, and
				// "A;B;" also gives two because split drops trailing empty strings.
				ParamContainer.addView(DrawRadioColumn(objParm.getId(), objParm.getDescription(), objParm.getOptions().split(";"), _require));
			
			}else if(objParm.getType().equals("checkbox")){
				ParamContainer.addView(DrawCheckBoxColumn(objParm.getId(), objParm.getDescription(), objParm.getOptions().split(";"), _require));
			
			}else if(objParm.getType().equals("select")){
				ParamContainer.addView(DrawSelectColumn(objParm.getId(), objParm.getDescription(), objParm.getOptions().split(";"), _require));
			
			}else { continue; }
			++ParameterRows;
		}
		
		// Back and Submit are added only when at least one input or image row was drawn. A form
		// made only of headings gets no buttons.
		if(ParameterRows > 0){
			
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The one params object is shared by both buttons, so they get equal weight in the
			// horizontal row.
			layoutParams.weight = 1.0f; layoutParams.setMargins(5, 5, 5, 5); 
			Button backButton = new Button(ctx); backButton.setText("Back"); backButton.setBackgroundResource(R.drawable.my_button_blue);
			backButton.setPadding(3, 20, 3, 20); backButton.setTextColor(Color.WHITE); backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); backButton.setLayoutParams(layoutParams);
			
			Button submitButton = new Button(ctx); submitButton.setText("Submit"); submitButton.setBackgroundResource(R.drawable.my_button_red);
			submitButton.setPadding(3, 20, 3, 20); submitButton.setTextColor(Color.WHITE); submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); submitButton.setLayoutParams(layoutParams);
			
			LinearLayout buttonContainer = new LinearLayout(ctx); buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			buttonContainer.addView(backButton); buttonContainer.addView(submitButton); ParamContainer.addView(buttonContainer);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View sender) {
					// The back action is reported through the same listener that later receives
					// the post result, told apart by the "backpage" string.
					respons.onTaskComplete("backpage");
				}
			});
			
			submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View sender) {

					Boolean Validate = true;
					HashMap<String, String> formPost = new HashMap<String, String>();

					// Reads each recorded field by its type tag. The lists are cast back to the
					// control type that the matching Draw* method stored.
					for (ParameterList p : ParaList){
						String valStr = "";
						if(p.getType().equals("TextView")){
							// Each text entry holds a single EditText, which is a TextView
							// subclass, so the cast works and the loop yields its one value.
							for(TextView tv : (List<TextView>) (List<?>) p.getObjList()) valStr = tv.getText().toString();
						}else if(p.getType().equals("Spinner")){
							// The spinner always has a selection when it has items, so this reads
							// the shown option text.
							for(Spinner spn : (List<Spinner>) (List<?>) p.getObjList()) valStr = spn.getSelectedItem().toString();
						}else if(p.getType().equals("RadioGroup")){
							for(RadioGroup rdogr : (List<RadioGroup>) (List<?>) p.getObjList()){
								// find the radiobutton by returned id
								int selectedId = rdogr.getCheckedRadioButtonId();
								// getCheckedRadioButtonId returns -1 when nothing is checked,
								// which leaves valStr empty and fails the check below.
								if(selectedId > 0){
									// The lookup stays inside this group, so a field elsewhere with
									// the same id is not found instead.
									RadioButton checkedButton = (RadioButton) rdogr.findViewById(selectedId);
									valStr = checkedButton.getText().toString();
								}
								
							}
						}else if(p.getType().equals("CheckBox")){
							for(CheckBox cb : (List<CheckBox>) (List<?>) p.getObjList()){
						        // Checked boxes are joined with a trailing ";". With options A, B
						        // and C where A and C are checked, the value is "A;C;".
						        if (cb.isChecked()) valStr += cb.getText().toString() + ";";
						    }
						}
						// Every field must have a non-blank value, whether or not it was marked
						// required. A single blank field blocks the whole submit.
						if(valStr.trim().length() <= 0){
							Validate = false;
						}
						// Keyed by parameter id, so if two rows share an id, the later row's value
						// replaces the earlier one.
						formPost.put(p.getPid(), valStr);
					}
					
					if(Validate){
						
						// If this check fails, the handler returns with no message and no dialog.
						if(!GlobalInstance.getInstance().GPS()){
							return;
						}
						
						String IndexItem = "[";
						// Entries follow HashMap iteration order, not form order. Values are
						// escaped with JSONObject.quote, but the ids are inserted as they are.
						for(String key : formPost.keySet()) {
							IndexItem += "{\"id\":\"" + key + "\",\"value\":" + JSONObject.quote(formPost.get(key)) + "},";
						}
						
						String TableId = ""; String DataTable = "ffa-general";
						if(demoId != null){
							TableId = demoId; DataTable = "ffa-demo";
						}
						// Drops the comma after the last entry. For form "7" with text row 12 =
						// "abc", json becomes
						// {"fid":"7","rid":"","category":"ffa-general","value":[{"id":"12","value":"abc"}]}.
						// A form with only image rows has no entries and no comma to drop.
						IndexItem = (formPost.isEmpty() ? IndexItem : IndexItem.substring(0, (IndexItem.length() - 1))) + "]";
						final String json = "{\"fid\":\""+ CurrentFormId +"\",\"rid\":\""+ TableId +"\",\"category\":\""+ DataTable +"\",\"value\":" + IndexItem + "}";
						
						// Nothing is sent until the user confirms in this dialog. The json string
						// is final so the inner listener can capture it.
						final VertexDilog vd = new VertexDilog(ctx);
						vd.set("Response", "Are you sure to submit?");
						vd.setIcon(R.drawable.icon_menu_development);
						vd.set(true, "Submit", new OnClickListener() {
			    	        @Override
			    	        public void onClick(View v) {
			    	        		
			    	        	// The request result is delivered to respons. The dialog closes
			    	        	// right after the request is started.
			    	        	new PostRequest(respons).Request("survey/submit", "", json);
			    	        	vd.cancel();
			    	        }
	    	        	});
						vd.show();
					}else{
						GlobalInstance.getInstance().ShowMessage("Alert !", "You have missed data entry", ctx);
					}
				}   
			});
		}
		ParamContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears each recorded control by its type tag. Headings and image rows have no entries, so
	 * they are untouched.
	 */
	public void Reset(){
		for (ParameterList p : ParaList){
			if(p.getType().equals("TextView")){
				for(TextView tv : (List<TextView>) (List<?>) p.getObjList()) tv.setText("");
			}else if(p.getType().equals("Spinner")){
				// Index 0 is the first option, so a cleared select still holds a value and still
				// passes the submit check.
				for(Spinner spn : (List<Spinner>) (List<?>) p.getObjList()) spn.setSelection(0);
			}else if(p.getType().equals("RadioGroup")){
				for(RadioGroup rdogr : (List<RadioGroup>) (List<?>) p.getObjList()) rdogr.clearCheck();
			}else if(p.getType().equals("CheckBox")){
				for(CheckBox cb : (List<CheckBox>) (List<?>) p.getObjList()) cb.setChecked(false);
			}
		}
	}

	private LinearLayout DrawHeading(String id, String description){
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		TextView txt = new TextView(ctx);
		// Headings are shown in upper case at 22sp. Subheadings below keep their text as given at
		// 18sp.
		txt.setText(description.toUpperCase());
		txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txt.setBackgroundColor(Color.GRAY);
		txt.setTextColor(Color.WHITE);
		txt.setPadding(5, 2, 5, 2);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		
		linearSubTemplate.addView(txt);
		return linearSubTemplate;
	}
	
	private LinearLayout DrawSubHeading(String id, String description){
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		TextView txt = new TextView(ctx);
		txt.setText(description);
		txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.BLACK);
		txt.setBackgroundColor(Color.GRAY);
		txt.setPadding(5, 2, 5, 2);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		linearSubTemplate.addView(txt);
		
		return linearSubTemplate;
	}
	
	private LinearLayout DrawTextColumn(String id, String description, Boolean _require){
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		// The row id becomes the view id, so a non-numeric id throws NumberFormatException here.
		int viewId = Integer.valueOf(id);
		// The RadioGroup is used only as an indented vertical wrapper, with a 35 left margin,
		// around the EditText.
		RadioGroup radioGrp = new RadioGroup(ctx);
		
		String ck = "";
		if(_require){
			ck = " *";
		}
		
		TextView txt = new TextView(ctx);
		txt.setText(description + ck);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.BLACK);
		txt.setPadding(3, 1, 3, 1);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearSubTemplate.addView(txt);
		
		EditText opt = new EditText(ctx);
		opt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		opt.setBackgroundResource(R.drawable.textview_shape_small);
		opt.setId(viewId); opt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		opt.setPadding(10, 15, 10, 15); opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		opt.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
		
		radioGrp.addView(opt);
		radioGrp.setOrientation(RadioGroup.VERTICAL);
		radioGrp.setPadding(2, 2, 2, 2);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(35, 2, 2, 5);
        radioGrp.setLayoutParams(params);
        
        // The tag is "TextView" even though the control is an EditText; the submit handler and
        // Reset match on this exact string.
        ParameterList _pId = new ParameterList(CurrentFormId, String.valueOf(id), "TextView");
        _pId.AddObject(opt);
        ParaList.add(_pId);
        
 		linearSubTemplate.addView(radioGrp);
		return linearSubTemplate;
	}
	
	private LinearLayout DrawImageColumn(String id, String description){
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		// Returns an empty layout with no controls and no ParaList entry.
		return linearSubTemplate;
	}
	
	private LinearLayout DrawRadioColumn(String id, String description, String options[], Boolean _require){
		
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		RadioGroup radioGrp = new RadioGroup(ctx);
		
		String ck = "";
		if(_require){
			ck = " *";
		}
		
		TextView txt = new TextView(ctx);
		txt.setText(description + ck);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.BLACK);
		txt.setPadding(3, 1, 3, 1);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearSubTemplate.addView(txt);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        
		// Buttons are added without explicit ids. The group's checked id is resolved back to a
		// button within the group in the submit handler.
		for (String s : options){
			// Each option's text becomes the submitted value when that button is checked.
			RadioButton opt = new RadioButton(ctx); opt.setText(s); opt.setChecked(false);
			opt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			opt.setTextColor(Color.GRAY); opt.setPadding(30, 0, 0, 0);
			opt.setLayoutParams(params); opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			radioGrp.addView(opt);
		}
		
		radioGrp.setOrientation(RadioGroup.VERTICAL);
		radioGrp.setPadding(2, 2, 2, 2);
		LayoutParams myparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		myparams.setMargins(35, 2, 2, 5);
		radioGrp.setLayoutParams(myparams);
		
		ParameterList _pId = new ParameterList(CurrentFormId, String.valueOf(id), "RadioGroup");
		_pId.AddObject(radioGrp);
		ParaList.add(_pId);
		linearSubTemplate.addView(radioGrp);
		return linearSubTemplate;
	}
	
	private LinearLayout DrawCheckBoxColumn(String id, String description, String options[], Boolean _require){
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		RadioGroup radioGrp = new RadioGroup(ctx);
		

		String ck = "";
		if(_require){
			ck = " *";
		}
		
		TextView txt = new TextView(ctx);
		txt.setText(description + ck);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.BLACK);
		txt.setPadding(3, 1, 3, 1);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearSubTemplate.addView(txt);
		
		// One entry collects every checkbox of the row, so all of them feed a single joined value.
		ParameterList _pId = new ParameterList(CurrentFormId, String.valueOf(id), "CheckBox");
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        
		for (String s : options){
			CheckBox opt = new CheckBox(ctx);  opt.setText(s);
			opt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			opt.setTextColor(Color.GRAY); opt.setPadding(30, 0, 0, 0);
			opt.setLayoutParams(params); opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			_pId.AddObject(opt);
			
			radioGrp.addView(opt);
		}
		
		radioGrp.setOrientation(RadioGroup.VERTICAL);
		radioGrp.setPadding(2, 2, 2, 2);
		LayoutParams myparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		myparams.setMargins(35, 2, 2, 5);
		radioGrp.setLayoutParams(myparams);
		
		ParaList.add(_pId);
		
		linearSubTemplate.addView(radioGrp);
		return linearSubTemplate;
	}
	
	private LinearLayout DrawSelectColumn(String id, String description, String[] options, Boolean _require){
		
		LinearLayout linearSubTemplate = new LinearLayout(ctx);
		linearSubTemplate.setOrientation(LinearLayout.VERTICAL);
		
		// As with text rows, the row id must parse as an integer to become the spinner's view id.
		int viewId = Integer.valueOf(id);
		RadioGroup radioGrp = new RadioGroup(ctx);
		
		String ck = "";
		if(_require){
			ck = " *";
		}
		
		TextView txt = new TextView(ctx);
		txt.setText(description + ck);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txt.setTextColor(Color.BLACK);
		txt.setPadding(3, 1, 3, 1);
		txt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		linearSubTemplate.addView(txt);
		
		Spinner opt = new Spinner(ctx);  
		opt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		opt.setId(viewId); opt.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		opt.setPadding(5, 5, 5, 5);
		
		// The adapter shows the option strings as they are. An empty options string splits to a
		// single "" item, which then fails the blank check.
		ArrayAdapter adapter = new ArrayAdapter(ctx, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		opt.setAdapter(adapter);
		
		radioGrp.addView(opt);
		radioGrp.setOrientation(RadioGroup.VERTICAL);
		radioGrp.setPadding(5, 2, 5, 2);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(35, 2, 2, 5);
        radioGrp.setLayoutParams(params);
 		linearSubTemplate.addView(radioGrp);
 		
 		ParameterList _pId = new ParameterList(CurrentFormId, String.valueOf(id), "Spinner");
		_pId.AddObject(opt);
		ParaList.add(_pId);
 		
		return linearSubTemplate;
	}
}
