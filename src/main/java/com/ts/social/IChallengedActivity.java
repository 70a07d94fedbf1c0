/*
 * Shows the challenges the player made as a table. onCreate inflates the layout, adds an ad view
 * and draws a four-column header with UpperRow. When challengeMain.devKey is non-empty, it fetches
 * challenges on a worker thread and posts DataRow back to the UI thread to add one row per
 * challenge. Columns are a quarter of the screen width and rows a tenth of its height, so width
 * and Height must be set before either row method runs. The progress dialog is dismissed only when
 * the fetch reports success.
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

public class IChallengedActivity extends Activity {
	
	LinearLayout Upperlayout,LowerLayout;
	/**
	 * Every challenge shown is appended here by DataRow; nothing in this class clears it.
	 */
	List<TiddaScore2.challenge> Pdetail=new ArrayList<TiddaScore2.challenge>();
	int width=0,Height=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
  		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
  		setContentView(R.layout.challenge);
  		
  		LinearLayout topLinearlayout = (LinearLayout) findViewById(R.id.toplayout);
		topLinearlayout.setBackgroundResource(R.drawable.back1);
		
	  	Upperlayout=(LinearLayout) findViewById(R.id.upperlayout);
	  	LowerLayout=(LinearLayout) findViewById(R.id.Lowerlayout);
	  	
	  	// Stored in pixels before UpperRow and DataRow size their cells from them.
	  	width = this.getWindowManager().getDefaultDisplay().getWidth();
		Height= this.getWindowManager().getDefaultDisplay().getHeight();
		
		
		FrameLayout adFrame = (FrameLayout)  findViewById(R.id.adFrameLayout);
		adFrame.addView(TiddaAdUtility.getAdvertising(this));	
	  	
		//Upper row
	  	UpperRow();
	  	
		// With no dev key, no request is made and only the header shows.
		if(challengeMain.devKey.compareToIgnoreCase("") != 0){
			final ProgressDialog dialog = ProgressDialog.show(this, "", "Retrieving info ...", true);
			// Cancelable because the dialog stays up whenever the status is not "success".
			dialog.setCancelable(true);
					
			Thread loader = new Thread(){	
				public void run(){				
					final TiddaScore2 scr = new TiddaScore2();
					scr.Challenges(challengeMain.gameName, challengeMain.devKey, 0, 3, challengeMain.dScore);
					
					if(scr.status.compareToIgnoreCase("success") == 0){
						// Views may only be changed on the UI thread, so the rows and the dismiss
						// are posted there.
						runOnUiThread(new Runnable(){
							public void run() {
								DataRow(scr);
								dialog.dismiss();
							}
						});	
					}//if
				}//run
			};//thread
			
			loader.start();
		}//if
	}//oncreate
	
	//Upper row
	public void UpperRow(){
		
		// On a screen 800 pixels wide, each column is 200 pixels and the left padding is 8.
		int w = width/4;
		Upperlayout.setPadding(width/100, Height/100, 0, 0);
		LinearLayout.LayoutParams SetWH = new LinearLayout.LayoutParams(w,Height/10);
  	
		TextView sno = new TextView(this);
		sno.setText("S.no"); 
		sno.setTextColor(Color.RED);
        sno.setLayoutParams(SetWH);
        Upperlayout.addView(sno);
        
  	  	TextView Playername = new TextView(this);
  	    Playername.setText("Player");
  	    Playername.setTextColor(Color.RED);
  	  	Playername.setLayoutParams(SetWH);
  	  	Upperlayout.addView(Playername);
  	  	
  	  	TextView Score = new TextView(this);
  	  	Score.setText("Score");
  	  	Score.setTextColor(Color.RED);
  	  	Score.setLayoutParams(SetWH);
  	  	Upperlayout.addView(Score);
  	  	
  	  	TextView Check = new TextView(this);
  	  	Check.setText("Status");
	  	Check.setTextColor(Color.RED);
	  	Check.setLayoutParams(SetWH);
	  	Upperlayout.addView(Check);	  	  	
	}//upperrow
	
	
	//DataRow
	public void DataRow(TiddaScore2 scr){
	    LowerLayout.setPadding(width/100, Height/100, 0, 0);
	    
		// Rows are numbered i+1 in list order, starting at 1.
		for(int i=0;i<scr.listChallenges.size();i++){
	    	
			final TiddaScore2.challenge challenge = scr.listChallenges.get(i);
	  		Pdetail.add(challenge);
	  		//DataRow
	
	  		LinearLayout datarow = new LinearLayout(this);
	  		LinearLayout.LayoutParams SetWH = new LinearLayout.LayoutParams(width/4,Height/10);
	  		
	  		TextView sno = new TextView(this);
	  		sno.setText(String.valueOf(i+1));
	  		sno.setLayoutParams(SetWH);
	  		sno.setTextColor(Color.BLACK);
	  		datarow.addView(sno);
	  		
	  		TextView Playername = new TextView(this);
	  		Playername.setText(String.valueOf(challenge.Name));
	  		Playername.setTextColor(Color.BLACK);
	  		Playername.setLayoutParams(SetWH);
	  		datarow.addView(Playername);
	  		
	  		TextView Score = new TextView(this);
	  		Score.setText(String.valueOf(challenge.Score));
	  		Score.setTextColor(Color.BLACK);
	  		Score.setLayoutParams(SetWH);
	  		datarow.addView(Score);
	  		
	  		TextView Check = new TextView(this);
	  		
	  		// State 2 shows a green "Beated"; any other state shows "To Beat".
	  		if(challenge.state == 2){
	  			Check.setText("Beated");
		  		Check.setTextColor(Color.GREEN);	  			
	  		}
	  		else{
	  			Check.setText("To Beat");
		  		Check.setTextColor(Color.BLACK);
	  		}
	  		Check.setLayoutParams(SetWH);
	  		datarow.addView(Check);
	  		
	  		LowerLayout.addView(datarow);  		
	    }//for	 
	}
}//class
