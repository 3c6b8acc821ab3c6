/*
 * Builds and wires the sliding side menu for a SlidingActivity. It sets the menu layout and its
 * offset from the screen density, fills the user header from the cached login response or the
 * current user, and attaches click listeners to the menu and title-bar buttons. Most navigation
 * buttons start another activity with no transition animation and then call activityClose, which
 * finishes the host activity. The entry-form button is shown only when the review list's last date
 * is not yet past and its entry status is set. showPasswordChangeBox builds a dialog that checks
 * its fields as the user types, posts the change to "user/changepassword", and handles the reply
 * on the UI thread.
 */
package com.bribero.pakistan.ffa.ffa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.cache.Response;
import com.bribero.pakistan.ffa.demo.development;
import com.bribero.pakistan.ffa.fas.Walk_In_Farmer;
import com.bribero.pakistan.ffa.fas.fasNew;
import com.bribero.pakistan.ffa.fas.faswqr;
import com.bribero.pakistan.ffa.fasEntryForm.review_list;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.ObjectRender;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.bribero.pakistan.ffa.notification.information_notification;
import com.bribero.pakistan.ffa.objects.objUserValue;
import com.bribero.pakistan.ffa.survey.customize_survey;
import com.bribero.pakistan.ffa.ui.news_feeds;
import com.bribero.pakistan.ffa.ui.noti_global;
import com.bribero.pakistan.ffa.user.inbox;
import com.bribero.pakistan.ffa.user.profile_status;
import com.bribero.pakistan.ffa.user.profile_update;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleBar {
    /**
     * Host activity used for view lookups, starting activities, logout, the password dialog and
     * finishing in activityClose.
     */
    private final SlidingActivity cActivity;
    /**
     * Counts taps on the sidebar logo and stops growing once it passes 6. Starting from 0, taps
     * one to seven raise it to 7, and the eighth tap sees 7 > 6 and shows the checkbox. The count
     * belongs to this instance, so each new TitleBar starts again at 0.
     */
    int logo_sidebar_click_count_for_button_display = 0;
    /**
     * The dialog views are fields rather than locals so the anonymous watchers and listeners in
     * showPasswordChangeBox can read them. Each call replaces them with the new dialog's views.
     */
    private CheckBox cbShowPass;
    private TextView TextView_PwdProblem;
    private Dialog dialog_pass;
    private EditText pass_current_et, pass_new_et, pass_confirm_et;

    /**
     * Views are looked up on the activity after setBehindContentView, so both the menu views and
     * the title-bar views must be reachable from it. Any id that is not found gives null, and the
     * setText or setOnClickListener call on it throws. The cached login response and the current
     * user must be available before construction.
     */
    public TitleBar(final SlidingActivity activity, Context context) {
        this.cActivity = activity;
        activity.setBehindContentView(R.layout.sliding_menu);
        // The three checks run in order, and a later match overwrites an earlier offset. A density
        // of 150 or less gives 50, above 150 up to 200 gives 100, and above 200 gives 150. For
        // example, 240 passes the second and third checks and ends at 150.
        if (GlobalInstance.getInstance().getScreenDP() <= 150) {
            activity.getSlidingMenu().setBehindOffset(50);
        }
        if (GlobalInstance.getInstance().getScreenDP() > 150) {
            activity.getSlidingMenu().setBehindOffset(100);
        }
        if (GlobalInstance.getInstance().getScreenDP() > 200) {
            activity.getSlidingMenu().setBehindOffset(150);
        }

        activity.getSlidingMenu().setShadowWidth(15);
        activity.getSlidingMenu().setShadowDrawable(R.drawable.sliding_shadow);
        activity.getSlidingMenu().setFadeDegree(0.35f);
        // Full-screen touch mode lets the menu be dragged open from anywhere over the content, not
        // only from the edge.
        activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        TextView user_name = (TextView) activity.findViewById(R.id.user_profile_title);
        TextView user_designation = (TextView) activity.findViewById(R.id.user_profile_sub_title_1);
        TextView user_territory = (TextView) activity.findViewById(R.id.user_profile_sub_title_2);
        TextView user_zone = (TextView) activity.findViewById(R.id.user_profile_sub_title_3);
        TextView user_region = (TextView) activity.findViewById(R.id.user_profile_sub_title_4);
        ImageView logo_sidebar_imageView = (ImageView) activity.findViewById(R.id.logo_sidebar_imageView1);
        // When a cached "user/login" response has data, it is parsed and stored with setUser
        // before the header is filled. With no cached data, the header fields below depend
        // entirely on what getCurrentUser() already returns.
        Response cacheUserLogin = GlobalInstance.getInstance().getCache().getResponse("user/login");
        if (cacheUserLogin.getObjectDataToString() != null) {
            ObjectRender objectRenderEntity = new ObjectRender(cacheUserLogin.getObjectDataToString());
            objUserValue user = objectRenderEntity.getUserValue();
            GlobalInstance.getInstance().setUser(user);
        }
        // Every header chain needs its nested objects to be non-null, including area, territory,
        // zone and region. The designation line joins two values, so designation "TM" with team
        // "X" shows "TM (X)".
        user_name.setText(GlobalInstance.getInstance().getCurrentUser().getName());
        user_designation.setText(GlobalInstance.getInstance().getCurrentUser().getDesignation() + " (" + GlobalInstance.getInstance().getCurrentUser().getTeam() + ")");
        user_territory.setText(GlobalInstance.getInstance().getCurrentUser().getArea().getTerritory().getName());
        user_zone.setText(GlobalInstance.getInstance().getCurrentUser().getArea().getZone().getName());
        user_region.setText(GlobalInstance.getInstance().getCurrentUser().getArea().getRegion().getName());

        Button logo = (Button) activity.findViewById(R.id.action_bar_logo);
        Button btnMessages = (Button) activity.findViewById(R.id.btnMessages);
        Button btnNotifications = (Button) activity.findViewById(R.id.btnNotification);
        Button btnSettings = (Button) activity.findViewById(R.id.btnSettings);
        Button btnChangePass = (Button) activity.findViewById(R.id.btn_change_password);
        Button btnChangePic = (Button) activity.findViewById(R.id.btn_change_profile_pic);
        final CheckBox auto_back_functionality = (CheckBox) activity.findViewById(R.id.auto_back_functionality);
        ImageView ivProfilePic = (ImageView) activity.findViewById(R.id.user_profile_picture);
        ivProfilePic.setImageBitmap(GlobalInstance.getInstance().getCurrentUser().getPhoto());

        ImageView img_server_up_down = (ImageView) activity.findViewById(R.id.img_server_up_down);
        // The header icon shows server_up or server_down depending on isRemoteServer at
        // construction time. It is not refreshed afterwards.
        if (GlobalInstance.getInstance().isRemoteServer()) {
            img_server_up_down.setImageResource(R.drawable.server_up);
        } else {
            img_server_up_down.setImageResource(R.drawable.server_down);
        }

        // Repeated taps on the sidebar logo reveal the hidden auto-back option
        logo_sidebar_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logo_sidebar_click_count_for_button_display > 6) {
                    auto_back_functionality.setVisibility(View.VISIBLE);
                } else {
                    logo_sidebar_click_count_for_button_display++;
                }
            }
        });
        // Checking the box stores "TRUE" under the key, and unchecking removes the key instead of
        // storing a false value. Readers therefore see either "TRUE" or no preference at all.
        auto_back_functionality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GlobalInstance.getInstance().setPreferences("auto_back_functionality", "TRUE");
                } else {
                    GlobalInstance.getInstance().clearPreference("auto_back_functionality");
                }
            }
        });
        // The profile-picture button and the profile photo do not call activityClose, so the host
        // activity stays open beneath the new one. The navigation buttons below do close it.
        btnChangePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, profile_update.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasswordChangeBox();
            }
        });
        // Messages and notifications start their activity first and then finish the host through
        // activityClose.
        btnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, inbox.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        btnNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, noti_global.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        ivProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, profile_status.class));
                activity.overridePendingTransition(0, 0);
            }
        });

        // The action-bar logo opens the side menu with animation.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSlidingMenu().showMenu(true);
            }
        });

        Button btn_ffa_home = (Button) activity.findViewById(R.id.btn_ffa_home);
        Button btn_ffa_share_activity = (Button) activity.findViewById(R.id.btn_ffa_share_activity);
        Button btn_ffa_daily_farmer_visit = (Button) activity.findViewById(R.id.btn_ffa_daily_farmer_visit);
        Button btn_ffa_development = (Button) activity.findViewById(R.id.btn_ffa_development);
        Button btn_ffa_farmer_meeting = (Button) activity.findViewById(R.id.btn_ffa_farmer_meeting);
        Button btn_ffa_information_notification = (Button) activity.findViewById(R.id.btn_ffa_information_notification);
        Button btn_ffa_news_feeds = (Button) activity.findViewById(R.id.btn_ffa_news_feeds);
        Button btn_ffa_product_information = (Button) activity.findViewById(R.id.btn_ffa_product_information);
        Button btn_ffa_entry_form = (Button) activity.findViewById(R.id.btn_ffa_entry_form);
        Button btn_walk_in_famrer = (Button) activity.findViewById(R.id.btn_walk_in_famrer);
        Button btn_logout = (Button) activity.findViewById(R.id.btn_logout);

        TextView server_name = (TextView) activity.findViewById(R.id.server_name);
        // When the preference is missing or empty, server_name keeps its layout text. "qa" gives
        // the test label, and any other non-empty value gives the production label.
        if (GlobalInstance.getInstance().getPreferences("server_selection") == null || GlobalInstance.getInstance().getPreferences("server_selection").length() <= 0) {
        } else {
            if (GlobalInstance.getInstance().getPreferences("server_selection").equals("qa")) {
                server_name.setText("Pakistan Test");
            } else {
                server_name.setText("Pakistan Production");
            }
        }

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalInstance.getInstance().logout(cActivity);
            }
        });
        btn_ffa_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        btn_walk_in_famrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Walk_In_Farmer.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        final RelativeLayout btn_ffa_entry_form_layout = (RelativeLayout) activity.findViewById(R.id.btn_ffa_entry_form_layout);
        TextView dvider17 = (TextView) activity.findViewById(R.id.dvider17);

        // Both formats use yyyy/MM/dd. Today is formatted and parsed back, so it carries no time
        // of day and can be compared with equals against the parsed last date.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date current_date = null;
        Date comapre_date = null;

        // If the last date cannot be parsed, comapre_date stays null and the whole block below is
        // skipped. The entry-form layout and divider then keep their layout visibility, and no
        // click listener is attached.
        try {
            comapre_date = sdf.parse(GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().getLast_date());
            current_date = sdf.parse(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (comapre_date != null) {
            Log.e("current date after", comapre_date.after(current_date) + "");
            Log.e("current date equal", comapre_date.equals(current_date) + "");
            // The boolean results are turned into strings and compared with "true". The test
            // passes when the last date is today or later. A last date equal to today shows the
            // button, and a last date one day before today hides the button and its divider.
            String data_future = comapre_date.after(current_date) + "";
            String data_today = comapre_date.equals(current_date) + "";
            if (data_future.equals("true") || data_today.equals("true")) {
                // Even with a valid date, the button appears only if the entry-form status is
                // true. Its click listener is attached only in this case.
                if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().getFas_review_list().isFas_entry_form_status()) {
                    btn_ffa_entry_form_layout.setVisibility(View.VISIBLE);
                    btn_ffa_entry_form.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, review_list.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(0, 0);
                            activityClose();
                        }
                    });
                } else {
                    btn_ffa_entry_form_layout.setVisibility(View.GONE);
                    dvider17.setVisibility(View.GONE);
                }
            } else {
                btn_ffa_entry_form_layout.setVisibility(View.GONE);
                dvider17.setVisibility(View.GONE);
            }
        }

        btn_ffa_share_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // isFas_qr_act is read at click time. True opens fasNew and false opens faswqr, and either
        // way the host is finished.
        btn_ffa_daily_farmer_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalInstance.getInstance().getCurrentUser().getFixparameter().isFas_qr_act()) {
                    Intent intent = new Intent(activity, fasNew.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activityClose();
                } else {
                    Intent intent = new Intent(activity, faswqr.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activityClose();
                }
            }
        });
        // Only designations "TM" or "SO" open development, compared without regard to case. Clicks
        // from any other designation start nothing and leave the host open. getDesignation must be
        // non-null, or the first comparison throws.
        btn_ffa_development.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("TF")) {
                } else if (GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("TM") || GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("SO")) {
                    Intent intent = new Intent(activity, development.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activityClose();
                } else if (GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("ZM") || GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("AM") || GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("BM")) {
                } else if (GlobalInstance.getInstance().getCurrentUser().getDesignation().equalsIgnoreCase("BDM")) {
                }
            }
        });
        btn_ffa_farmer_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, farmer_meeting.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        btn_ffa_information_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, information_notification.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        btn_ffa_news_feeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, news_feeds.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
        btn_ffa_product_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, customize_survey.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activityClose();
            }
        });
    }

    /**
     * Sets the qrscanerbackbutton flag, unless the host's class name contains "fasNew", and then
     * finishes the host. getClass().toString() yields "class " followed by the qualified name, so
     * any class whose qualified name contains that text matches. Callers start the next activity
     * before calling this.
     */
    private void activityClose() {
        if (!cActivity.getClass().toString().contains("fasNew")) {
            GlobalInstance.getInstance().qrscanerbackbutton = true;
        }
        cActivity.finish();
    }

    /**
     * Each call builds a new dialog and rebinds the member view fields to it. The fields are read
     * later by the watchers and the save button.
     */
    private void showPasswordChangeBox() {
        dialog_pass = new Dialog(cActivity);
        dialog_pass.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pass.setContentView(R.layout.profile_password_dialog);
        dialog_pass.setTitle("Set New Password");
        dialog_pass.setCancelable(true);
        Button btn_savePass = (Button) dialog_pass.findViewById(R.id.btn_savePass);
        Button btn_cancelPass = (Button) dialog_pass.findViewById(R.id.btn_cancelPass);
        TextView_PwdProblem = (TextView) dialog_pass.findViewById(R.id.TextView_PwdProblem);
        cbShowPass = (CheckBox) dialog_pass.findViewById(R.id.cb_password_show);
        pass_current_et = (EditText) dialog_pass.findViewById(R.id.EditText_PwdOld);
        pass_new_et = (EditText) dialog_pass.findViewById(R.id.EditText_Pwd1);
        pass_confirm_et = (EditText) dialog_pass.findViewById(R.id.EditText_Pwd2);
        // All three fields start masked, and cbShowPass switches them between masked and visible.
        pass_current_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass_new_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass_confirm_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Every edit to the current-password field compares the full text with the stored app
        // password. The error line shows a message while they differ and is cleared when they
        // match.
        pass_current_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!pass_current_et.getText().toString().equals(GlobalInstance.getInstance().getApp().getPassword())) {
                    TextView_PwdProblem.setText("Old Password Not Correct!");
                } else
                    TextView_PwdProblem.setText("");
            }
        });
        // Editing the new password only clears the error line and does not recheck it against the
        // confirmation. The line can therefore be blank while the two fields still differ, until
        // the confirmation is edited again.
        pass_new_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextView_PwdProblem.setText("");
            }
        });
        // Every edit to the confirmation compares it with the new password and shows or clears the
        // mismatch message.
        pass_confirm_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!pass_new_et.getText().toString().equals(pass_confirm_et.getText().toString())) {
                    TextView_PwdProblem.setText("Password Not Match!");
                } else
                    TextView_PwdProblem.setText("");
            }
        });
        // Saving goes ahead only if GPS() is true, the current password matches the stored one,
        // and the new password equals the confirmation. If any check fails, the click does nothing
        // and the dialog stays open.
        btn_savePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalInstance.getInstance().GPS()) {
                    if (pass_current_et.getText().toString().equals(GlobalInstance.getInstance().getApp().getPassword())) {
                        if (pass_new_et.getText().toString().equals(pass_confirm_et.getText().toString())) {
                            // JSONObject.quote wraps each value in quotes and escapes characters
                            // such as quotes and backslashes. An input ab"c is written as "ab\"c",
                            // so the body stays valid JSON.
                            String json = "{" +
                                    "\"old\":" + JSONObject.quote(pass_current_et.getText().toString()) + "," +
                                    "\"new\": " + JSONObject.quote(pass_new_et.getText().toString()) + "}";
                            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                                @Override
                                public void onTaskComplete(Bitmap result) {

                                }

                                @Override
                                public void onTaskComplete(final String result) {
                                    // The alert is a view and must be built on the UI thread, so
                                    // the callback posts it there. A result carrying "@@@" is a
                                    // failure, whose message after "@@@" is shown instead of the
                                    // logout prompt.
                                    cActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Everything after the first "@@@" is trimmed and
                                            // shown. A result "x@@@ bad" displays "bad".
                                            if (result.contains("@@@")) {
                                                GlobalInstance.getInstance().ShowMessage("Alert!!", result.substring(result.indexOf("@@@") + 3).trim(), cActivity);
                                                return;
                                            }
                                            // On success, an alert with only an "OK" button is
                                            // shown, and pressing it closes the alert and logs the
                                            // user out.
                                            final VertexDilog vd = new VertexDilog(cActivity);
                                            vd.set("Alert!!", "Logout your Account & Restart Application.\n");
                                            vd.setPositiveShow(false);
                                            vd.setNegativeCaption("OK");
                                            vd.setNegativeClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    vd.cancel();
                                                    GlobalInstance.getInstance().logout(cActivity);
                                                }
                                            });
                                            vd.show();
                                        }
                                    });
                                }
                            };
                            // The request is sent with an empty second argument, and the dialog is
                            // dismissed right after the request is made, without waiting for the
                            // reply. The reply is then handled through asyncTaskListener on
                            // cActivity.
                            PostRequest request_password = new PostRequest(asyncTaskListener);
                            request_password.Request("user/changepassword", "", json);
                            dialog_pass.dismiss();
                        }
                    }
                }
            }
        });
        // Cancel dismisses the dialog without sending anything.
        btn_cancelPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_pass.dismiss();
            }
        });
        // The checkbox applies the same input type to all three fields, showing them as visible
        // text when checked and masking them again when unchecked.
        cbShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    pass_current_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pass_new_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pass_confirm_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pass_current_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass_new_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pass_confirm_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // After show, the window's current attributes are copied and only width and height are
        // changed. The dialog then fills the screen width and is as tall as its content.
        dialog_pass.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_pass.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
