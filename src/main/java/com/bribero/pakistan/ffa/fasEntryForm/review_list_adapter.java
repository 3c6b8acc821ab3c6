/*
 * Lists review entries for one week and weekday, and lets the user delete a farmer or rewrite the
 * farmer's crop split, week and day. getView shows the farmer block only for items whose numeric
 * day and week equal the filters given to the constructor; other rows stay in the list but
 * collapse to GONE. Delete and update each send a PostRequest with this adapter as listener, then
 * restart review_list and finish the current activity without waiting for the reply, which
 * onTaskComplete only logs. showCropChangeBox keeps its dialog views in instance fields that its
 * click handlers and isDuplicate read later, so only the most recently opened dialog's state is
 * held.
 */
package com.bribero.pakistan.ffa.fasEntryForm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs a list whose size is the item list's size and whose ids are the positions themselves.
 */
public class review_list_adapter extends BaseAdapter implements AsyncTaskListener {

    private Activity activity;
    /**
     * Static, so every instance shares one inflater; each constructor call replaces it with one
     * built from its own activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<review_List_Object.result_item> item;
    /**
     * adapter, textIn, spinner_in, container and multi_crops are set each time showCropChangeBox
     * runs and are read later by its add, update and duplicate logic; opening a second dialog
     * replaces the first dialog's references.
     */
    ArrayAdapter<String> adapter;
    AutoCompleteTextView textIn;
    List<EntryForm_Objects.multi_products> multi_crops;
    Spinner spinner_in;
    LinearLayout container;


    /**
     * Word suggestions given to textIn and to both fields of every crop row, the crop name field
     * included.
     */
    private static final String[] NUMBER = new String[]{"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};


    /**
     * Crop choices read from the bundled crop.json when the edit dialog opens and shown in
     * spinner_in.
     */
    private List<objKeyValueList.objKeyValue> CropList;
    Button buttonAdd;
    /**
     * day_filter holds a weekday name and week_filter a numeric string; getView matches each item
     * against both.
     */
    String week_filter, day_filter;

    /**
     * Keeps the caller's list by reference, so getCount() and every bind read it as it is at that
     * moment.
     */
    public review_list_adapter(Activity activity, ArrayList<review_List_Object.result_item> item, String week_filter, String day_filter) {
        this.activity = activity;
        this.item = item;
        this.week_filter = week_filter;
        this.day_filter = day_filter;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return item.size();
    }

    public review_List_Object.result_item getItem(int position) {
        return item.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups;
     * cop_list shows the item's crops side by side.
     */
    public class ViewHolder {
        TextView territory;
        TextView zone_teams;
        TextView day_name;
        TextView week_name;
        TextView farmer_name;
        TextView farmer_phone;
        TextView farmer_crop;
        TextView farmer_location;
        TextView area_names;

        Button edit;
        Button delete;

        RecyclerView cop_list;

        LinearLayout farmer_layout;
    }

    /**
     * Reuses convertView when one is given; listeners and the crop adapter are set again on every
     * bind so they refer to the current position, not the one the view was first built for.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.fas_summary_week_view, null);

            holder.territory = (TextView) rowView.findViewById(R.id.territory);
            holder.zone_teams = (TextView) rowView.findViewById(R.id.zone_teams);
            holder.day_name = (TextView) rowView.findViewById(R.id.day_name);
            holder.week_name = (TextView) rowView.findViewById(R.id.week_name);
            holder.farmer_name = (TextView) rowView.findViewById(R.id.farmer_name);
            holder.farmer_phone = (TextView) rowView.findViewById(R.id.farmer_phone);
            holder.farmer_crop = (TextView) rowView.findViewById(R.id.farmer_crop);

            holder.farmer_location = (TextView) rowView.findViewById(R.id.farmer_location);
            holder.area_names = (TextView) rowView.findViewById(R.id.area_names);
            holder.edit = (Button) rowView.findViewById(R.id.edit);
            holder.delete = (Button) rowView.findViewById(R.id.delete);

            holder.farmer_layout = (LinearLayout) rowView.findViewById(R.id.farmer_layout);

            holder.cop_list = (RecyclerView) rowView.findViewById(R.id.cop_list);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }


        // Maps the weekday name to 1..6; any other name, such as Sunday, leaves -1, which no item
        // with a positive day matches.
        int dayValue = -1;
        if (day_filter.equals("Monday")) dayValue = 1;
        else if (day_filter.equals("Tuesday")) dayValue = 2;
        else if (day_filter.equals("Wednesday")) dayValue = 3;
        else if (day_filter.equals("Thursday")) dayValue = 4;
        else if (day_filter.equals("Friday")) dayValue = 5;
        else if (day_filter.equals("Saturday")) dayValue = 6;

        // getDay(), getWeek() and week_filter must be integer strings, because parseInt throws
        // NumberFormatException otherwise. Example: day_filter "Wednesday" and week_filter "2"
        // show only items with day "3" and week "2".
        if (Integer.parseInt(item.get(position).getDay()) == dayValue && Integer.parseInt(item.get(position).getWeek()) == Integer.parseInt(week_filter)) {

            holder.farmer_layout.setVisibility(View.VISIBLE);

            holder.territory.setText(item.get(position).getTerritory_name());

            String zone = item.get(position).getZone_name();
            String region = item.get(position).getRegion_name();
            // Html.fromHtml renders the zone and the region in two different colors with a bar
            // between them.
            String zone_team = "<font color='#dd5030'>" + zone + "</font> |</font> <font color='#659f13'>" + region + "</font>";
            holder.zone_teams.setText(Html.fromHtml(zone_team), TextView.BufferType.SPANNABLE);
            holder.day_name.setText(day_filter);
            holder.week_name.setText(week_filter);

            String name = item.get(position).getFarmer().getName() + " " + item.get(position).getFarmer().getFather();
            holder.farmer_name.setText(name);

            // Joins the non-empty phones with " | ": "111", "", "333" gives "111 | 333". Each
            // telephone getter must return a string, since length() is called on it.
            String phone_number = item.get(position).getFarmer().getTelephone1().length() > 0 ? item.get(position).getFarmer().getTelephone1() : "";
            phone_number += item.get(position).getFarmer().getTelephone2().length() > 0 ? " | " + item.get(position).getFarmer().getTelephone2() : "";
            phone_number += item.get(position).getFarmer().getTelephone3().length() > 0 ? " | " + item.get(position).getFarmer().getTelephone3() : "";

            holder.farmer_phone.setText(phone_number);
            holder.farmer_location.setText(item.get(position).getFarmer().getAddress());

            String crop_area = "";
            // Acreage "10", owned "6" and leased "4" build "10 (Acreage) | 6 (owned) | 4
            // (leased)", with the owned and leased words colored by the font tags; an empty part
            // is skipped.
            crop_area = item.get(position).getFarmer().getAcreage().length() > 0 ? crop_area + item.get(position).getFarmer().getAcreage() + " (Acreage)" : crop_area + "";
            crop_area = item.get(position).getFarmer().getOwned().length() > 0 ? crop_area + " | " + item.get(position).getFarmer().getOwned() + " (<font color='#90c716'>owned</font>)" : crop_area + "";
            crop_area = item.get(position).getFarmer().getLeased().length() > 0 ? crop_area + " | " + item.get(position).getFarmer().getLeased() + " (<font color='#da314b'>leased</font>)" : crop_area + "";


            holder.farmer_crop.setText(Html.fromHtml(crop_area), TextView.BufferType.SPANNABLE);

            // A new horizontal layout manager and a new CropRecyclerViewAdapter are made on every
            // bind, so a recycled row never keeps another item's crops.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            holder.cop_list.setLayoutManager(layoutManager);
            CropRecyclerViewAdapter cropAdapter = new CropRecyclerViewAdapter(activity, item.get(position).getCrop());

            holder.cop_list.setAdapter(cropAdapter);

            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the item at click time, using the position captured when the row
                    // was bound.
                    showCropChangeBox(activity, item.get(position));
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation first; only the positive button is wired here, the
                    // negative one is left to VertexDilog.
                    final VertexDilog dilog = new VertexDilog(activity);
                    dilog.show();
                    dilog.set("Delete Farmer", "Are you sure to delete this farmer?");
                    dilog.setPositiveCaption("Delete");
                    dilog.setNegativeCaption("Cancel");

                    dilog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject obj = new JSONObject();
                            try {
                                // The server gets the item's id under the key vid; a JSONException
                                // is only printed and the request is sent anyway.
                                obj.put("vid", item.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The screen is relaunched as soon as Request returns, without waiting
                            // for onTaskComplete.
                            new PostRequest(review_list_adapter.this).Request("fas/deletereviewlistfarmer", obj.toString());

                            dilog.cancel();

                            Intent intent = new Intent(activity, review_list.class);
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    });
                }
            });


        } else {

            // A non-matching item still takes a position and only hides its content, so getCount()
            // counts every item, shown or not.
            holder.farmer_layout.setVisibility(View.GONE);
        }
        return rowView;
    }

    @Override
    public void onTaskComplete(String result) {
        // Both the delete and the update requests report here; the result is only logged, under
        // both tags, whichever request it came from.
        Log.e("deletereviewfarmer", result);
        Log.e("updatereviewlist", result);

    }

    /**
     * Bitmap results are not used by this adapter.
     */
    @Override
    public void onTaskComplete(Bitmap bitmap) {

    }

    /**
     * Builds and shows the edit dialog for one item: week and day spinners preset from the item,
     * one editable row per existing crop, an add row fed by textIn and spinner_in, and an update
     * button that validates the rows and posts them. The parameters shadow the fields of the same
     * names.
     */
    private void showCropChangeBox(final Activity activity, final review_List_Object.result_item item) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_crop_dialog);
        dialog.setTitle("Update Crops");
        dialog.setCancelable(true);

        Button btnUpdate = dialog.findViewById(R.id.btn_update);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        final Spinner spinnerWeek = dialog.findViewById(R.id.week);
        final Spinner spinnerWeekDay = dialog.findViewById(R.id.vdays);

        // Week2 is offered only when the user's weekly setting is bi-weekly, compared here
        // ignoring case.
        List<String> list_item = new ArrayList<>();
        list_item.add("Week1");

        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equalsIgnoreCase("bi-weekly")) {
            list_item.add("Week2");
        }
        ArrayAdapter<String> weekAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list_item);
        weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeek.setAdapter(weekAdapter);

        List<String> list_item_day = new ArrayList<>();
        list_item_day.add("Monday");
        list_item_day.add("Tuesday");
        list_item_day.add("Wednesday");
        list_item_day.add("Thursday");
        list_item_day.add("Friday");
        list_item_day.add("Saturday");

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list_item_day);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeekDay.setAdapter(dayAdapter);

        // This check is case-sensitive, unlike the one above; when it fails the spinner keeps the
        // visibility the layout gives it.
        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equals("bi-weekly")) {
            spinnerWeek.setVisibility(View.VISIBLE);
        }

        // Day "1" to "6" selects Monday to Saturday by index; any other value leaves the spinner
        // on its first entry, Monday.
        if (item.getDay() != null && item.getDay().length() > 0) {
            if (item.getDay().equals("1"))
                spinnerWeekDay.setSelection(0);
            else if (item.getDay().equals("2"))
                spinnerWeekDay.setSelection(1);
            else if (item.getDay().equals("3"))
                spinnerWeekDay.setSelection(2);
            else if (item.getDay().equals("4"))
                spinnerWeekDay.setSelection(3);
            else if (item.getDay().equals("5"))
                spinnerWeekDay.setSelection(4);
            else if (item.getDay().equals("6"))
                spinnerWeekDay.setSelection(5);
        }

        // Week "2" is mapped only in bi-weekly mode, where the list holds Week2; otherwise only
        // "1" is mapped and any other week stays on Week1.
        if (item.getWeek() != null && item.getWeek().length() > 0) {
            if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equals("bi-weekly")) {
                if (item.getWeek().equals("1")) {
                    spinnerWeek.setSelection(0);
                } else if (item.getWeek().equals("2")) {
                    spinnerWeek.setSelection(1);
                }
            } else {
                if (item.getWeek().equals("1")) {
                    spinnerWeek.setSelection(0);
                }
            }
        }

        // One adapter instance is shared by textIn and by both fields of every crop row.
        adapter = new ArrayAdapter<String>
                (activity, android.R.layout.simple_dropdown_item_1line, NUMBER);


        textIn = dialog.findViewById(R.id.textin);
        textIn.setAdapter(adapter);


        spinner_in = dialog.findViewById(R.id.spinner_in);

        // Reads the crop choices from the static crop.json through RequestLogic.
        objKeyValueList crop_list = new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json")).getCropList();
        CropList = crop_list.getKeyValueList();
        ListAdapterSingelItemWithId adapter_in = new ListAdapterSingelItemWithId(activity, CropList);
        spinner_in.setAdapter(adapter_in);


        //SET ADD BUTTON
        buttonAdd = (Button) dialog.findViewById(R.id.add);
        container = (LinearLayout) dialog.findViewById(R.id.container);


        // One row per existing crop, prefilled with its acreage and crop name; these rows,
        // together with any added later, are what the update button reads back.
        for (int i = 0; i < item.getCrop().size(); i++) {
            LayoutInflater layoutInflater
                    = (LayoutInflater)activity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //il mio layout è rapprensentato da una LinearLayout
            final View addView = layoutInflater.inflate(R.layout.fas_form_entry_row, null);

            //textOut va in numero spinner_out in stringa
            final AutoCompleteTextView textOut = addView.findViewById(R.id.textout);
            textOut.setAdapter(adapter);

            final AutoCompleteTextView cropOut = addView.findViewById(R.id.spinner_out);
            cropOut.setAdapter(adapter);

            textOut.setText(item.getCrop().get(i).getAcreage());
            cropOut.setText(item.getCrop().get(i).getCrop());

            final Button buttonRemove = (Button) addView.findViewById(R.id.remove);

            // Removing detaches the row from container, so the update no longer counts it.
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayout) addView.getParent()).removeView(addView);
                }
            });
            container.addView(addView);
        }


        // Copies the typed acreage and the crop title shown in spinner_in into a new row, then
        // resets both inputs. An empty acreage is accepted here and rejected only on update.
        buttonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater
                        = (LayoutInflater) activity.getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                //il mio layout è rapprensentato da una LinearLayout
                final View addView = layoutInflater.inflate(R.layout.fas_form_entry_row, null);


                //textOut va in numero spinner_out in stringa
                final AutoCompleteTextView textOut = addView.findViewById(R.id.textout);

                textOut.setAdapter(adapter);

                // Needs spinner_in to have a selected item whose view contains R.id.title.
                TextView selectedTitle = (TextView) spinner_in.getSelectedView().findViewById(R.id.title);

                final AutoCompleteTextView cropOut = addView.findViewById(R.id.spinner_out);
                cropOut.setAdapter(adapter);


                textOut.setText(textIn.getText().toString());
                cropOut.setText(selectedTitle.getText().toString());
                // Resetting to index 0 and clearing textIn readies the inputs for the next row.
                spinner_in.setSelection(0);
                textIn.setText("");


                final Button buttonRemove = (Button) addView.findViewById(R.id.remove);

                buttonRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LinearLayout) addView.getParent()).removeView(addView);
                    }
                });
                container.addView(addView);
            }
        });

        btnUpdate.setBackgroundResource(R.drawable.my_button_blue);
        btnCancel.setBackgroundResource(R.drawable.my_button_red);


        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // multi_crops is rebuilt from scratch on each click, in the order the rows appear
                // in container.
                multi_crops = new ArrayList<>();

                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View row = container.getChildAt(i);
                    AutoCompleteTextView textOut = row.findViewById(R.id.textout);
                    AutoCompleteTextView cropOut = row.findViewById(R.id.spinner_out);

                    EntryForm_Objects.multi_products multi_products = new EntryForm_Objects.multi_products();

                    // A row with empty acreage shows an error, closes the edit dialog and sends
                    // nothing.
                    if (textOut.getText().toString().length() > 0) {
                        multi_products.setCrop(cropOut.getText().toString());
                        multi_products.setAcreage(textOut.getText().toString());
                        multi_crops.add(multi_products);
                    } else {
                        VertexDilog dilog = new VertexDilog(activity);
                        dilog.set("ERROR!!!", "Crop acreage number cannot be empty");
                        dilog.setNegativeShow(true);
                        dilog.setPositiveCaption("OK");
                        dilog.setPositiveShow(false);
                        dilog.show();
                        dialog.dismiss();
                        return;
                    }
                }
                // The rows must add up to the farmer's total: 6 + 4 = 10 passes only when
                // getAcreage() is "10". A row or a total that is no integer (a number word, a
                // decimal, empty) does not add up.
                int total_acres = 0;
                boolean acres_match = false;
                try {
                    for (EntryForm_Objects.multi_products multi_products : multi_crops) {
                        total_acres += Integer.parseInt(multi_products.getAcreage());
                    }
                    acres_match = total_acres == Integer.parseInt(item.getFarmer().getAcreage());
                } catch (NumberFormatException e) {
                    acres_match = false;
                }

                // Only a matching total goes on to the duplicate check; each error path also
                // dismisses the edit dialog, so the user must reopen it and the unsaved rows are
                // lost.
                if (acres_match) {
                    // isDuplicate reads the multi_crops list filled just above.
                    if (isDuplicate() == true) {
                        VertexDilog dilog = new VertexDilog(activity);
                        dilog.set("ERROR!!!", "Your below crops are duplicate");
                        dilog.setNegativeShow(true);
                        dilog.setPositiveCaption("OK");
                        dilog.setPositiveShow(false);
                        dilog.show();
                        dialog.dismiss();
                    } else {

                        // Gson turns the list into JSON text, which is parsed back into a
                        // JsonArray to go under crops.
                        Gson gson = new Gson();
                        String crops = gson.toJson(multi_crops);

                        // weekly_value is "1" or "2" from the spinner in bi-weekly mode and "1"
                        // otherwise.
                        String weekly_value = "";
                        if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getWeekly().equals("bi-weekly")) {
                            weekly_value = "";
                            if (spinnerWeek.getSelectedItem().toString().equals("Week1")) {
                                weekly_value = "1";
                            } else if (spinnerWeek.getSelectedItem().toString().equals("Week2")) {
                                weekly_value = "2";
                            }
                        } else {
                            weekly_value = "1";
                        }

                        // The day spinner holds exactly these six names, so day_value_sel ends in
                        // 1..6.
                        int day_value_sel = -1;
                        if (spinnerWeekDay.getSelectedItem().toString().equals("Monday")) {
                            day_value_sel = 1;
                        } else if (spinnerWeekDay.getSelectedItem().toString().equals("Tuesday")) {
                            day_value_sel = 2;
                        } else if (spinnerWeekDay.getSelectedItem().toString().equals("Wednesday")) {
                            day_value_sel = 3;
                        } else if (spinnerWeekDay.getSelectedItem().toString().equals("Thursday")) {
                            day_value_sel = 4;
                        } else if (spinnerWeekDay.getSelectedItem().toString().equals("Friday")) {
                            day_value_sel = 5;
                        } else if (spinnerWeekDay.getSelectedItem().toString().equals("Saturday")) {
                            day_value_sel = 6;
                        }

                        JsonArray jsonArray = new JsonParser().parse(crops).getAsJsonArray();
                        JSONObject obj = new JSONObject();
                        try {
                            // day goes out as a number and week as a string; a JSONException is
                            // only printed.
                            obj.put("day", day_value_sel);
                            obj.put("week", weekly_value);
                            obj.put("id", item.getId());
                            obj.put("crops", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent with this adapter as listener; the screen is relaunched right
                        // after, without waiting for the reply.
                        new PostRequest(review_list_adapter.this).Request("fas/updatereviewlistfarmercrop", obj.toString());

                        Intent intent = new Intent(activity, review_list.class);
                        activity.startActivity(intent);
                        activity.finish();

                        dialog.dismiss();

                    }

                } else {
                    VertexDilog dilog = new VertexDilog(activity);
                    dilog.set("ERROR!!!", "Crop acreage numbers must equal to total acreage");
                    dilog.setNegativeShow(true);
                    dilog.setPositiveCaption("OK");
                    dilog.setPositiveShow(false);
                    dilog.show();
                    dialog.dismiss();
                }

            }
        });
        // Closes the dialog without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Run after show(): the window's attributes are copied and set to full width, with height
        // fitting the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Compares every pair of rows once, trimming and ignoring case, so " Wheat" and "wheat" count
     * as duplicates; an empty or single-row list returns false. It reads the multi_crops field, so
     * it must run after the update handler fills it.
     */
    private boolean isDuplicate() {
        for (int i = 0; i < multi_crops.size(); i++) {
            for (int j = i + 1; j < multi_crops.size(); j++) {
                if (multi_crops.get(i).getCrop().trim().equalsIgnoreCase(
                        multi_crops.get(j).getCrop().trim())) {
                    return true;
                }
            }
        }
        return false;
    }
}
