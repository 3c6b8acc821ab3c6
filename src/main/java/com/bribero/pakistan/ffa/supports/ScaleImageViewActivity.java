/*
 * Shows one cached image in a zoomable image view. The intent's "BitmapImage" extra is a key
 * looked up through GlobalInstance, and the stored row is decoded to a bitmap only when its id is
 * positive. The action-bar logo button and the back key both close the screen with the same custom
 * transition.
 */
package com.bribero.pakistan.ffa.supports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objCacheRow;

public class ScaleImageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.scaleimageview);
		
		String IMG_ID = getIntent().getStringExtra("BitmapImage");
		objCacheRow Row = GlobalInstance.getInstance().getDbValue(IMG_ID);
		Bitmap bitmap = null;
		// When the row's id is zero or negative, bitmap stays null and the view is given null.
		if(Row.getId() > 0)
			bitmap = Row.getObjectDataToBitmap();
			
		ScaleImageView image = (ScaleImageView) this.findViewById(R.id.imageView1);
		image.setImageBitmap(bitmap);
		
		Button btn_hm = (Button)this.findViewById(R.id.action_bar_logo);
		btn_hm.setOnClickListener(new View.OnClickListener() 
		{
		  @Override
		  public void onClick(View v) { onBackPressed(); }
		});
			
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after super so these animations replace the default transition of the finishing
		// activity.
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}
	
}
