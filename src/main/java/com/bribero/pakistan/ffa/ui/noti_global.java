/*
 * Shows only the notification layout under the shared title bar, registers itself as the current
 * context on the application object, and plays custom animations when going back.
 */
package com.bribero.pakistan.ffa.ui;

import android.os.Bundle;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.TitleBar;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class noti_global extends SlidingActivity  {
	
	private GlobalInstance global;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		global = (GlobalInstance) this.getApplication();
		global.setContext(this);
		setContentView(R.layout.notification);
		new TitleBar(this,this);

		}
		

	
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Called after super.onBackPressed, which finishes the activity, so these animations
    	// replace the default exit transition.
    	overridePendingTransition(R.anim.activity_animation_enter,R.anim.activity_animation_leave);
    }

}
