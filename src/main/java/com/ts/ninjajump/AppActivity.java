/*
 * Starts the game's Cocos2d-x activity. It points Utility.dbPath at a file in app storage,
 * initialises ScoreWrapper and fetches the unique id. It then lays a full-width FrameLayout
 * holding a LinearLayout over the game view as ScoreWrapper's ad frames, and hands that frame to
 * TiddaAds.
 */
package com.ts.ninjajump;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ts.ads.TiddaAds;
import com.ts.nw.ScoreWrapper;
import com.ts.social.TiddaAdUtility;
import com.ts.social.scoreMain;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: the Cocos2d-x activity that brings up ScoreWrapper and gives it the ad frame.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Made once per onCreate and kept static, so code without the activity can reach it.
	 */
	public static TiddaAdUtility adUtiltiy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.dbPath = new File(getFilesDir(), Utility.dbName).getPath();
		ScoreWrapper.init(this);
		scoreMain.retrieveUniqueID();
		ScoreWrapper.layout = new FrameLayout(this);
		ScoreWrapper.adLayout = new LinearLayout(this);
		ScoreWrapper.layout.addView(ScoreWrapper.adLayout);
		// Wrap-content height keeps the frame only as tall as the ad it holds.
		addContentView(ScoreWrapper.layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		TiddaAds.setParentView(this, ScoreWrapper.layout);
		adUtiltiy = new TiddaAdUtility(this);
	}
}
