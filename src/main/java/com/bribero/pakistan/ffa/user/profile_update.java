/*
 * Lets the signed-in user request a new profile photo or a new name. The picture button starts an
 * activity for the custom pick action with request code 100, and onActivityResult keeps the
 * returned "single_path" and previews that file. Each submit button builds a JSON body and asks
 * for confirmation in a VertexDilog. On Submit it posts to its endpoint and leaves through
 * onBackPressed, which opens HomeActivity and finishes this screen. Both buttons share the
 * sumbitRequest flag, so once it is set neither button sends again on this screen.
 */
package com.bribero.pakistan.ffa.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.pickimage.ImageResize;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import org.json.JSONObject;

import java.io.File;

public class profile_update extends SlidingActivity {

	/**
	 * Action string for the image picker; its result comes back to onActivityResult under request
	 * code 100.
	 */
	private static String ACTION_PICK = "tesla.ACTION_PICK";
	private ImageView photo = null;
	private Button btn_picture,btn_submit_pic_request,btn_submit_name_request;
	/**
	 * Path returned by the picker; it stays null until a pick succeeds, and the photo submit does
	 * nothing while it is null.
	 */
	private String single_path;
	/**
	 * Shared by both submit buttons; once true, their click handlers skip everything.
	 */
	private Boolean sumbitRequest = false;
	private EditText EditText_firstname,EditText_lastname;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    GlobalInstance.getInstance().setContext(profile_update.this); 
	    setContentView(R.layout.profile_picture_update);
        photo = (ImageView) findViewById(R.id.imageView2);
        btn_submit_pic_request = (Button) findViewById(R.id.btn_submit_pic_request);
        btn_submit_name_request = (Button) findViewById(R.id.btn_submit_name_request);

        EditText_firstname = (EditText) findViewById(R.id.EditText_firstname);
        EditText_lastname = (EditText) findViewById(R.id.EditText_lastname);

        btn_picture = (Button) findViewById(R.id.btn_picture);
        final Button btn_back = (Button) findViewById(R.id.btn_back);
        GlobalInstance.getInstance().setLastUpdateTimeStemp(this,0L,false);
        photo.setImageBitmap(GlobalInstance.getInstance().getCurrentUser().getPhoto());
        // The last word of the name is the last name, the rest the first name
        String[] split = GlobalInstance.getInstance().getCurrentUser().getName().split(" ");
        String firstname = ""; 
        String lastname =  "";
        if(split.length > 1)
        {
        	// Cutting at the last word's last occurrence keeps the space before it. For example,
        	// "Ali Khan" gives a first name of "Ali " and a last name of "Khan".
        	firstname = GlobalInstance.getInstance().getCurrentUser().getName().substring(0, GlobalInstance.getInstance().getCurrentUser().getName().lastIndexOf(split[split.length-1]));
        	lastname = split[split.length-1];
        }
        else
        {
        	// A one-word name becomes the whole first name, with an empty last name.
        	firstname = GlobalInstance.getInstance().getCurrentUser().getName();
        	lastname =  "";
        }
        EditText_firstname.setText(firstname);
        EditText_lastname.setText(lastname);
        
	    new TitleBar(this, this);
	    Button btn_logo = (Button) findViewById(R.id.action_bar_logo);
	    btn_logo.setOnClickListener
	    (
	        new View.OnClickListener() 
	        {
		        @Override
		        public void onClick(View v) 
		        {
		        	onBackPressed();
	            }
	        }
	    );
 		btn_back.setOnClickListener(new View.OnClickListener() {
 	
 			@Override
 			public void onClick(View v) {
 						onBackPressed();
 			}
 		});
    	btn_picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ACTION_PICK);
                    startActivityForResult(intent, 100);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    	
    	btn_submit_pic_request.setOnClickListener
	    (
		        new View.OnClickListener() 
		        {
			        @Override
			        public void onClick(View v) 
			        {
			        	if (sumbitRequest == false && single_path != null)
			        	{
				 			String profile_picture = "";
				 			if (single_path != null)
				 			{
				            	// ImageResize turns the chosen image into a Base64 string; Base64
				            	// text holds no quotes, so it is placed between plain quotes with
				            	// no escaping.
				            	profile_picture = new ImageResize(GlobalInstance.getInstance().getContext(),single_path,true).getBase64String();
				            }
		    		 		final String json_data = "{" 
		    				+"\"uploadfile\": \""+profile_picture+"\"" 
		    				+"}";		
		    				
	    					final VertexDilog d = new VertexDilog(profile_update.this);
	    					d.set("Profile Photo","Are you sure to update Photo?");
	    					d.set(true,"Submit",new View.OnClickListener() {
	    						@Override
	    						public void onClick(View v) {
				    				new PostRequest().Request("user/profilepictureupdate","",json_data);	
		    				        // Set only when Submit is pressed, so dismissing the dialog
		    				        // another way leaves the photo button usable.
		    				        sumbitRequest = true;
		    				        d.cancel();
		    				        onBackPressed();
	    						}
	    					});
	    					d.show();
			        	}
			        }
		        }
		);
    	
    	btn_submit_name_request.setOnClickListener
	    (
		        new View.OnClickListener() 
		        {
			        @Override
			        public void onClick(View v) 
			        {
			        	if (sumbitRequest == false)
			        	{
				 			String first_name = EditText_firstname.getText().toString();
				 			String last_name = EditText_lastname.getText().toString();
				 		
		    		 		// For "Ali " and "Khan" this gives {"fname":"Ali ","lname": "Khan"};
		    		 		// JSONObject.quote escapes any quotes the user typed.
		    		 		final String json_data = "{" 
		    				+"\"fname\":"+JSONObject.quote(first_name)
		    				+",\"lname\": "+JSONObject.quote(last_name)
		    				+"}";	
		    				
		    				// Set before the dialog opens, so after one name prompt both submit
		    				// buttons stay inactive on this screen whether or not Submit was
		    				// pressed.
		    				sumbitRequest = true;
		    				
	    					final VertexDilog d = new VertexDilog(profile_update.this);
	    					d.set("Profile Name","Are you sure to update Name?");
	    					d.set(true,"Submit",new View.OnClickListener() {
	    						@Override
	    						public void onClick(View v) {
				    				new PostRequest().Request("user/profilenameupdate","",json_data);	
		    				        d.cancel();
		    				        onBackPressed();
	    						}
	    					});
	    					d.show();
			        	}
			        }
		        }
		);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 100 that came back with RESULT_OK is handled; a cancelled
        // pick keeps the earlier path.
        if ((requestCode == 100)  && (resultCode == RESULT_OK))
        {
        	single_path = data.getStringExtra("single_path");    	
            if(single_path.length() > 0) {
                File imageFile = new File(single_path);
                // The preview changes only if the file exists, but single_path is kept either way
                // and used by the next photo submit.
                if (imageFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    photo.setImageBitmap(myBitmap);
                }
            }
        }

	}

	@Override
	public void onBackPressed() 
	{  
    	// Back always opens HomeActivity, with no animation, and finishes this screen instead of
    	// returning to the one that started it.
    	startActivity(new Intent(this, HomeActivity.class));
	    overridePendingTransition(0, 0); 
	    
	    finish();
	}
	
}
