/*
 * Screen that loads a score list for the current game and shows it as a table with rank, score,
 * player and city/country columns. onCreate runs getTopScorer on a background thread; a Handler
 * then dismisses the progress dialog on the UI thread, shows the player's rank and passes the
 * returned list to loadScore. nRank and tvItems carry state between these steps so the row numbers
 * can follow the player's rank.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.support.R;

import java.util.ArrayList;
import java.util.List;

public class topscorerAhead extends Activity {
	/**
	 * -1 means no rank known; -2 means rows were drawn with positional numbers before any rank
	 * arrived; any other value is the player's rank, and rows are numbered so that the list ends
	 * at it.
	 */
	int nRank = -1;
	/**
	 * Rank labels of the drawn rows, in order, kept so they can be renumbered once a rank arrives.
	 */
	List<TextView> tvItems = new ArrayList<TextView>();
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorelist);
        TextView tvRank = (TextView) findViewById(R.id.myRank);
        tvRank.setText("");
        Button bt = (Button)findViewById(R.id.close);
        bt.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
            	finish();
            		
        	}
        });
        
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.waitloading), true);
        dialog.setCancelable(true);
        final Activity activity = topscorerAhead.this;
        final TiddaScore2 score2 = new TiddaScore2();
        final Handler handler = new Handler() {
        	 public void handleMessage(Message msg) {
        	     super.handleMessage(msg);
        	     activity.runOnUiThread(new Runnable() {
        	         	public void run() {
        	         		dialog.dismiss();
        	         		if (score2.status.compareToIgnoreCase("success") == 0) {
                            	TextView tvRank = (TextView) findViewById(R.id.myRank);
                            	
                            	// The rank text is taken as "N/…" and the part before the first
                            	// slash is parsed, so "25/300" gives 25.
                            	if (score2.status.compareToIgnoreCase("success") == 0 &&
                            			score2.rank.compareTo("") !=0) {
                            		tvRank.setText(getString(R.string.myrank) + "   " + score2.rank);
                        	        String str = score2.rank;
                        	        int npos = str.indexOf("/");
                        	        str = str.substring(0, npos);
                        	        
                            		tvRank.setText(getString(R.string.myrank) + "   " + score2.rank);
                            		// Rows already on screen are renumbered to end at the rank:
                            		// with 10 rows and rank 25 they become 16 to 25.
                            		if (nRank == -2) {
                            			nRank = Integer.parseInt(str);
                            			int nc = tvItems.size();
                            			for (int i =0; i<nc; i++) {
                            				tvItems.get(i).setText("" + (nRank - nc + i  + 1));
                            			}
                            		}
                            		else
                            			nRank = Integer.parseInt(str);
                        		
                            	}
                            	else {
                            		// An empty rank clears the label and leaves nRank unchanged.
                            		tvRank.setText("");
                            	}
                            	
                            	// The list is drawn only when the request reports success.
                            	loadScore(score2.listScore);
                        	}
        	         	}
        	      });
        	 }
 		};
 		
 		Thread runMethod = new Thread() {
 			public void run() {
		    	score2.getTopScorer(scoreMain.gameName, 10, 0, 
        	    		"all", 
        	    		scoreMain.devKey,
        	    		2);

			    	handler.sendEmptyMessage(0);
			}
 			
 		};

 		runMethod.start();

    }
    
    /**
     * Appends one row per score to the table, rebuilding tvItems from the new rank labels; an
     * empty list adds nothing.
     */
    void loadScore(List<TiddaScore2.score> lst) {
    	tvItems.clear();
    	TableLayout table = (TableLayout)findViewById(R.id.scoretable);
    	
    	int count = lst.size();
    	 if (count > 0) {
	        	for(int i = 0; i<count; i++) {
	        		TiddaScore2.score scr = lst.get(i);
	        		TableRow row = new TableRow(this);
					TextView player = new TextView(this);
					player.setText(scr.player);
					player.setTextColor(Color.BLACK);
					player.setWidth(70);
					player.setPadding(3, 3, 3, 3);
					player.setGravity(Gravity.TOP | Gravity.LEFT);
					
					TextView score = new TextView(this);
					// Scores are shown truncated to whole numbers, so 1234.9 displays as 1234.
					score.setText("" + (int)scr.score);
					score.setTextColor(Color.BLACK);
					score.setWidth(70);
					score.setPadding(3, 3, 3, 3);
					score.setGravity(Gravity.TOP | Gravity.LEFT);

					TextView rank = new TextView(this);
					// With a known rank of 25 and 10 rows, row i shows 25 - 10 + i + 1, which
					// gives 16 to 25; otherwise rows are numbered from 1.
					if (nRank != -1)
						rank.setText("" + (nRank - count + i + 1));
					else
						rank.setText("" +  (i + 1));
						
					rank.setTextColor(Color.BLACK);
					rank.setWidth(40);
					rank.setPadding(3, 3, 3, 3);
					rank.setGravity(Gravity.TOP | Gravity.LEFT);
					tvItems.add(rank);
					

					TextView city = new TextView(this);
					city.setText("" + scr.city + "/" + scr.country);
					city.setTextColor(Color.BLACK);
					city.setWidth(130);
					city.setPadding(3, 3, 3, 3);
					city.setGravity(Gravity.TOP | Gravity.LEFT);
					
					// Column order is rank, score, player, then city/country.
					row.addView(rank,new TableRow.LayoutParams(0));
					row.addView(score,new TableRow.LayoutParams(1));
					row.addView(player,new TableRow.LayoutParams(2));
					row.addView(city,new TableRow.LayoutParams(3));
					
					table.addView(row, new TableLayout.LayoutParams());
	        		
	        	}
	        	// Marks that positional numbers were used, so a later rank triggers renumbering;
	        	// this happens only when rows were added.
	        	if (nRank == -1)
	        		nRank = -2;
    	 }
    }
   
}
