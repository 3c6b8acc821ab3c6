/*
 * Captures one photo with the camera app and queues it as a compressed upload for the record named
 * by the intent extras. The picture button creates a file in the app's pictures folder and asks
 * the camera to write into it; onActivityResult shows the shot, or deletes the file when the
 * capture is cancelled. mCurrentPhotoPath is the shared state: createImageFile sets it,
 * onSaveInstanceState keeps it across rebuilds, submit requires it and clears it after sending.
 * Submit checks GPS and the fix, resizes and encodes the image, and hands it to PostRequest, whose
 * reply arrives in onTaskComplete(String).
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.meeting.farmer_meeting_photo_send;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo of a demo or a field day and queues "misc/upload" (cache key = refid) with the body
 * {"refid":"12","category":"fieldday","subcategory":"7","type":"treated","uploadfile":"<Base64 WEBP>"};
 * refid/category/subcategory/type are the caller's extras: a demo photo sends demo id/"demo"/"main"/"demo",
 * a field day photo sends field day id/"fieldday"/demo id/"treated" or "untreated".
 */
public class development_photo_send extends Activity implements AsyncTaskListener {
	/**
	 * Copied from the extras into the body as they are; refid is also the cache key.
	 */
	private String refid, category, subcategory, type;
	/**
	 * Null means there is no usable photo, and submit does nothing until a capture sets it.
	 */
	private String mCurrentPhotoPath;
	private ImageView pic_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.development_photo_send);

		Intent intent = getIntent();
		refid = intent.getStringExtra("refid");
		category = intent.getStringExtra("category");
		subcategory = intent.getStringExtra("subcategory");
		type = intent.getStringExtra("type");
		// The path of a shot in progress outlives the screen being rebuilt while the camera is in front.
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("photo_path");
		((TextView) findViewById(R.id.txt_title)).setText(intent.getStringExtra("title"));
		pic_view = (ImageView) findViewById(R.id.imageView2);

		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.action_bar_logo).setOnClickListener(back);
		findViewById(R.id.btn_back).setOnClickListener(back);

		Button btn_picture = (Button) findViewById(R.id.btn_picture);
		btn_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalInstance.getInstance().GPS()) {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// When no camera app can handle the intent, the tap does nothing.
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						File photoFile = null;
						try {
							// Creating the file also sets mCurrentPhotoPath, before the camera
							// starts.
							photoFile = createImageFile();
						} catch (IOException ex) {
							// A failed file creation is only logged, and no camera is opened.
							ex.printStackTrace();
						}
						if (photoFile != null) {
							// The camera writes the full image to this file; onActivityResult reads it back.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, GlobalInstance.getInstance().getFilePath(photoFile));
							// Request code 1 is the one onActivityResult matches.
							startActivityForResult(takePictureIntent, 1);
						}
					}
				}
			}
		});

		Button btn_submit_request = (Button) findViewById(R.id.btn_submit_request);
		btn_submit_request.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCurrentPhotoPath != null && GlobalInstance.getInstance().GPS()) {
					final VertexDilog vd = new VertexDilog(development_photo_send.this);
					vd.set("Demo Photo", "Are you sure to submit photo?");
					vd.setIcon(R.drawable.icon_menu_development);
					vd.set(true, "Submit", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A latitude or longitude starting with 0 means no satellite fix yet.
							if (GlobalInstance.getInstance().getApp().getClient().getDeviceLatitude().startsWith("0") ||
									GlobalInstance.getInstance().getApp().getClient().getDeviceLongitude().startsWith("0")) {
								GlobalInstance.getInstance().ShowMessage("Alert !", "GPS satellite Connection Problem Please Try Again", development_photo_send.this);
								return;
							}
							// The dialog closes only after the fix check passes, so with no fix
							// the user can press Submit again.
							vd.cancel();
							// Resizes with the meeting photo screen's helper, passing 1000, before
							// compressing.
							Bitmap photo = farmer_meeting_photo_send.resizeBitmap(BitmapFactory.decodeFile(mCurrentPhotoPath), 1000);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// WEBP at quality 50 on the 0 to 100 scale trades detail for a smaller
							// Base64 body.
							photo.compress(Bitmap.CompressFormat.WEBP, 50, baos);
							String body = "{\"refid\":\"" + refid + "\","
									+ "\"category\":\"" + category + "\","
									+ "\"subcategory\":\"" + subcategory + "\","
									+ "\"type\":\"" + type + "\","
									+ "\"uploadfile\": \"" + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT) + "\"}";
							new PostRequest(development_photo_send.this).Request("misc/upload", refid, body);
							// Sent once: another submit needs another photo.
							mCurrentPhotoPath = null;
						}
					});
					vd.show();
				}
			}
		});
	}

	private File createImageFile() throws IOException {
		// The timestamp only makes the name readable; createTempFile adds its own unique part
		// after the prefix, so two shots in the same second still get separate files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// getExternalFilesDir puts the file in the app's own storage area on external storage.
		File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is handled, and RESULT_OK means the camera has written the file.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			pic_view.setImageBitmap(BitmapFactory.decodeFile(mCurrentPhotoPath));
			pic_view.setVisibility(View.VISIBLE);
		} else if (requestCode == 1 && mCurrentPhotoPath != null) {
			// Cancelled: the empty file is no photo.
			new File(mCurrentPhotoPath).delete();
			// Clearing the path keeps submit inert until a new shot.
			mCurrentPhotoPath = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no shot is pending, and onCreate restores it as null.
		outState.putString("photo_path", mCurrentPhotoPath);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	@Override
	public void onTaskComplete(Bitmap result) {
	}

	@Override
	public void onTaskComplete(final String result) {
		// An error reads "title@@@message"; the photo stays queued for resending either way.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result.contains("@@@")) {
					String[] str = result.split("@@@");
					GlobalInstance.getInstance().ShowMessage(str[0], str.length > 1 ? str[1] : "", development_photo_send.this);
				} else {
					// Success leaves the screen; on an error it stays open with the path already
					// cleared by submit, so another submit needs a new shot.
					onBackPressed();
				}
			}
		});
	}
}
