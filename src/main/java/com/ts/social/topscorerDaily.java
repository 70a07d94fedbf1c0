/*
 * Shows a ranked top-score table for one reporting period, and holds the loading code that the
 * weekly and monthly screens also call. fetchTopScores shows a progress dialog and runs the score
 * request on a background thread. That thread then signals a Handler, which dismisses the dialog
 * and, on a "success" status, fills the rank label and the table through loadScore. The single
 * TiddaScore2 instance is the state shared across threads: the worker uses it before sending the
 * message, and the UI code reads it only afterwards.
 */
package com.ts.social;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class topscorerDaily extends Activity{
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorelist);
		
		TextView tvRank = (TextView) findViewById(R.id.myRank);
		// Stays blank unless the fetch returns a non-empty rank.
		tvRank.setText("");
		
		Button bt = (Button) findViewById(R.id.close);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				
			}
		});
		fetchTopScores(this,"daily");
	}
	
	/**
	 * The activity must already show the scorelist layout, because the result code looks up myRank
	 * and scoretable in it.
	 */
	static void fetchTopScores(Activity act, final String report) {
		//show waiting dialog while loading
		final Activity act1 = act;
		final ProgressDialog dialog = ProgressDialog.show(act,
				"",act1.getString(R.string.waitloading), true);
		// Cancelling only hides the dialog; the worker thread keeps running and the handler still
		// fills the screen when it finishes.
		dialog.setCancelable(true);
		final TiddaScore2 score2 = new TiddaScore2();
		
		// Created on the calling thread, which is the UI thread when called from onCreate, so
		// handleMessage runs on that thread's looper.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				act1.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A screen closed meanwhile has no window left to dismiss the dialog from.
						if(act1.isDestroyed())
							return;
						dialog.dismiss();
						// The match ignores case, so "SUCCESS" also passes; any other status
						// leaves the label and table untouched once the dialog is gone.
						if(score2.status.compareToIgnoreCase("success")==0) {
							TextView tvRank = (TextView) act1.findViewById(R.id.myRank);
							if(score2.rank.compareTo("")!=0)
								tvRank.setText(act1.getString(R.string.myrank)+"   "+score2.rank);
							else
								tvRank.setText("");
							
							TableLayout table = (TableLayout) act1.findViewById(R.id.scoretable);
							loadScore(act1,score2.listScore,table);
						}						
					}					
				});				
			}
		};
		
		Thread runMethod = new Thread()
		{
			public void run()
			{   
				// Runs off the UI thread; the status, rank and listScore fields of score2 are read
				// only after the message below is handled.
				score2.getTopScorer(scoreMain.gameName, 10, 0, report, scoreMain.devKey, 1);
				handler.sendEmptyMessage(0);								
			}
		};
		runMethod.start();		
	}
	
	/**
	 * Appends one row per entry, in list order, after any rows already in the table; an empty list
	 * adds nothing.
	 */
	static void loadScore(Activity act,List<TiddaScore2.score> lst,TableLayout table) {
		
		int count = lst.size();
		if(count>0){
			for(int i=0;i<count;i++) {
				TiddaScore2.score scr = lst.get(i);
				
	      		   TableRow row = new TableRow(act);
	      		    
	      		   TextView tv = new TextView(act);
	      		   tv.setText(scr.player);
	      		   tv.setTextColor(Color.BLACK);
	      		   tv.setWidth(70);
	      		   tv.setPadding(3, 3, 3, 3);
	      		   tv.setGravity(Gravity.LEFT | Gravity.TOP);
	      		  
	      		   TextView tv1 = new TextView(act);
	      		   // The cast truncates fractional scores, so 12.7 shows as "12".
	      		   tv1.setText(""+(int)scr.score);
	      		   tv1.setTextColor(Color.BLACK);
	      		   tv1.setWidth(70);
	      		   tv1.setPadding(3, 3, 3, 3);
	      		   tv1.setGravity(Gravity.LEFT | Gravity.TOP);
	      		   
	      		   TextView tv2 = new TextView(act);
	      		   // Rank is the list position plus one, so the list must already be in rank
	      		   // order.
	      		   tv2.setText(""+(i+1));
	      		   tv2.setTextColor(Color.BLACK);
	      		   tv2.setWidth(40);
	      		   tv2.setPadding(3,3,3, 3);
	      		   tv2.setGravity(Gravity.LEFT | Gravity.TOP);
	      		  
	      		   TextView tv3 = new TextView(act);
	      		   tv3.setText(scr.city+"/"+scr.country);
	      		   tv3.setTextColor(Color.BLACK);
	      		   tv3.setWidth(130);
	      		   tv3.setPadding(3,3,3, 3);
	      		   tv3.setGravity(Gravity.LEFT | Gravity.TOP);
	      		   
	     		   // Column indexes set the display order to rank, score, player, then
	     		   // city/country, whatever order the views were built in.
	     		   row.addView (tv2, new TableRow.LayoutParams (0));
	     		   row.addView (tv1, new TableRow.LayoutParams(1));
	     		   row.addView (tv, new TableRow.LayoutParams(2));
	     		   row.addView (tv3, new TableRow.LayoutParams(3));
	                table.addView(row, new TableLayout.LayoutParams());
			}
		}
	}
}
