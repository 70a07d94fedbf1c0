/*
 * Shows a coins leaderboard and a button that opens a coin store. A background thread calls
 * TiddaUser1.getRichest with scoreMain.pid and then messages a Handler. The Handler dismisses the
 * progress dialog and, only when the status is "success", shows the player's rank and passes
 * user.listScore to loadScore, which builds one table row per entry.
 */
package com.ts.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.support.R;

import java.util.List;

public class TiddaRichest extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorelist);
		TextView tvRank = (TextView) findViewById(R.id.myRank);
		tvRank.setText("");
		TextView tvScore = (TextView) findViewById(R.id.txtscore);
		if (tvScore != null)
			tvScore.setText("$ Coins $");
		Button bt = (Button) findViewById(R.id.close);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// An empty pid shows this prompt. A later successful reply with an empty richRank replaces
		// it with an empty string.
		if (scoreMain.pid.compareTo("") == 0) {
			tvRank.setText("Submit coins to see rank");
		}
		final ProgressDialog dialog = ProgressDialog.show(this, "",
				getString(R.string.waitloading), true);
		// Cancelling only closes the dialog. The thread still runs to the end, and the handler
		// still fills the table.
		dialog.setCancelable(true);
		final TiddaUser1 user = new TiddaUser1();

		// The Handler is created in onCreate, so it is bound to the main thread's looper, and the
		// runOnUiThread call below runs its Runnable at once.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				TiddaRichest.this.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (user.status.compareToIgnoreCase("success") == 0) {
							TextView tvRank = (TextView) findViewById(R.id.myRank);
							if (user.richRank.compareTo("") != 0)
								tvRank.setText(getString(R.string.myrank)
										+ "   " + user.richRank);
							else
								tvRank.setText("");
							loadScore(user.listScore);
						}
					}
				});
			}
		};
		Thread runMethod = new Thread() {
			public void run() {
				user.getRichest(scoreMain.pid);
				handler.sendEmptyMessage(0);
			}
		};
		runMethod.start();

		Button btCoins = (Button) findViewById(R.id.ConvertCredits);
		btCoins.setVisibility(View.VISIBLE);
		btCoins.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Long.parseLong throws NumberFormatException if gameScore is not a plain whole
				// number such as "12.5", before any field is copied or the store is started.
				TiddaCoinStore.credits = Long.parseLong(scoreMain.gameScore);
				TiddaCoinStore.defaultCredits = scoreMain.defaultCredits;
				TiddaCoinStore.conversionRate = scoreMain.conversionRate;
				TiddaCoinStore.listener = scoreMain.scoreListner;
				Intent intent = new Intent(TiddaRichest.this,
						TiddaCoinStore.class);
				startActivityForResult(intent, 2);

			}
		});
	}

	/**
	 * Appends one row per entry without clearing rows already in the table. An empty list adds
	 * nothing.
	 */
	void loadScore(List<TiddaUser1.score> lst) {
		TableLayout table = (TableLayout) findViewById(R.id.scoretable);
		int count = lst.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TiddaUser1.score scr = lst.get(i);
				TableRow row = new TableRow(this);

				TextView player = new TextView(this);
				player.setText(scr.player);
				player.setTextColor(Color.BLACK);
				player.setWidth(70);
				player.setPadding(3, 3, 3, 3);
				player.setGravity(Gravity.TOP | Gravity.LEFT);

				TextView score = new TextView(this);
				// The float is truncated for display, so 1234.9 shows as 1234.
				score.setText("" + (int) scr.score);
				score.setTextColor(Color.BLACK);
				score.setWidth(70);
				score.setPadding(3, 3, 3, 3);
				score.setGravity(Gravity.TOP | Gravity.LEFT);

				TextView rank = new TextView(this);
				// The rank is the entry's position in the list as received, so the third entry
				// shows 3.
				rank.setText("" + (i + 1));
				rank.setTextColor(Color.BLACK);
				rank.setWidth(40);
				rank.setPadding(3, 3, 3, 3);
				rank.setGravity(Gravity.TOP | Gravity.LEFT);

				TextView city = new TextView(this);
				city.setText(scr.city + "/" + scr.country);
				city.setTextColor(Color.BLACK);
				city.setWidth(130);
				city.setPadding(3, 3, 3, 3);
				city.setGravity(Gravity.TOP | Gravity.LEFT);

				// The column indexes fix the on-screen order as rank, score, player, city,
				// whatever order the views were built in.
				row.addView(rank, new TableRow.LayoutParams(0));
				row.addView(score, new TableRow.LayoutParams(1));
				row.addView(player, new TableRow.LayoutParams(2));
				row.addView(city, new TableRow.LayoutParams(3));
				table.addView(row, new TableLayout.LayoutParams());
			}
		}
	}
}
