/*
 * Binds survey values to rows of a list or a drop-down, since getView and getDropDownView both
 * delegate to CustomView. CustomView reuses the recycled row or inflates the survey row layout. It
 * then fills the id, title, description, opening and closing dates, a creator line and two
 * response figures from one survey value. The creator is looked up through GlobalInstance by the
 * survey's created-by id and shown as coloured HTML. An adapter built with ViaDemo set to true
 * hides each row's picture and dates boxes.
 */
package com.bribero.pakistan.ffa.survey;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objSurveys;
import com.bribero.pakistan.ffa.objects.objUserValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapterSurvey extends BaseAdapter
{
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list and sees later
	 * changes made to it.
	 */
	private List<objSurveys.objSurveyValue> Items = new ArrayList<objSurveys.objSurveyValue>();
	private LayoutInflater inflater = null;
	/**
	 * Stays false for the two-argument constructor; it is fixed for the adapter's lifetime, so
	 * every row is treated the same.
	 */
	private Boolean ViaDemo  = false;
	
	public ListAdapterSurvey(Activity activity, List<objSurveys.objSurveyValue> Items)
	{
		this.Items = Items;
		// ==========================================================
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ListAdapterSurvey(Activity activity, List<objSurveys.objSurveyValue> Items, Boolean ViaDemo)
	{
		this.Items = Items;
		this.ViaDemo = ViaDemo;
		// ==========================================================
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {return this.Items.size();}
	
	/**
	 * Returns the position itself, not the survey value; code that needs the survey must index
	 * Items with it.
	 */
	public Object getItem(int position) {return position;}
	
	public long getItemId(int position) {return position;}
	
	public View getView(int position, View convertView, ViewGroup parent) {return CustomView(position, convertView, parent);}
	
	public View getDropDownView(int position, View convertView, ViewGroup parent){return CustomView(position, convertView, parent);}

	public View CustomView(int position, View convertView, ViewGroup parent)
	{		
		View v = convertView;
		// A recycled row keeps the text of its previous position, so every text field below is set
		// again on each call.
		if(v == null) v = inflater.inflate(R.layout.survey_list_item, null);
			
			objSurveys.objSurveyValue Item = Items.get(position);
			// ---------------------------------
			TextView SurveyId = (TextView)v.findViewById(R.id.surveyId);
			TextView Title = (TextView)v.findViewById(R.id.title);
			TextView Description = (TextView)v.findViewById(R.id.description);
			TextView opening_date = (TextView)v.findViewById(R.id.opening_date);
			TextView closing_date = (TextView)v.findViewById(R.id.closing_date);
			// ---------------------------------
			RelativeLayout PicBox = (RelativeLayout)v.findViewById(R.id.pic_box);
			LinearLayout DatesBox = (LinearLayout)v.findViewById(R.id.dates_box);
			// ---------------------------------
			TextView respons = (TextView)v.findViewById(R.id.survey_respons);
			TextView yourRespons = (TextView)v.findViewById(R.id.survey_your_respons);
			TextView create_by = (TextView)v.findViewById(R.id.create_by);
						
			// Opening and closing times arrive as strings of seconds since the epoch and are
			// scaled to milliseconds, e.g. "1400000000" becomes 1400000000000 ms; non-numeric text
			// makes Long.valueOf throw.
			Date OpenDate = new Date(Long.valueOf(Item.getAssign_on()) * 1000L);
			Date CloseDate = new Date(Long.valueOf(Item.getClose_on()) * 1000L);
			
			// Formats each date as day-month-year with dashes, e.g. 05-03-2014.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			// ---------------------------------
			objUserValue creator = GlobalInstance.getInstance().getUsersById(Integer.parseInt(Item.getCreated_by()));
			Spanned html = Html.fromHtml("<i>By: " + creator.getName() + " <font color=#DD003B>" + creator.getDesignation() + "</font> (<font color=#03BC00>" + creator.getTeam() + "</font>)</i>");
			// ---------------------------------
			SurveyId.setText(String.valueOf(Item.getId()));
			Title.setText(Item.getTitle());
			Description.setText(Item.getDescription());
			opening_date.setText("Opening:" + formatter.format(OpenDate));
			closing_date.setText("Closing:" + formatter.format(CloseDate));
			create_by.setText(html);
			// ---------------------------------
			String[] Data = Item.getResponses().split(" | ");
			if(Data.length > 2){
				yourRespons.setText(Data[0].trim());
				respons.setText(Data[2].trim());
			} else {
				// With fewer than three pieces both figures are cleared, so a recycled row never
				// shows another survey's counts.
				yourRespons.setText("");
				respons.setText("");	
			}
			
			if(ViaDemo){
				PicBox.setVisibility(View.GONE);
				DatesBox.setVisibility(View.GONE);
			}
		
		return v;
	}
}
