/*
 * Shows a full-screen panel with a count line, a title, a status line and a scrolling list. One
 * background thread asks for this player's waiting challenges and the top 10 scorers, then fills
 * the count and the list on the UI thread. Each listed scorer gets a Challenge button, and each
 * press sends that player a challenge on its own thread. The challenge carries
 * challengeMain.dScore and this player's name and city, read from the local database.
 */
package com.ts.social;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ts.social.LayoutUtils.Layout;
import com.ts.support.R;
import com.ts.utility.gamePlayerdb;

/**
 * The "1 to 1" tab of ChallengeMainActivity: how many challenges wait for this player, and the
 * leaderboard's players, each of whom can be challenged to beat this player's score.
 */
public class OneToOneActivity extends Activity {

	/**
	 * Stays empty unless the count request reports success.
	 */
	TextView tvCount;
	/**
	 * Shows the outcome of the last challenge sent from any row.
	 */
	TextView tvStatus;
	LinearLayout listLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout panel = new LinearLayout(this);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.drawable.back1);

		tvCount = new TextView(this);
		tvCount.setTextColor(Color.BLACK);
		tvCount.setTextSize(18);
		tvStatus = new TextView(this);
		tvStatus.setTextColor(Color.RED);
		TextView tvTitle = new TextView(this);
		tvTitle.setText("Challenge a player to beat your score");
		tvTitle.setTextColor(Color.BLACK);

		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(scroll);
		scroll.addView(listLayout);

		panel.addView(tvCount);
		panel.addView(tvTitle);
		panel.addView(tvStatus);
		panel.addView(scroll);
		setContentView(panel);

		// Both requests run one after the other on this thread; the views are touched only inside
		// runOnUiThread.
		new Thread() {
			public void run() {
				final TiddaScore2 count = new TiddaScore2();
				count.ChallengeCount(challengeMain.devKey, challengeMain.gameName);
				final TiddaScore2 players = new TiddaScore2();
				players.getTopScorer(challengeMain.gameName, 10, 0, "all", challengeMain.devKey, 1);
				runOnUiThread(new Runnable() {
					public void run() {
						if (count.status.compareToIgnoreCase("success") == 0)
							tvCount.setText("Challenges waiting for you: " + count.challengeCount);
						for (TiddaScore2.score sc : players.listScore)
							if (sc.Pid.compareTo(challengeMain.devKey) != 0)
								listLayout.addView(playerRow(sc));
					}
				});
			}
		}.start();
	}

	View playerRow(final TiddaScore2.score opponent) {
		LinearLayout row = new LinearLayout(this);
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(row);
		TextView tv = new TextView(this);
		// The cast drops the fraction, so a score of 1234.9 shows as 1234.
		tv.setText(opponent.player + "  " + (int) opponent.score + "  " + opponent.city);
		tv.setTextColor(Color.BLACK);
		// A fixed width in pixels puts every row's button at the same x.
		tv.setWidth(250);
		final Button bt = new Button(this);
		bt.setText("Challenge");
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is disabled while the request runs, so one press sends one challenge;
				// it comes back only on failure, so a sent challenge can't be repeated from this
				// row.
				bt.setEnabled(false);
				new Thread() {
					public void run() {
						gamePlayerdb me = new gamePlayerdb();
						// This player's record is read from the database on each press.
						me.loadPlayerInfo(challengeMain.DBPath);
						final TiddaScore2 scr = new TiddaScore2();
						scr.addChallenge(challengeMain.gameName, challengeMain.dScore, 0, me.city, opponent.city, me.name,
								opponent.player, challengeMain.devKey, opponent.Pid);
						runOnUiThread(new Runnable() {
							public void run() {
								if (scr.status.compareToIgnoreCase("success") == 0) {
									tvStatus.setText("Challenge sent to " + opponent.player);
								} else {
									bt.setEnabled(true);
									tvStatus.setText("Error - " + scr.error);
								}
							}
						});
					}
				}.start();
			}
		});
		row.addView(tv);
		row.addView(bt);
		return row;
	}
}
