package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ts.nw.ScoreWrapper;

/**
 * The rate-this-app prompt. Rate opens the app's page in the store of the given market; after a
 * rating or a "No, thanks" it is not shown again.
 */
public class AppRater {

	/**
	 * Passed to showAppDownload to pick the store. APP_TITLE and APP_PNAME are empty until the
	 * game sets them.
	 */
	public static int market = 1;
	public static String APP_TITLE = "";
	public static String APP_PNAME = "";

	public static void app_launched(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Set by Rate or "No, thanks". "Remind me later" leaves it unset, so the prompt shows on
		// the next call.
		if (prefs.getBoolean("dontshowagain", false))
			return;
		new AlertDialog.Builder(activity)
		.setTitle("Rate " + APP_TITLE)
		.setMessage("If you enjoy " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!")
		.setPositiveButton("Rate " + APP_TITLE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes before the store opens.
				prefs.edit().putBoolean("dontshowagain", true).commit();
				ScoreWrapper.showAppDownload(APP_PNAME, market);
			}
		})
		.setNeutralButton("Remind me later", null)
		.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		})
		.show();
	}
}
