/*
 * Fills the home screen grid with one small pie chart per BSA statistics entry of the current
 * user, comparing daily visits done with visits required. The list is read once in the
 * constructor, so newer data needs a new adapter, which HomeActivity builds on each redraw.
 * getView fills in the name and a "done/required=percent%" label, then hands two values to
 * addData, which draws them as visited and remaining slices.
 */
package com.bribero.pakistan.ffa.ffa;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.objects.BSA_Statistics;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChartAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the view most recently returned by getView; each call overwrites it.
     */
    private View vi;
    /**
     * Taken from the current user's stats at construction, so getStats() must be non-null when the
     * adapter is built.
     */
    private List<BSA_Statistics> statistics;
    /**
     * The constructor sets it to the inflater of this adapter's context.
     */
    private LayoutInflater inflater = null;


    public PieChartAdapter(Context context) {
        this.context = context;
        statistics = GlobalInstance.getInstance().getCurrentUser().getStats().getBsa_statistics();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return statistics.size();
    }

    @Override
    public Object getItem(int i) {
        return statistics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the recycled row when the grid supplies one; otherwise inflates piechart_item.
        if (view == null)
            vi = inflater.inflate(R.layout.piechart_item, null);
        else
            vi = view;
        PieChart pieChart = (PieChart) vi.findViewById(R.id.chart);
        TextView name = (TextView) vi.findViewById(R.id.name);
        TextView count = (TextView) vi.findViewById(R.id.count);

        float mult = 100;
        // Counts are parsed from strings; Float.valueOf throws NumberFormatException on a
        // non-numeric value.
        float requiredVisits = Float.valueOf(statistics.get(i).getDaily_required_fas());
        float currentVisit = Float.valueOf(statistics.get(i).getDaily_fas_done());
        // Example: 6 required and 4 done gives 66.67, shown as "4/6=67%". The slices drawn are 4
        // visited and 2 remaining. With none required the percentage shows as 0.
        float percentage = requiredVisits > 0 ? (currentVisit / requiredVisits) * mult : 0;

        // The second slice is the remaining count, so both slices together equal the required
        // number; once more are visited than required nothing remains.
        float split = Math.max(0, requiredVisits - currentVisit);
        name.setText(statistics.get(i).getName());
        count.setText(statistics.get(i).getDaily_fas_done() + "/" + statistics.get(i).getDaily_required_fas() + "=" + String.format("%.0f", percentage) + "%");

        float[] d = new float[2];
        d[0] = currentVisit;
        d[1] = split;
        // Slice order matches the color order in addData: visited first, remaining second.
        addData(pieChart, new String[]{"Visited", "Required"}, d);

        return vi;
    }

    /**
     * Sets up the chart as a static, untouchable two-color pie with no hole, legend or value text,
     * then sets the data and redraws it.
     */
    private void addData(PieChart pieChart, String[] labels, float[] d) {

        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotation(0);
        pieChart.setRotationEnabled(false);
        Legend l = pieChart.getLegend();

        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(0);
        l.setYEntrySpace(0);

        pieChart.setTouchEnabled(false);


        ArrayList<com.github.mikephil.charting.data.Entry> yVals1 = new ArrayList<com.github.mikephil.charting.data.Entry>();

        // Each value becomes an Entry whose x index is its position: 0 for visited and 1 for
        // remaining.
        for (int i = 0; i < d.length; i++)
            yVals1.add(new com.github.mikephil.charting.data.Entry(d[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < labels.length; i++)
            xVals.add(labels[i]);

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2);
        dataSet.setSelectionShift(3);

        // visited and remaining slice colors

        ArrayList<Integer> colors = new ArrayList<Integer>();


        // Blue for the first slice (visited) and green for the second (remaining).
        colors.add(android.graphics.Color.rgb(36, 88, 143));

        colors.add(android.graphics.Color.rgb(73, 154, 67));


        dataSet.setColors(colors);

        // instantiate pie data object now

        PieData data = new PieData();
        data.addDataSet(dataSet);

        // A text size of 0 hides the numbers on the slices.
        data.setValueTextSize(0f);
        pieChart.setDescription("");
        data.setValueTextColor(Color.WHITE);

        // undo all highlights
        pieChart.highlightValue(null);

        // update pie chart
        pieChart.setData(data);
        // Forces a reused chart view to redraw with the new data.
        pieChart.invalidate();


    }
}
