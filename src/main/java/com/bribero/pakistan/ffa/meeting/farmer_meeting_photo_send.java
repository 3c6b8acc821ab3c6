/*
 * Lets the user take a photo for the meeting whose reference arrives in the "refid" extra and
 * upload it to "misc/upload". The picture button makes a temp file with createImageFile and hands
 * it to the camera. Its path, mCurrentPhotoPath, is then read by onActivityResult for preview or
 * cleanup, saved across rebuilds, and used by submit. Submit needs GPS and coordinates not
 * starting with "0"; it shrinks the photo with resizeBitmap, compresses it to WEBP and sends it
 * Base64 encoded. onTaskComplete shows an error or closes the screen.
 */
package com.bribero.pakistan.ffa.meeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class farmer_meeting_photo_send extends Activity implements AsyncTaskListener{
	ImageView pic_view;
	/*Declarations*/
	private Button btn_piture;
	private Button btn_submit_request;
	private static String ACTION_PICK="tesla.ACTION_PICK";
	/**
	 * Meeting reference from the launching intent; it is the cache key for counting uploads and
	 * also goes into the upload body.
	 */
	String request_ref_id;
	/*Extra*/
	private String mCurrentPhotoPath;
	TableRow row_pic;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);

		setContentView(R.layout.ffa_meeting_photo);

		request_ref_id = getIntent().getStringExtra("refid");
		// The path of a shot in progress outlives the screen being rebuilt while the camera is in front.
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        pic_view=(ImageView)findViewById(R.id.imageView2);
        row_pic=(TableRow)findViewById(R.id.tableRow2);
		btn_submit_request=(Button)findViewById(R.id.btn_submit_request);
		btn_piture = (Button)findViewById(R.id.btn_picture);
		// Two or more cached upload requests under this reference block further photos: the
		// picture button is hidden and the dialog's OK goes back.
		if(GlobalInstance.getInstance().getCache().getRequestList("misc/upload",request_ref_id).size() >= 2){
			btn_piture.setVisibility(View.GONE);
			VertexDilog vd = new VertexDilog(this);
			vd.set("ERROR!!!","You have already added 2 photos for this meeting");
			vd.setNegativeShow(false);
			vd.setPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			vd.setPositiveCaption("OK");
			vd.show();
		}


		Button drawerButton=(Button) findViewById(R.id.action_bar_logo);
		drawerButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				onBackPressed();
			}
		});

		Button btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View v) {onBackPressed();}
		});

		btn_submit_request.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// GPS is checked here and again inside the confirmation, because the state can
				// change while the dialog is open.
				if(GlobalInstance.getInstance().GPS()){
					if(mCurrentPhotoPath!=null) {
						final VertexDilog vd= new VertexDilog(farmer_meeting_photo_send.this);
						vd.set("Meeting Photo", "Are you sure to submit photo?");
						vd.setIcon(R.drawable.icon_menu_metting);
						vd.set(true,"Submit", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(GlobalInstance.getInstance().GPS()) {
									// The coordinates are strings; a value starting with "0", such
									// as "0.0", counts as no fix and shows the GPS alert instead
									// of sending.
									if ( !GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude().startsWith("0") &&
										 !GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude().startsWith("0")) {
										vd.cancel();
										Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath);
										// The longer side is capped at 1000 px before WEBP
										// compression at quality 50; the bytes are then Base64
										// encoded into the JSON body.
										Bitmap resized = resizeBitmap(photo, 1000);
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										resized.compress(Bitmap.CompressFormat.WEBP, 50, baos);
										byte[] imageBytes = baos.toByteArray();
										String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

										String meetingrequest = "{\"refid\":\"" + request_ref_id + "\"," +
												"\"category\":\"meeting\"," +
												"\"subcategory\":\"main\"," +
												"\"uploadfile\": \"" + encodedImage + "\"" +
												"}";

										PostRequest postRequest = new PostRequest(farmer_meeting_photo_send.this);
										postRequest.Request("misc/upload", request_ref_id, meetingrequest);
									} else {
										GlobalInstance.getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", farmer_meeting_photo_send.this);
									}
								}
							}
						});
						vd.show();
					}
				}
			}
		});
		btn_piture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(GlobalInstance.getInstance().GPS()) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Proceeds only if some app handles the capture intent and the output file
					// could be made; an IOException leaves photoFile null, so nothing starts.
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
						} catch (IOException ex) {
							// Error occurred while creating the File
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							// With EXTRA_OUTPUT the camera writes the full image into this file,
							// which is why onActivityResult reads the path rather than the
							// returned data.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GlobalInstance.getInstance().getFilePath(photoFile));
							startActivityForResult(takePictureIntent, 1);
						}
					}
				}
			}
		});
		DrawView();
	}
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    File image = File.createTempFile(
	        imageFileName,  // prefix
	        ".jpg",         // suffix
	        storageDir      // directory
	    );

	    // This stored path is what onActivityResult and submit read later.
	    mCurrentPhotoPath = image.getAbsolutePath();
	    return image;
	}
	
	public void DrawView(){
		GlobalInstance.getInstance().setLastUpdateTimeStemp(this, 0, false);
	}
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches startActivityForResult above. On success the file is announced to
        // the media scanner and shown in the preview row.
        if (requestCode == 1 && resultCode == RESULT_OK) {  
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    File f = new File(mCurrentPhotoPath);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
		    this.sendBroadcast(mediaScanIntent);

			Log.d("CameraDemo","Pic saved");
			Log.d("CameraDemo",mCurrentPhotoPath);

			Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
			row_pic.setVisibility(View.VISIBLE);
			pic_view.setImageBitmap(bitmap);
		} else if (requestCode == 1 && mCurrentPhotoPath != null) {
			// Cancelled: the empty file is no photo, so submit does nothing again.
			new File(mCurrentPhotoPath).delete();
			mCurrentPhotoPath = null;
		}
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", mCurrentPhotoPath);
	}

    @Override
	 public void onBackPressed() {
		super.onBackPressed();
		  overridePendingTransition(R.anim.activity_animation_enter,R.anim.activity_animation_leave);
	}
	/**
	 * Scales the bitmap so its longer side equals maxSize while keeping the aspect ratio; bitmaps
	 * already within maxSize are returned unchanged. For example, 3000x4000 with 1000 gives x =
	 * 1000*0.75 = 750, so 750x1000. Any exception returns bm as it stands, so null input comes
	 * back as null.
	 */
	public static Bitmap resizeBitmap(Bitmap bm,int maxSize) {
		try {
			int width = bm.getWidth();
			int height = bm.getHeight();
			if (height >= width) {
				if(height<=maxSize){
					return bm ;
				}
				double x = maxSize*((double)width/ (double)height);
				bm = Bitmap.createScaledBitmap(bm,(int)x , maxSize, false);
			}else{
				if(width<=maxSize){
					return bm ;
				}
				double x = maxSize*((double)height/ (double)width);
				bm = Bitmap.createScaledBitmap(bm, maxSize, (int)x, false);
			}
		}catch (Exception e){

		}
		return bm ;
	}

    @Override
	public void onTaskComplete(Bitmap result) {
	}
	@Override
	public void onTaskComplete(String result) {
		// Turns off the sending progress dialog before either outcome is handled.
		GlobalInstance.getInstance().setRequestSendingProgressDilog(false);
		// A failed upload shows its error and keeps the screen; a successful one closes it.
		if(result.contains("@@@")){
			//SHOW ERROR
			String title = this.getResources().getString(R.string.server_not_response_message);
			String content = title;
			if(result.contains("@@@")){
				// "@@@" splits the reply into title and message; the limit -1 keeps an empty
				// trailing part, so str[1] always exists once the separator is present.
				String[]str = result.split("@@@", -1);
				title = str[0];
				content = str[1];
			}
			final String t = title;
			final String c = content;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GlobalInstance.getInstance().ShowMessage(t, c, farmer_meeting_photo_send.this);
				}
			});

		}else{
			// A successful upload leaves the screen through onBackPressed, so its exit animation
			// also applies.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

									onBackPressed();
									}
							});
						}

				}
}
