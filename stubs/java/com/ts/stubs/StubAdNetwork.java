package com.ts.stubs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ts.ads.TiddaAds;

/**
 * STAND-IN for an outside ad network's SDK (the real networks can't be had here): a game
 * registers it in TiddaAds.adList under a network's key, and TiddaAds' rotation shows it in the
 * ad frame. Its "ad" is a plain view naming the network.
 */
public class StubAdNetwork extends TiddaAds {

	public final TextView view;
	public int refreshed = 0;

	public StubAdNetwork(Context context, String network) {
		view = new TextView(context);
		view.setText("Ad by " + network);
	}

	/** Loads a new ad into the network's view, which then shows it. */
	@Override
	public void refreshAd() {
		refreshed++;
		showAd();
	}

	/** Whether the network's view is the one shown in the ad frame. */
	@Override
	public boolean isAdEnabled() {
		return view.getParent() != null && view.getVisibility() == View.VISIBLE;
	}

	/** Shows this network's view in the ad frame and hides the other networks' views. */
	@Override
	public void showAd() {
		if (view.getParent() == null)
			parentView.addView(view);
		for (int i = 0; i < parentView.getChildCount(); i++)
			parentView.getChildAt(i).setVisibility(parentView.getChildAt(i) == view ? View.VISIBLE : View.INVISIBLE);
	}
}
