package com.ts.ninjajump;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.nw.ScoreWrapper;
import com.ts.social.TiddaUtility;
import com.ts.support.R;
import com.ts.utility.usageDB;

import java.io.File;

/**
 * Woken by the bonus alarm that ScoreWrapper.scheduledNotification sets: tells the bridge and,
 * while the bonus notification is turned on, posts it; it opens the game.
 */
public class TimeAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver can run without AppActivity having started in this process, so it sets the
		// path itself.
		Utility.dbPath = new File(context.getFilesDir(), Utility.dbName).getPath();
		ScoreWrapper.checkMaxBonus(context, intent);
		usageDB.dbPath = Utility.dbPath;
		// A missing key counts as "1", so the notification stays on unless it has been turned off.
		if (!usageDB.getValue("giftnotification", "1").equals("1"))
			return;
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), 0);
		TiddaUtility.showFutureNotification(context, "Bonus", open, R.drawable.gift, "Your bonus is waiting, come and collect it!",
				"Bonus");
	}
}
