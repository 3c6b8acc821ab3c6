/*
 * Profile screen for the signed-in user: it shows their name and photo, opens profile_update to
 * change the picture or name, and offers a password-change dialog. While the user types, the
 * dialog checks the old password against the one the app holds and the new password against its
 * confirmation. Save posts both to "user/changepassword" only when those checks pass and INTERNET
 * and GPS both report true, then turns on the request progress dialog. onTaskComplete turns that
 * dialog off and shows either the server's failure text or a logout prompt. Back opens the sliding
 * menu instead of leaving.
 */
package com.bribero.pakistan.ffa.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import org.json.JSONObject;

public class profile_status extends SlidingActivity implements AsyncTaskListener {
	/**
	 * Views of the password dialog; showPasswordChangeBox reassigns them each time it builds a new
	 * dialog, and the watchers and listeners read them through these fields.
	 */
	private EditText pass_current_et,pass_new_et,pass_confirm_et;
	private TextView TextView_PwdProblem;
	private CheckBox cbShowPass;
	private Dialog dialog_pass;
	
	@Override
	protected void onResume() {
		
		// Sets the context again on each resume, so that after profile_update or another screen
		// has set its own, GlobalInstance points back at this activity.
		GlobalInstance.getInstance().setContext(profile_status.this);
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

	    super.onCreate(savedInstanceState);
	    GlobalInstance.getInstance().setContext(profile_status.this);
	    setContentView(R.layout.profile_status);
	    new TitleBar(this, this);
	    // The refresh button is made visible here, and its click calls onBackPressed, which opens
	    // the sliding menu.
	    final Button btn_refresh = (Button) findViewById(R.id.action_bar_refresh);
	    btn_refresh.setVisibility(View.VISIBLE);
	    btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        final Button btn_change_password = (Button) findViewById(R.id.btn_change_password);
        Button btn_change_profile_pic = (Button) findViewById(R.id.btn_change_profile_pic);
        final TextView  static_title= (TextView) findViewById(R.id.textviewstatictitle);
        ImageView static_picture = (ImageView) findViewById(R.id.imageView1);
        static_title.setText(GlobalInstance.getInstance().getCurrentUser().getName());
        static_picture.setImageBitmap(GlobalInstance.getInstance().getCurrentUser().getPhoto());

	    btn_change_password.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
		        	showPasswordChangeBox();
	            }
	        }
	    );
	    
	    btn_change_profile_pic.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
		    	    // profile_update is opened with no transition animation; its own back handling
		    	    // goes to HomeActivity.
		    	    Intent myIntent = new Intent(profile_status.this, profile_update.class);
		    	    profile_status.this.startActivity(myIntent);
		    	    overridePendingTransition(0, 0);
	            }
	        }
	    );
	    
	}
	
	@Override
	public void onBackPressed() {
		// Overridden so that back opens the sliding menu and never finishes this activity.
		getSlidingMenu().showMenu(true);
	}
	
	/**
	 * Builds a fresh dialog on every call, wiring validation watchers, Save and Cancel buttons and
	 * the show-password checkbox, then widens the dialog to full width.
	 */
	private void showPasswordChangeBox() {
		// Create the dialog
		dialog_pass = new Dialog(this);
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
		
 		// All three fields start hidden; the checkbox below switches them between hidden and
 		// visible.
 		pass_current_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
 		pass_new_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
 		pass_confirm_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

 		pass_current_et.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before,int count) {}
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
 			@Override
 			public void afterTextChanged(Editable s) {
 				// Runs after every edit of the old password and clears the message once the text
 				// equals the stored password.
 				if (!pass_current_et.getText().toString().equals(GlobalInstance.getInstance().getApp().getPassword()))
 				{
 					TextView_PwdProblem.setText("Old Password Not Correct!");
 				}
 				else
 				{
 					TextView_PwdProblem.setText("");
 				}
 			}
 		});
 		
 		pass_new_et.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before,int count) {}
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
 			@Override
 			public void afterTextChanged(Editable s) {
 				// Any edit of the new password clears whatever message is showing, including the
 				// old-password one.
 				TextView_PwdProblem.setText("");
 			}
 		});
 		
 		pass_confirm_et.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before,int count) {}
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
 			@Override
 			public void afterTextChanged(Editable s) {
 				// The mismatch check runs only when the confirmation field changes, not when the
 				// new password changes.
 				if (!pass_new_et.getText().toString().equals(pass_confirm_et.getText().toString()))
 				{
 					TextView_PwdProblem.setText("Password Not Match!");
 				}
 				else
 				{
 					TextView_PwdProblem.setText("");
 				}
 			}
 		});
 		

		btn_savePass.setOnClickListener
		(
		        new View.OnClickListener() 
		        {
			        @Override
			        public void onClick(View v) 
			        {
			        	// If either check fails, or the old or confirmed password does not match,
			        	// the click does nothing and the dialog stays open with no new message.
			        	if (GlobalInstance.getInstance().INTERNET()==true && GlobalInstance.getInstance().GPS()==true)
			        	{
	    		 			String Json_Data = "";
		    				if (pass_current_et.getText().toString().equals(GlobalInstance.getInstance().getApp().getPassword()) && 
		    					pass_new_et.getText().toString().equals(pass_confirm_et.getText().toString()))
		    				{
		    					// JSONObject.quote adds the surrounding quotes and escapes the
		    					// text, so old "abc" and new "xyz" give {"old":"abc","new":"xyz"}.
		    					Json_Data = "{" 
		 		    				+"\"old\":"+JSONObject.quote(pass_current_et.getText().toString())
		 		    				+",\"new\":"+JSONObject.quote(pass_new_et.getText().toString())
		 		    				+"}";	

		    				    new PostRequest(profile_status.this).Request("user/changepassword",Json_Data);
		    				    dialog_pass.dismiss();
								// The progress dialog turned on here is turned off at the start of
								// onTaskComplete.
								GlobalInstance.getInstance().setRequestSendingProgressDilog(true);
		    				}
			        	}
			        }
		        }
		);
		
		btn_cancelPass.setOnClickListener
		(
		    new View.OnClickListener() 
		    {
			    @Override
			    public void onClick(View v) 
			    {
				    dialog_pass.dismiss();
			    }
		    }
        );
		
    	cbShowPass.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                 if (cb.isChecked())
                 {
                	 // Checked shows all three fields as visible passwords; unchecked returns them
                	 // to the same hidden flags set at creation, since the OR order makes no
                	 // difference.
                	 pass_current_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                	 pass_new_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                	 pass_confirm_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                 }
                 else
                 {
		 			 	pass_current_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		 			 	pass_new_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		 			 	pass_confirm_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                 }
             }
        });
		dialog_pass.show();
		// The current window attributes are copied first, so only width and height change.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog_pass.getWindow();
		lp.copyFrom(window.getAttributes());
	    // This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
	    window.setAttributes(lp);
	}
	
	@Override
	public void onTaskComplete(Bitmap bitmap) {
		
	}
	
	/**
	 * A result carrying "@@@" is a failure and shows its message after "@@@". Any other result
	 * shows the logout alert, whose only button, the negative one, closes the alert and opens the
	 * sliding menu.
	 */
	@Override
	public void onTaskComplete(final String result) {
		// The reply arrives on OkHttp's thread; the alert is built on the UI thread.
		runOnUiThread(new Runnable() { @Override public void run() {
		GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
		if (result.contains("@@@")) {
			GlobalInstance.getInstance().ShowMessage("Alert!!", result.substring(result.indexOf("@@@") + 3).trim(), profile_status.this);
			return;
		}
		// Built only for a reply without "@@@".
		final VertexDilog vd = new VertexDilog(profile_status.this);
		vd.set("Alert!!",
				"Please Logout your Account & Restart Application.\n"); 
		vd.setPositiveShow(false);
		vd.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vd.cancel();
				onBackPressed();
			}
		});
		vd.show();
		}});
	}
	

}
