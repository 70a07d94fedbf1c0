package com.ts.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ts.ads.TiddaAds;
import com.ts.utility.Utility;

import java.util.Timer;

/**
 * The SDK's glue to its ads (com.ts.ads.TiddaAds): the house-ad banner of the challenge screens,
 * the banner rotation in the frame given to TiddaAds.setParentView, and the full-screen ad.
 */
public class TiddaAdUtility {

	Activity activity;

	public TiddaAdUtility(Activity activity) {
		this.activity = activity;
	}

	/** A new banner view, with no parent, showing this game's house ad; hidden when offline. */
	public static View getAdvertising(Activity activity) {
		WebView wv = new WebView(activity);
		// scoreMain.gameName is read at each call, so the URL follows its current value.
		wv.loadUrl("http://s.housead.example/ads.aspx?type=2&id=" + scoreMain.gameName);
		// Connectivity is checked once, when the view is made.
		if (!Utility.isNetworkConnected(activity))
			wv.setVisibility(View.INVISIBLE);
		return wv;
	}

	/** Starts the ad rotation, or stops it and hides the ads; a stopped rotation can start again. */
	public static void startStopBannerAds(boolean bStart) {
		if (bStart) {
			TiddaAds.startAds(scoreMain.gameName);
		} else {
			if (TiddaAds.timer != null)
				TiddaAds.timer.cancel();
			// A cancelled java.util.Timer can't schedule again, so both are replaced. This lets
			// startAds run the rotation again later.
			TiddaAds.timer = new Timer();
			TiddaAds.timerNew.cancel();
			TiddaAds.timerNew = new Timer();
			TiddaAds.HideAllView();
		}
	}

	/** Shows the full-screen cross promotion ad. */
	public void ShowFSAd2() {
		// Started from the activity given to the constructor.
		activity.startActivity(new Intent(activity, CrossAdActivity.class));
	}
}
