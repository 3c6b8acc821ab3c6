/*
 * Binds daily-visit records to list rows. Each row shows the farmer's details, an optional
 * response block, a row of crop checkboxes with acreage fields, and buttons to mark the location
 * and record a visit. CustomView fills a recycled or newly inflated row from the item at its
 * position. It then checks the shared request cache to hide the mark button or the visit button
 * when a matching request is already stored. The mark button posts a location name with the item's
 * ids. The visit button needs a marked location and a device within the user's allowed distance
 * before it confirms and posts remarks and crops to fas/submit.
 */
package com.bribero.pakistan.ffa.fas;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Request;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.objects.objUserValue;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterList extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it; each constructor call replaces it, and
     * CustomView fetches it again if it is still null.
     */
    private static LayoutInflater inflater = null;
    /**
     * Used for timestamps stored as Unix seconds, which are multiplied by 1000 before formatting;
     * a stored 60 becomes new Date(60000).
     */
    private SimpleDateFormat UnixDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Holds the row being built by the most recent CustomView call, so it only refers to the right
     * row during that call.
     */
    private View vi;
    private List<objDailyVisit.objDailyVisitValue> items = new ArrayList<>();
    private Activity activity;
    /**
     * A single dialog reused by the click handlers of every row. The visit handler replaces it
     * with a new instance for the location-error and distance-refusal messages, and later handlers
     * then use that newer dialog.
     */
    private VertexDilog vd = null;
    /**
     * allowedDistance is reloaded from the current user's settings on each visit click.
     * currentDistance holds the metres measured on the most recent click.
     */
    private float allowedDistance = 100, currentDistance = 10000;
    /**
     * Sent as the visit date with each submission, and compared against the first field of a
     * cached submit body to decide whether the visit button stays visible.
     */
    private String WorkingDate;

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear once the list view redraws.
     */
    public AdapterList(final Activity activity, final List<objDailyVisit.objDailyVisitValue> items, String Wd) {
        this.activity = activity;
        this.items = items;
        this.WorkingDate = Wd;
        vd = new VertexDilog(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Because convertView may be a recycled row, every view whose visibility or content depends on
     * the item is reset first and then set from this item. Listeners are attached again on each
     * call so they capture this item and this row's crop list.
     */
    public View CustomView(final int position, View convertView, ViewGroup parent) {
        vi = convertView;
        final objDailyVisit.objDailyVisitValue item = items.get(position);

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is nothing to recycle; a recycled row still
        // carries its previous crop views until removeAllViews below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.ffa_fas_item, null);


        TextView txt_crop_first_letter = (TextView) vi.findViewById(R.id.txt_crop_first_letter);
        final TextView name = (TextView) vi.findViewById(R.id.name);
        TextView txt_location = (TextView) vi.findViewById(R.id.txt_location);
        TextView txt_phone = (TextView) vi.findViewById(R.id.txt_phone);
        final TextView alreadyvisit = (TextView) vi.findViewById(R.id.alreadyvisit);
        final TextView lastvisit = (TextView) vi.findViewById(R.id.lastvisit);
        TextView resp = (TextView) vi.findViewById(R.id.txt_response);
        TextView resprespon = (TextView) vi.findViewById(R.id.txt_response_on_by);
        LinearLayout response_container = (LinearLayout) vi.findViewById(R.id.container_respons);
        LinearLayout lrlayout = (LinearLayout) vi.findViewById(R.id.linearLayout_cropList);
        final EditText remarks = (EditText) vi.findViewById(R.id.remarks);

        Button buttonaction = (Button) vi.findViewById(R.id.button1);
        final Button mark_button = (Button) vi.findViewById(R.id.set_mark_button);
        final Button visit = (Button) vi.findViewById(R.id.visit_button);

        // Pairs each crop's checkbox with its acreage field for this row; the click handlers
        // capture it so a submit reads the user's current choices.
        final List<VisitCropList> cp_list = new ArrayList<>();

        response_container.setVisibility(View.GONE);


        alreadyvisit.setVisibility(View.VISIBLE);
        visit.setVisibility(View.GONE);
        remarks.setVisibility(View.GONE);
        remarks.setText("");
        // A non-blank response shows the response block. The responder id from getRespb is parsed
        // to an int to look up the user, and getRespo is read as Unix seconds.
        if (item.getResp().trim().length() > 0) {
            response_container.setVisibility(View.VISIBLE);
            resp.setText(item.getResp() + " - " + item.getRespd());
            objUserValue user = GlobalInstance.getInstance().getUsersById(Integer.valueOf(item.getRespb()));
            resprespon.setText(Html.fromHtml("<i>By: " + user.getName() + " <font color=#DD003B>" + user.getDesignation() + "</font> @ " + UnixDateFormat.format(new Date(Long.valueOf(item.getRespo()) * 1000L))));
        }
        // Removes crop rows left over from a recycled view before this item's crops are added.
        lrlayout.removeAllViews();
        if (item.getCr().size() > 0) {

            // Each crop gets a row with a checkbox on the left and an acreage field 100 pixels
            // wide on the right, both vertically centred. The checkbox starts from the crop's
            // status and the field from its acreage.
            for (objDailyVisit.objDailyVisitCropValue itemc : item.getCr()) {
                RelativeLayout rl = new RelativeLayout(activity);
                rl.setPadding(5, 0, 5, 0);
                CheckBox cb = new CheckBox(activity);
                // Every crop row uses these same ids, so each id is unique only within its
                // RelativeLayout; the handlers reach the views through cp_list instead of
                // findViewById.
                cb.setId(R.id.checkBox1);
                cb.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

                //creating EditText and set attributes
                EditText et = new EditText(activity);
                et.setId(R.id.editText1);
                et.setBackgroundResource(R.drawable.textview_shape_small);
                et.setLayoutParams(new RelativeLayout.LayoutParams(
                        100,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

                //set CheckBox to the left side of its parent RelativeLayout
                RelativeLayout.LayoutParams cLayoutPram = (RelativeLayout.LayoutParams) cb.getLayoutParams();
                cLayoutPram.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                cLayoutPram.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                cb.setLayoutParams(cLayoutPram);

                //set EditText to the right side of its parent RelativeLayout
                RelativeLayout.LayoutParams etLayoutPram = (RelativeLayout.LayoutParams) et.getLayoutParams();
                etLayoutPram.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                etLayoutPram.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                et.setLayoutParams(etLayoutPram);
                rl.addView(cb);
                rl.addView(et);
                cp_list.add(new VisitCropList(cb, et));
                cb.setText(itemc.getCrop());
                if (itemc.getStatus()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                et.setText(itemc.getAcreage() + "");
                lrlayout.addView(rl);
            }

        }

        // Builds HTML for a recorded visit followed by its remarks. Each part is added only when
        // its text is non-blank, so with no visit and no remarks the summary is empty.
        String visitinfo = "";

        if (item.getAv().trim().length() > 0)
            visitinfo = visitinfo + "<font color=#DD0000>Visit:</font> " + item.getAv();
        if (item.getRe().trim().length() > 0)
            visitinfo = visitinfo + "<br/><b><font color=#006BE5>Remarks:</font></b><br>" + item.getRe();

        alreadyvisit.setText(Html.fromHtml(visitinfo));


        alreadyvisit.setVisibility(View.VISIBLE);
        // A blank av means no visit has been recorded, so the visit button and remarks box are
        // shown and the summary is hidden. Otherwise every crop input is disabled, so the crops of
        // a recorded visit can't be changed.
        if (item.getAv().trim().length() <= 0) {
            visit.setVisibility(View.VISIBLE);
            remarks.setVisibility(View.VISIBLE);
            alreadyvisit.setVisibility(View.GONE);
        } else {
            for (VisitCropList cp : cp_list) {
                CheckBox cb = cp.getCb();
                EditText et = cp.getEt();
                cb.setEnabled(false);
                et.setEnabled(false);

            }
        }

        // Row numbers are one-based: position 0 shows 1.
        txt_crop_first_letter.setText(String.valueOf(position + 1));
        name.setText(item.getNa());
        txt_location.setText(item.getAd());
        String phone_text = "";
        // A non-empty getCs value goes in parentheses before the phone number; cs "X" and ph "123"
        // give "(X) 123", with X coloured.
        if (item.getCs().length() > 0)
            phone_text = "(" + "<font color=#DD0000>" + item.getCs() + "</font>" + ") ";

        phone_text = phone_text + item.getPh();
        txt_phone.setText(Html.fromHtml(phone_text));

        lastvisit.setVisibility(View.GONE);
        // The last visit is shown only when getLv is non-null and non-blank, and its value is read
        // as Unix seconds.
        if (item.getLv() != null) {
            if (item.getLv().trim().length() > 0) {
                lastvisit.setVisibility(View.VISIBLE);
                lastvisit.setText(Html.fromHtml("<font color=#DD0000>Last Visit:</font> " + UnixDateFormat.format(new Date(Long.valueOf(item.getLv()) * 1000L))));
            }
        }


        buttonaction.setVisibility(View.GONE);
        mark_button.setVisibility(View.VISIBLE);

        // Hides the mark button once the item has both coordinates stored; it stays visible if
        // either one is null or blank.
        if (item.getLa() != null && item.getLn() != null) {
            if (item.getLa().trim().length() > 0 && item.getLn().trim().length() > 0) {
                mark_button.setVisibility(View.GONE);
            }
        }


        // Looks up cached requests by endpoint and key. The mark request is keyed by the farmer id
        // from getFi and the submit by the visit id; an id above zero means a matching request is
        // stored.
        Request mark_request = GlobalInstance.getInstance().getCache().getRequest("fas/markfarmerlocation", item.getFi());
        Request submit_request = GlobalInstance.getInstance().getCache().getRequest("fas/submit", String.valueOf(item.getId()));

        // A cached mark request also hides the button, and the visit handler treats a hidden
        // button as a marked location for its first check.
        if (mark_request.getId() > 0) {
            mark_button.setVisibility(View.GONE);
        }
        if (submit_request.getId() > 0) {
            // Strips quotes and braces from the cached JSON body, then takes the text after the
            // last colon of its first comma-separated field. A body beginning {"visitdate":"D",
            // gives D, and the visit button is hidden only when D equals WorkingDate.
            String body = new String(submit_request.getBody());
            body = body.replace("\"", "").replace("{", "").replace("}", "");
            // the first field of a cached submit body is the visit date
            String[] visitDate = body.split(",")[0].split(":");
            if (visitDate[visitDate.length - 1].equals(this.WorkingDate)) {
                visit.setVisibility(View.GONE);
            }

        }

        // Opens the dialog with the device coordinates and a location-name input. SET posts only
        // when both coordinates are non-null, a name is entered and GPS() returns true; otherwise
        // the dialog stays open.
        mark_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                vd.set("Mark Farmer Location", "Lat:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() + "\nLng:" + GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());

                vd.set(true, "Location Name:", "");

                vd.setIcon(R.drawable.location);
                vd.set(true, "SET", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude() != null && GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude() != null && vd.getInputValue().length() > 0) {
                            if (GlobalInstance.getInstance().GPS()) {

                                // The name goes through JSONObject.quote so quotes or backslashes
                                // in it stay valid JSON. The request is keyed by the farmer id,
                                // matching the mark lookup above.
                                String body = "{\"location\":" + JSONObject.quote(String.valueOf(vd.getInputValue())) + ",\"id\":\"" + String.valueOf(item.getId()) + "\",\"fid\": \"" + item.getFi() + "\"}";

                                PostRequest postRequest = new PostRequest();
                                postRequest.Request("fas/markfarmerlocation", item.getFi(), body);

                                // The dialog closes after posting, but this row's mark button is
                                // not hidden here; it disappears when the list redraws and finds
                                // the cached request.
                                vd.cancel();
                            }

                        }
                    }
                });
                vd.show();
            }
        });


        visit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A visible mark button means there are no stored coordinates and no cached mark
                // request, so the visit is refused with a prompt.
                if (mark_button.getVisibility() != View.GONE) {
                    vd.set("SET LOCATION", Html.fromHtml("<font color=#FF0000>PLEASE SET LOCATION FIRST</font><br/>"));
                    vd.setIcon(R.drawable.info);
                    vd.setNegativeCaption("Ok");
                    vd.setPositiveShow(false);
                    vd.show();

                } else {

                    // Double.valueOf throws on null or non-numeric text. The error dialog then
                    // shows and the visit goes no further.
                    try {

                        double lat1 = Double.valueOf(item.getLa());
                        double lng1 = Double.valueOf(item.getLn());
                        double lat2 = Double.valueOf(GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude());
                        double lng2 = Double.valueOf(GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude());
                        // distance gives the metres between the farmer's stored point and the
                        // device.
                        currentDistance = distance(lat1, lng1, lat2, lng2);

                        Log.d("", "");
                    } catch (Exception ex) {
                        Log.d("", "");
                        vd = new VertexDilog(activity);
                        vd.set("ERROR!!!", "An error occured in getting location. Try Again.");
                        vd.setPositiveShow(false);
                        vd.show();
                        return;
                    }
                    // The limit is read on each click, so the current user's setting applies at
                    // the moment of the visit. At 150 m against a limit of 100 the visit is
                    // refused; at 80 m it goes ahead.
                    allowedDistance = GlobalInstance.getInstance().getCurrentUser().getFixparameter().getAllowed_distance();

                    if (currentDistance > allowedDistance) {
                        vd = new VertexDilog(activity);
                        vd.set("Not Allowed", "You are more than " + allowedDistance + "M away from the SET MARK location of this farmer.");
                        vd.setPositiveShow(false);
                        vd.setNegativeCaption("OK");
                        vd.show();
                    } else {

                        String rem = "";
                        // Empty remarks only add a warning line to the confirmation text; they do
                        // not stop the submission.
                        if (remarks.getText().length() <= 0) {
                            rem = rem + "<font color=#CC0000>You have not put any remarks.</font>" + "<br/>";

                        }
                        GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude();
                        GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude();

                        // If crops are listed but none is checked, a notice is shown and the
                        // confirmation below is skipped. If there are no crops at all, neither
                        // block runs and no dialog appears.
                        if (cp_list.size() > 0) {
                            int selected = 0;

                            for (VisitCropList cp : cp_list) {
                                CheckBox cb = cp.getCb();
                                if (cb.isChecked()) {
                                    selected++;
                                }
                            }
                            if (selected == 0) {
                                vd.set("FAS Crops", "Select crops first to submit FAS");
                                vd.setPositiveShow(false);
                                vd.setNegativeCaption("Ok");
                                vd.show();
                            }

                        }
                        // The confirmation dialog is built only when at least one crop is checked.
                        if (cp_list.size() > 0) {

                            int selected = 0;

                            for (VisitCropList cp : cp_list) {
                                CheckBox cb = cp.getCb();
                                if (cb.isChecked()) {
                                    selected++;
                                }
                            }
                            if (selected > 0) {
                                rem = rem + "<font color=#000000>" + "<br/>" + "Are you sure to submit FAS?" + "</font><br/>";
                                vd.set("FAS Submit", Html.fromHtml(rem));
                                vd.set(true, "Submit", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // GPS() is checked again at submit time; if it returns
                                        // false, the dialog stays open and nothing is posted.
                                        if (GlobalInstance.getInstance().GPS()) {
                                            String selectedCrops = "";
                                            // Every crop is serialised, checked or not, with its
                                            // trimmed name, its acreage and its status as the
                                            // string "true" or "false"; two crops give
                                            // [{...},{...}].
                                            if (cp_list.size() > 0) {
                                                selectedCrops = "[";
                                                int selected = 0;
                                                for (VisitCropList cp : cp_list) {
                                                    CheckBox cb = cp.getCb();
                                                    EditText et = cp.getEt();

                                                    if (cb.isChecked()) {
                                                        selected++;
                                                    }
                                                    selectedCrops = selectedCrops + "{\"crop\":" + JSONObject.quote(cb.getText().toString().trim()) + ",\"acreage\":" + JSONObject.quote(et.getText().toString()) + ",\"status\":\"" + cb.isChecked() + "\"},";
                                                }
                                                if (selected == 0) {
                                                    vd.set("FAS Crops", "Select crops first to submit FAS");
                                                    vd.show();
                                                }
                                                // Cuts the comma after the last object. This relies
                                                // on cp_list being non-empty, which the enclosing
                                                // check guarantees, so at least one object was
                                                // appended.
                                                selectedCrops = selectedCrops.substring(0, selectedCrops.length() - 1) + "]";
                                            }

                                            // visitdate is written first, which the cached-body
                                            // check near the top relies on when it reads the first
                                            // field.
                                            String body = "{\"visitdate\":\"" + WorkingDate + "\",\"remarks\":" + JSONObject.quote(remarks.getText().toString()) + ",\"vid\":\"" + String.valueOf(item.getId()) + "\",\"crop\": " + selectedCrops + "}";

                                            PostRequest postRequest = new PostRequest();
                                            // Posted under the visit id, so it matches the
                                            // fas/submit lookup made when the row is drawn.
                                            postRequest.Request("fas/submit", String.valueOf(item.getId()), body);

                                            vd.cancel();

                                        }

                                    }
                                });
                                vd.show();

                            }
                        }
                    }
                }
            }

        });


        return vi;
    }

    @Override
    public int getCount() {

        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the position as the id, so an id follows the slot rather than the record when the
        // list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return CustomView(position, convertView, parent);
    }

    /**
     * Puts the two coordinate pairs into Location objects and returns Location.distanceTo in
     * metres; the provider strings serve only as labels.
     */
    private float distance(final double latcurrent, final double lngcurrent, final double latentry, final double lngentry) {
        Location locationA = new Location("point A");

        locationA.setLatitude(latcurrent);
        locationA.setLongitude(lngcurrent);

        Location locationB = new Location("point B");

        locationB.setLatitude(latentry);
        locationB.setLongitude(lngentry);

        return locationA.distanceTo(locationB);

    }

    /**
     * Keeps each crop's checkbox together with its acreage field, so the handlers can read both
     * without looking up views.
     */
    private class VisitCropList {
        private CheckBox cb;
        private EditText et;

        public VisitCropList(CheckBox cb, EditText et) {
            this.cb = cb;
            this.et = et;

        }

        public CheckBox getCb() {
            return cb;
        }

        public EditText getEt() {
            return et;
        }


    }
}
