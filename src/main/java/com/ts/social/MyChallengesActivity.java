/*
 * Lists the player's challenges in a four-column table (serial number, player, score, status)
 * below an ad banner. onCreate builds the red header row at once. Only when challengeMain.devKey
 * is non-empty does it fetch challenges through TiddaScore2 on a background thread, behind a
 * cancelable progress dialog. On a success status the result goes back to the UI thread, where
 * DataRow appends one row per challenge and the dialog is dismissed.
 */
package com.ts.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.support.R;

import java.util.ArrayList;
import java.util.List;

public class MyChallengesActivity extends Activity {

	LinearLayout Upperlayout;
	LinearLayout LowerLayout;
	List <TiddaScore2.challenge> Pdetail=new ArrayList<TiddaScore2.challenge>();
	int width=0; 
	int Height=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.challenge);
		LinearLayout topLinearlayout=(LinearLayout)findViewById(R.id.toplayout) ;
		topLinearlayout.setBackgroundResource(R.drawable.back1); 
		Upperlayout=(LinearLayout)findViewById(R.id.upperlayout);
		LowerLayout=(LinearLayout)findViewById(R.id.Lowerlayout);
		// Screen size drives every cell: each column is a quarter of the width and a tenth of the
		// height, with 1% padding. On 480x800, integer division gives 120x80 cells and padding of
		// 4 and 8.
		width=getWindowManager().getDefaultDisplay().getWidth();
		Height=getWindowManager().getDefaultDisplay().getHeight();

		FrameLayout adFrame=(FrameLayout)findViewById(R.id.adFrameLayout);
		adFrame.addView(TiddaAdUtility.getAdvertising(this));
            
		 UpperRow();
		// With an empty developer key no request is made and only the header row shows.
		if (challengeMain.devKey.compareToIgnoreCase("")!=0)
		{
			 
			  
			 final ProgressDialog dialog = ProgressDialog.show(this, "", 
					 "Retrieving info ...", true);
			 		
			 dialog.setCancelable(true); 
			  
			  
			Thread  method= new Thread() {
	        	@Override
	        	public void run()
	        	{
	        		 
	        		final TiddaScore2 scr=new TiddaScore2();
	        		scr.Challenges(challengeMain.gameName, challengeMain.devKey, 0, 1,challengeMain.dScore);
	        		// Only a success status, compared ignoring case, fills the table and dismisses
	        		// the dialog; otherwise the dialog stays up until the user cancels it.
	        		if (scr.status.compareToIgnoreCase("success")==0)
	        		{ 
		        		// Views may only be changed on the UI thread, so rendering is posted back
		        		// from the worker.
		        		runOnUiThread(new Runnable() {
		    				public void run() {    			
		    					DataRow(scr);
		    					dialog.dismiss();
		    				}
		    			});
	        		}
	        		
	        	} 
	        };
	        method.start(); 
	          
		 }
	}
		 
		 
	
	/**
	 * Appends rather than replaces: each call adds every challenge to Pdetail and a new row to
	 * LowerLayout, numbering from 1 again.
	 */
	public void DataRow(TiddaScore2 scr)
	{
		 
		LowerLayout.setPadding((width/100), (Height/100),0, 0);
		for(int i=0;i<scr.listChallenges.size();i++)
		{
			TiddaScore2.challenge sc=scr.listChallenges.get(i);
			Pdetail.add(sc);
			 LinearLayout datarow=new LinearLayout(this);
			 // One LayoutParams object is shared by the row's four cells, so they all get the same
			 // size.
			 LinearLayout.LayoutParams  SetWH= new LinearLayout.LayoutParams(width/4, (Height/10));
			 TextView sno=new TextView(this);
			 sno.setText(String.valueOf(i+1));
			 sno.setLayoutParams(SetWH);
			 sno.setTextColor(Color.BLACK);
			 datarow.addView(sno);
			 TextView Playername=new TextView(this);
			 Playername.setText(String.valueOf(sc.Name));
			 Playername.setTextColor(Color.BLACK);
			 Playername.setLayoutParams(SetWH);
			 datarow.addView(Playername);
			 TextView Score=new TextView(this);
			 Score.setText(String.valueOf(sc.Score));
			 Score.setTextColor(Color.BLACK);
			 Score.setLayoutParams(SetWH);
			 datarow.addView(Score);
			 TextView Check=new TextView(this);
			 // State 2 shows as beaten in green; every other state shows as still to beat in
			 // black.
			 if (sc.state==2)
			 {
			 Check.setText("Beated");
			 Check.setTextColor(Color.GREEN);
			 }
			 else
			 {
				 Check.setText("To Beat");
				 Check.setTextColor(Color.BLACK);
			 }
			 Check.setLayoutParams(SetWH);
			 datarow.addView(Check); 
			 LowerLayout.addView(datarow);
		} 
	}
	 
	 public void UpperRow()
	 {
		 int w=width/4; 
		 Upperlayout.setPadding((width/100), (Height/100),0, 0);
		 LinearLayout.LayoutParams  SetWH= new LinearLayout.LayoutParams(w, (Height/10));
		 
		 TextView sno=new TextView(this);
		 sno.setText("S.No");
		 sno.setLayoutParams(SetWH);
		 sno.setTextColor(Color.RED);
		 Upperlayout.addView(sno);
		 TextView Playername=new TextView(this);
		 Playername.setText("Player");
		 Playername.setLayoutParams(SetWH);
		 Playername.setTextColor(Color.RED);
		 Upperlayout.addView(Playername);
		 TextView Score=new TextView(this);
		 Score.setText("Score");
		 Score.setLayoutParams(SetWH);
		 Score.setTextColor(Color.RED);
		 Upperlayout.addView(Score);
		 TextView Check=new TextView(this);
		 Check.setText("Status");
		 Check.setLayoutParams(SetWH);
		 Check.setTextColor(Color.RED);
		 Upperlayout.addView(Check); 
	}
}
