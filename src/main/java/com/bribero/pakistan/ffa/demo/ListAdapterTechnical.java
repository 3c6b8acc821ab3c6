/*
 * Binds survey rows to list items, and getView and getDropDownView return the same view. Each bind
 * fills the id, title and description, opening and closing dates converted from Unix seconds, and
 * the creator's name, designation and team from a user lookup. It also fills two response counts
 * cut from the row's responses string.
 */
package com.bribero.pakistan.ffa.demo;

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

public class ListAdapterTechnical extends BaseAdapter {

    /**
     * Static, so the most recently constructed adapter's inflater serves all instances.
     */
    private static LayoutInflater inflater = null;
    private List<objSurveys.objSurveyValue> Items = new ArrayList<objSurveys.objSurveyValue>();

    public ListAdapterTechnical(Activity a, List<objSurveys.objSurveyValue> d) {
        Items = d;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Builds the same state as the two-argument constructor; the small flag does not change the
     * result.
     */
    public ListAdapterTechnical(Activity a, List<objSurveys.objSurveyValue> d, Boolean small) {
        Items = d;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * The list passed in must be non-null.
     */
    public int getCount() {
            return Items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View CustomView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.ffa_demo_techincal_list_item, null);
        objSurveys.objSurveyValue row = Items.get(position);
        TextView surveyId = (TextView) vi.findViewById(R.id.surveyId);
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView description = (TextView) vi.findViewById(R.id.description);
        TextView opdate = (TextView) vi.findViewById(R.id.opening_date);
        TextView cdate = (TextView) vi.findViewById(R.id.closing_date);
        RelativeLayout pic_box=(RelativeLayout) vi.findViewById(R.id.pic_box);
        LinearLayout dates_box=(LinearLayout) vi.findViewById(R.id.dates_box);
        TextView survey_respons = (TextView) vi.findViewById(R.id.survey_respons);
        TextView your_respons = (TextView) vi.findViewById(R.id.survey_your_respons);
        TextView create_by = (TextView) vi.findViewById(R.id.create_by);
        // Times are stored in seconds and multiplied by 1000 for Date; a non-numeric value throws
        // NumberFormatException.
        Date odate = new Date(Long.valueOf(row.getAssign_on()) * 1000);
        Date cldate = new Date(Long.valueOf(row.getClose_on()) * 1000);
        SimpleDateFormat UnixDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // The creator id is parsed with parseInt, so it must be numeric.
        objUserValue user = GlobalInstance.getInstance().getUsersById(Integer.parseInt(row.getCreated_by()));
        Spanned ReporterInfo = Html.fromHtml("<i>By: " + user.getName() + " <font color=#DD003B>" + user.getDesignation() + "</font> (<font color=#03BC00>" + user.getTeam() + "</font>)</i>");
        surveyId.setText(String.valueOf(row.getId()));
        title.setText(row.getTitle());
        description.setText(row.getDescription());
        opdate.setText("Opening:" + UnixDateFormat.format(odate));
        cdate.setText("Closing:" + UnixDateFormat.format(cldate));
        create_by.setText(ReporterInfo);
        // split takes a regex, and " | " means one space or one space, so it splits at every
        // single space: "3 | 10" gives ["3", "|", "10"], so [0] is "3" and [2] is "10".
        String[] srespons = row.getResponses().split(" | ");
        if(srespons.length>2) {
            your_respons.setText(srespons[0].trim());
            survey_respons.setText(srespons[2].trim());
        }
        else{
            your_respons.setText("");
            survey_respons.setText("");
        }
        // dates_box is hidden on every bind.
        dates_box.setVisibility(View.GONE);
        return vi;
     }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.CustomView(position, convertView, parent);
    }
    /**
     * The drop-down list uses the same row layout and binding as the main list.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return this.CustomView(position, convertView, parent);
    }
}
