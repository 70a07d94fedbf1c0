package com.ts.social;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * Hosts four tabs, each running its own activity. The tags "Global", "1t01", "mch" and "ich"
 * identify the tabs.
 */
public class ChallengeMainActivity extends TabActivity {

	/**
	 * Static, so it is shared by every instance and stays set after the activity is gone.
	 */
	public static IChallengeListner listner = null;
	public static int gameCount = 50;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before getTabHost(), which installs the tab layout as content. After that,
		// a feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
 		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		TabHost tabHost = getTabHost();		
		
		// Tab for global challenges
		TabSpec tabGlobal = tabHost.newTabSpec("Global");		
		tabGlobal.setIndicator("Global");
		Intent intent1 = new Intent().setClass(this, challengeMain.class);
		tabGlobal.setContent(intent1);
		
		// Tab for 1 to 1 challenges
		TabSpec songspec = tabHost.newTabSpec("1t01");
		Intent intent2 = new Intent().setClass(this, OneToOneActivity.class);
		songspec.setIndicator("1 to 1");
		songspec.setContent(intent2);

		// Tab for my challenges
		TabSpec videospec = tabHost.newTabSpec("mch");
		intent2 = new Intent().setClass(this, MyChallengesActivity.class);
		videospec.setIndicator("My Challenge");
		videospec.setContent(intent2);
		
		// Tab for challenges I made
		TabSpec videospec1 = tabHost.newTabSpec("ich");
		intent2 = new Intent().setClass(this, IChallengedActivity.class);
		videospec1.setIndicator("I Challenged");
		videospec1.setContent(intent2);

		
		// Adding all TabSpec to TabHost
		tabHost.addTab(tabGlobal); // Adding Global tab
		tabHost.addTab(songspec); // Adding 1 to 1 tab
		tabHost.addTab(videospec); // Adding my challenge tab
		tabHost.addTab(videospec1); // Adding I challenged tab
	}	
	
}
