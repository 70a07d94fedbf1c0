/*
 * Runs the challenge screen and the challenge scoring that game code drives through static state.
 * onCreate loads the player record and builds a first screen that shows stored challenge scores,
 * fetches ranks in the background, and offers buttons that start a challenge or swap in a top-10
 * leaderboard loaded on a worker thread. Starting a challenge writes its number (1 to 3) under the
 * CHALLENGE key in usageDB. initChallenge later reads that number into gameMode. The
 * addChallengeScore and updateChallengeScore methods count games and credits until the target for
 * gameMode is reached, then store and upload the score and show a result dialog. DBPath and
 * gameName are shared statics that must be set before onCreate or any of the static methods run.
 */
package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.social.LayoutUtils.Layout;
import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class challengeMain extends Activity{	
	/**
	 * onActivityResult rebuilds the first screen only when the request code equals this value,
	 * whatever the result code.
	 */
	public static int NEW_TEXT_REQUEST = 2;
	
	/**
	 * DBPath is copied into usageDB and every gamePlayerdb instance here, so it must be assigned
	 * before the activity or the static helpers read or write stored data.
	 */
	public static String gameName="", DBPath="", devKey="", playerName="";	
	/**
	 * Player record cached for the static id methods; each of them creates and loads it lazily
	 * when it is still null.
	 */
	static gamePlayerdb oScore=null;
	/**
	 * Set by the first retrieveUniqueID call and never cleared in this class, so at most one key
	 * lookup is scheduled per process.
	 */
	static boolean bKeyRequest=false; 
	
	public static String challengeName1="50 Games", challengeName2="100 Games", challengeName3="200 Games";
	/**
	 * CHALLENGE holds the active challenge number as text ("1", "2", "3") or "" when none is
	 * active. CHALLENGE1 to CHALLENGE3 hold the last completed score for each challenge.
	 */
	public static String CHALLENGE="challenge", CHALLENGE1="challenge1", CHALLENGE2="challenge2", CHALLENGE3="challenge3";
	/**
	 * gameMode is the active challenge number taken from CHALLENGE. gameCount and challengeCredits
	 * accumulate toward GAME1, GAME2 or GAME3, the game target for modes 1, 2 and 3.
	 */
	public static int gameMode=0, challengeCredits=0, gameCount=0, GAME1=50, GAME2=100, GAME3=200;
	/**
	 * When false, initChallenge(double) skips fetching the open challenge list.
	 */
	public static boolean bRetrieveChallengeList=true;
	public static double dScore=0;
	
	/**
	 * Open challenges used by addChallengeScore. getMyChallenges clears it and, on success,
	 * replaces the reference with the fetched list, so code must not hold on to an old reference.
	 */
	public static List<TiddaScore2.challenge> listChallenges = new ArrayList<TiddaScore2.challenge>();	
	
	/**
	 * Rank cells for challenges 1 to 3. They are recreated by each createFirstScreen call and
	 * filled later by updateChallengeRank's UI callback.
	 */
	TextView tvRank1, tvRank2, tvRank3;
	int fontSize=17;
	int backColor=Color.rgb(184, 160, 56); //yellow
	Button btChallenge1, btChallenge2, btChallenge3;
	/**
	 * Inner container of the leaderboard's scroll view. getChallengeUI assigns it, and
	 * showTopChallenger clears and refills it, so getChallengeUI must run first.
	 */
	LinearLayout topListLayout;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Points usageDB at the database before createFirstScreen reads the per-challenge scores
		// from it.
		usageDB.dbPath=DBPath;
		gamePlayerdb oScore = new gamePlayerdb();
		oScore.dbPath=DBPath;
		// Loads the stored player so the shared playerName and devKey reflect the saved record
		// when the screen opens.
		oScore.loadPlayerInfo(DBPath);
		playerName=oScore.name;
		devKey=oScore.devID;
		
		View vw=createFirstScreen(this);
		setContentView(vw);	
	}	
	  
	/**
	 * Builds a one-row, three-column table of label, score text and the given rank view. The rank
	 * TextView comes from the caller so it can be updated later; for example ("50 Games ", "1200",
	 * tvRank1) gives one score row.
	 */
	View getMyChallengeUI(challengeMain activity, TextView rank, String lebel, String credtis){
		
		TextView myChallenges1= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(myChallenges1);
		myChallenges1.setText(lebel);
		myChallenges1.setGravity(Gravity.LEFT);		
		myChallenges1.setTextColor(Color.BLACK);
		
		TextView tvChallenges1= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvChallenges1);
		tvChallenges1.setText(credtis);
		tvChallenges1.setGravity(Gravity.LEFT);		
		tvChallenges1.setTextColor(Color.BLACK);		
				
		TableLayout table=new TableLayout(activity);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(table);
		table.setPadding(10, 20, 0, 0);	
		// Stretching all three columns spreads the label, score and rank across the row width.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		
		TableRow row=new TableRow(activity);
		// Each child gets TableRow parameters before being added, replacing the LinearLayout
		// parameters applied when it was created.
		Layout.WidthWrap_HeightWrap.applyTableRowParams(myChallenges1);	
		Layout.WidthWrap_HeightWrap.applyTableRowParams(tvChallenges1);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(rank);			
		row.addView(myChallenges1);
		row.addView(tvChallenges1);
		row.addView(rank);
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);		
		table.addView(row);
		
		return table;
	}
		
	/**
	 * Maps the button number to its game target: 2 gives GAME2 (100), 3 gives GAME3 (200), and 1
	 * or any other value keeps GAME1 (50).
	 */
	void gotoChallenge(challengeMain activity, final int n){
		int nGames=GAME1;
		
		if(n==2)
			nGames=GAME2;
		else if(n==3)
			nGames=GAME3;
		
		// The target goes into ChallengeMainActivity's count before the dialog is shown, so it is
		// set even when the player answers No.
		ChallengeMainActivity.gameCount=nGames;
		
		// The confirmation dialog only changes stored state when the player answers Yes; No just
		// closes it.
		new AlertDialog.Builder(activity)
        .setTitle("Challenge Games")        
        .setMessage("Do you want to play challenge games ? It will take you to the game screen, finish " + nGames + " games")
        .setNegativeButton("No", 
            new DialogInterface.OnClickListener() {               
                 public void onClick(DialogInterface arg0, int arg1) {
                	//cancel                	
                 }
             })
        .setPositiveButton("Yes",
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface arg0, int arg1) {                    	                    	 
                    	 // On Yes, the challenge number is stored under CHALLENGE, so a later
                    	 // initChallenge sets gameMode to n. That challenge's stored score is then
                    	 // blanked, so the first screen shows no score for it until it is
                    	 // completed again.
                    	 usageDB.dbPath=DBPath;
             			String ch=usageDB.getValue(CHALLENGE, "");
             			usageDB.updateValue(CHALLENGE, "" + n);
             			if(n==1){
             				ch=usageDB.getValue(CHALLENGE1,"");
             				usageDB.updateValue(CHALLENGE1, "");
             			}
             			else if(n==2){
             				ch=usageDB.getValue(CHALLENGE2, "");
             				usageDB.updateValue(CHALLENGE2, "");
             			}
             			else if(n==3){
             				ch=usageDB.getValue(CHALLENGE3, "");
             				usageDB.updateValue(CHALLENGE3, "");
             			}
                    	 // This activity finishes only when a listener is registered and
                    	 // LaunchGame returns true; otherwise the screen stays open.
                    	 if(ChallengeMainActivity.listner != null){
                    		 if(ChallengeMainActivity.listner.LaunchGame())
                    		 finish();
                    	 }                    	 
                    }
                })              
        .show();		
	}
	
	/**
	 * Builds the whole first screen. It reads stored scores from usageDB, creates the rank cells,
	 * and then starts updateChallengeRank to fill them. The Close button and onActivityResult call
	 * it again, which recreates the rank cells and challenge buttons.
	 */
	private View createFirstScreen(final challengeMain activity){	
		TextView topChallenger= new TextView(activity);	
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topChallenger);
		topChallenger.setText("See Top Challengers");
		topChallenger.setGravity(Gravity.CENTER_HORIZONTAL);		
		topChallenger.layout(0, 20, 0, 10);
		topChallenger.setTextSize(20);
		topChallenger.setTextColor(Color.argb(255,170,0,0));
		
		
		TextView ChallengeOthers= new TextView(activity);	
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(ChallengeOthers);
		ChallengeOthers.setText("Challenge Other Players");
		ChallengeOthers.setGravity(Gravity.CENTER_HORIZONTAL);
		topChallenger.layout(0, 20, 0, 10);
		ChallengeOthers.setTextSize(20);
		ChallengeOthers.setTextColor(Color.GREEN);
		
		
				
		TextView myChallenges= new TextView(activity);	
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(myChallenges);
		myChallenges.setText("My Challenges score:");
		myChallenges.setTextColor(Color.BLACK);		
		
		// Each value is "" when that challenge was never completed or was restarted through
		// gotoChallenge.
		String score1=usageDB.getValue(CHALLENGE1, "");
		String score2=usageDB.getValue(CHALLENGE2, "");
		String score3=usageDB.getValue(CHALLENGE3, "");
		
		tvRank1= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank1);
		tvRank1.setText("");
		tvRank1.setGravity(Gravity.LEFT);		
		tvRank1.setTextColor(Color.BLACK);
		
		tvRank2= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank2);
		tvRank2.setText("");
		tvRank2.setGravity(Gravity.LEFT);		
		tvRank2.setTextColor(Color.BLACK);
		
		tvRank3= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank3);
		tvRank3.setText("");
		tvRank3.setGravity(Gravity.LEFT);		
		tvRank3.setTextColor(Color.BLACK);
		
		TextView tvRank31= new TextView(activity);	
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(tvRank31);
		tvRank31.setText("Rank");
		tvRank31.setGravity(Gravity.LEFT);		
		tvRank31.setTextColor(Color.BLACK);
		
		// Header row that passes a fixed "Rank" view as its third column.
		View vw11=getMyChallengeUI(activity, tvRank31, "Game ", "Score");
		
		View vw1=getMyChallengeUI(activity, tvRank1, challengeName1 + " ", score1);
		View vw2=getMyChallengeUI(activity, tvRank2, challengeName2 + " ", score2);
		View vw3=getMyChallengeUI(activity, tvRank3, challengeName3 + " ", score3);
		// Started only after tvRank1 to tvRank3 exist, because the background result writes
		// straight into them.
		updateChallengeRank();	
				
		LinearLayout panel2=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)panel2.getLayoutParams();
		// The 180 bottom margin here offsets the -180 top margin given to panel3, moving the lower
		// panel up into this space.
		param.setMargins(2, 5, 2, 180);
		
		btChallenge1= new Button(activity);
		btChallenge1.setText(challengeName1);
		btChallenge1.setTextSize(fontSize);		
		btChallenge1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				gotoChallenge(activity, 1);
			}
		});
		
		btChallenge2= new Button(activity);
		btChallenge2.setText(challengeName2);
		btChallenge2.setTextSize(fontSize);		
		btChallenge2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				gotoChallenge(activity, 2);
			}
		});
		
		btChallenge3= new Button(activity);
		btChallenge3.setText(challengeName3);
		btChallenge3.setTextSize(fontSize);		
		btChallenge3.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				gotoChallenge(activity, 3);
			}
		});
		
		// The three leaderboard buttons replace the whole content view with the top-challenger
		// screen for challenge 1, 2 or 3.
		Button topChallenge1= new Button(activity);
		topChallenge1.setText(challengeName1);
		topChallenge1.setTextSize(fontSize);		
		topChallenge1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				activity.setContentView(getChallengeUI(activity, challengeName1, (short) 1));				
			}
		});
		
		Button topChallenge2= new Button(activity);
		topChallenge2.setText(challengeName2);
		topChallenge2.setTextSize(fontSize);		
		topChallenge2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				activity.setContentView(getChallengeUI(activity, challengeName2, (short) 2));				
			}
		});
		
		Button topChallenge3= new Button(activity);
		topChallenge3.setText(challengeName3);
		topChallenge3.setTextSize(fontSize);		
		topChallenge3.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				activity.setContentView(getChallengeUI(activity, challengeName3, (short) 3));
			}
		});
		
		TableLayout table1=new TableLayout(activity);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
		table1.layout(0, 20, 0, 0);	
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);
		table1.setColumnStretchable(2, true);
		
		TableRow row=new TableRow(activity);
		row.setPadding(0, 5, 0, 0);
		
		Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge1);	
		Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge2);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge3);
		
		row.addView(topChallenge1);
		row.addView(topChallenge2);
		row.addView(topChallenge3);
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);		
		table1.addView(row);
		
		TableLayout table=new TableLayout(activity);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(table);
		table.layout(0, 20, 0, 0);	
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		
		row=new TableRow(activity);
		row.setPadding(0, 5, 0, 0);
		
		Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge1);	
		Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge2);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(btChallenge3);
		
		row.addView(btChallenge1);
		row.addView(btChallenge2);
		row.addView(btChallenge3);
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);		
		table.addView(row);		
		
		panel2.addView(topChallenger);
		panel2.addView(table1);
		panel2.addView(myChallenges);
		panel2.addView(vw11);
		panel2.addView(vw1);
		panel2.addView(vw2);
		panel2.addView(vw3);
		
		LinearLayout panel3=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel3);
		panel3.setOrientation(LinearLayout.VERTICAL);
		
		panel3.addView(ChallengeOthers);	
		panel3.addView(table);
		LinearLayout.LayoutParams param1=(LinearLayout.LayoutParams)panel3.getLayoutParams();
		param1.setMargins(5, -180, 5, 0);
		
		// The advertising view from TiddaAdUtility is appended under the start buttons.
		panel3.addView(TiddaAdUtility.getAdvertising(activity));		
		
		LinearLayout panel4=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel4);
		panel4.setOrientation(LinearLayout.VERTICAL);
		panel4.addView(panel2);
		panel4.addView(panel3);
		
	    panel4.setBackgroundResource(R.drawable.back1);
		return panel4;
	}
	
	/**
	 * Builds the leaderboard screen for one challenge and passes chNo on as the game mode for the
	 * query. It assigns a new topListLayout before the closing showTopChallenger call fills it.
	 * Refresh reloads the list in place, and Close rebuilds the first screen.
	 */
	public View getChallengeUI(final challengeMain activity, String challengeName, final short chNo){
						
		TextView topChallenger= new TextView(activity);	
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topChallenger);
		topChallenger.setText("Top Challengers - " + challengeName);
		topChallenger.setGravity(Gravity.CENTER_HORIZONTAL);		
		topChallenger.layout(0, 25, 0, 20);
		topChallenger.setTextSize(20);
		topChallenger.setTextColor(Color.argb(255,170,0,0));
		
		
		LinearLayout panel4=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel4);
		panel4.setOrientation(LinearLayout.VERTICAL);
		
		Button topChallenge2= new Button(activity);
		topChallenge2.setText("Refresh");
		topChallenge2.setTextSize(fontSize);		
		topChallenge2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				showTopChallenger(activity, chNo);				
			}
		});
		
		Button topChallenge3= new Button(activity);
		topChallenge3.setText("Close");
		topChallenge3.setTextSize(fontSize);		
		topChallenge3.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				activity.setContentView(createFirstScreen(activity));
			}
		});
		
		TableLayout table1=new TableLayout(activity);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
		table1.layout(0, 10, 0, 0);	
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);		
		
		TableRow row=new TableRow(activity);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge2);	
		Layout.WidthWrap_HeightWrap.applyTableRowParams(topChallenge3);		
		
		row.addView(topChallenge2);
		row.addView(topChallenge3);				
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);		
		table1.addView(row);
		
		LinearLayout panel2=new LinearLayout(activity);
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)panel2.getLayoutParams(); 
		// The -100 top margin pulls the Refresh/Close buttons and the ad up over the bottom of the
		// list area, which reserves 100 below the scroll view.
		params1.setMargins(0, -100, 0, 0);
		panel2.addView(table1);
		panel2.addView(TiddaAdUtility.getAdvertising(activity));
		
		ScrollView scrollPane = new ScrollView(activity);
		Layout.WidthFill_HeightFill.applyViewGroupParams(scrollPane);
		scrollPane.setPadding(5, 5, 0, 0);
		scrollPane.setScrollContainer(true);
		scrollPane.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		topListLayout=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(topListLayout);
		topListLayout.setOrientation(LinearLayout.VERTICAL);		
		scrollPane.addView(topListLayout);	
		LinearLayout panel3=new LinearLayout(activity);
		Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel3);
		panel3.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3=(LinearLayout.LayoutParams)panel3.getLayoutParams(); 
		params3.setMargins(0, 0, 5, 100);
		panel3.addView(scrollPane);		
		
		panel4.addView(topChallenger);
		panel4.addView(panel3);
		panel4.addView(panel2);
		
	    panel4.setBackgroundResource(R.drawable.back1);
		// The first load runs here, after topListLayout points at this screen's container.
		showTopChallenger(activity, chNo);
		
		return panel4;
	}
	
	/**
	 * Clears the list and shows a cancelable progress dialog, then fetches the top 10 on a worker
	 * thread. The worker messages a Handler, and the Handler runs viewNews on the UI thread.
	 * Status "error" shows ts.error in an alert, "success" builds the table, and any other status
	 * leaves the list empty.
	 */
	void showTopChallenger(final challengeMain activity, final short gameMode){
		topListLayout.removeAllViews();
		final ProgressDialog dialog= ProgressDialog.show(activity, "", 
                "Loading...", true);
		dialog.setCancelable(true);		
		final TiddaScore ts=new TiddaScore();
		final Runnable viewNews = new Runnable(){
			public void run() {
				dialog.dismiss();
				if(ts.status.compareToIgnoreCase("error")==0){
					
					new AlertDialog.Builder(activity)
			        .setTitle("Challenge")        
			        .setMessage(ts.error)
			        .setNegativeButton("OK", 
			            new DialogInterface.OnClickListener() {               
			                 public void onClick(DialogInterface arg0, int arg1) {
			                 }
			             })
			        .show();
				}
				else{
					dialog.dismiss();
					if(ts.status.compareToIgnoreCase("success")==0){
						TableLayout table1=new TableLayout(activity);
						Layout.WidthFill_HeightFill.applyViewGroupParams(table1);
						table1.layout(0, 15, 0, 0);	
						table1.setPadding(0, 10, 0, 10);
						// Column 0 holds the position number at a fixed width of 20 and is not
						// stretched; the score, name, city and country columns share the rest.
						table1.setColumnStretchable(1, true);
						table1.setColumnStretchable(2, true);
						table1.setColumnStretchable(3, true);
						table1.setColumnStretchable(4, true);
						
						// Each row shows the position i+1, then score, player, city and country;
						// for example the first entry in listScore gets position 1.
						for(int i=0;i<ts.listScore.size();i++){
							TiddaScore.score scr=ts.listScore.get(i);
							
							TextView tvSn= new TextView(activity);
							tvSn.setText(""+(i+1));
							tvSn.setWidth(20);
							tvSn.setTextColor(Color.BLACK);	
							tvSn.setHeight(30);
							
							TextView tvScore= new TextView(activity);
							tvScore.setText(""+scr.score);
							tvScore.setTextColor(Color.BLACK);	
							
							TextView tvName= new TextView(activity);
							tvName.setText(scr.player);
							tvName.setTextColor(Color.BLACK);	
							
							TextView tvCity= new TextView(activity);
							tvCity.setText(scr.city);
							tvCity.setTextColor(Color.BLACK);	
							
							TextView tvCountry= new TextView(activity);
							tvCountry.setText(scr.country);
							tvCountry.setTextColor(Color.BLACK);	
							
							TableRow row=new TableRow(activity);
							Layout.WidthWrap_HeightWrap.applyTableRowParams(tvSn);	
							Layout.WidthWrap_HeightWrap.applyTableRowParams(tvScore);
							Layout.WidthWrap_HeightWrap.applyTableRowParams(tvName);
							Layout.WidthWrap_HeightWrap.applyTableRowParams(tvCity);
							Layout.WidthWrap_HeightWrap.applyTableRowParams(tvCountry);
							
							row.addView(tvSn);
							row.addView(tvScore);
							row.addView(tvName);
							row.addView(tvCity);
							row.addView(tvCountry);
							
							Layout.WidthFill_HeightWrap.applyTableLayoutParams(row);		
							table1.addView(row);
						}
						topListLayout.addView(table1);
					}
				}					
			}
		};
		
		// Created on the thread that calls showTopChallenger, which is the UI thread for the shown
		// callers, so handleMessage runs there before the update is posted through runOnUiThread.
		final Handler handler= new Handler(){
            public void handleMessage( Message msg ) {
                    super.handleMessage( msg );                    
                    activity.runOnUiThread( viewNews );
            }
		};
		
		Thread runMethod = new Thread(){
		        public void run(){
		                // The blocking network request runs here, off the UI thread. The empty
		                // message is sent whatever the outcome, so the progress dialog is always
		                // dismissed.
		                ts.getChallengeTopScorer(gameName, 10, 0, gameMode);
		                handler.sendEmptyMessage(0);
		        }
		};

		runMethod.start();		
	}
	
	/**
	 * Queries the player's ranks on a worker thread using scoreMain's devKey and gameName, then
	 * posts the cell updates to the UI thread only on "success". Entries with chNO 1 to 3 fill the
	 * matching cell, and other numbers are ignored.
	 */
	void updateChallengeRank(){
		Thread runMethod = new Thread(){
	        public void run(){        		        	
	        	final TiddaScore ts=new TiddaScore();
	        	ts.getMyChallengeRank(scoreMain.devKey, scoreMain.gameName, 0, "");
	        	if(ts.status.compareToIgnoreCase("success")==0){
	        		runOnUiThread(new Runnable() {
	        			public void run() {
	        				for(int i=0;i<ts.listRank.size();i++){
	        					TiddaScore.ChallengeRank rnk=ts.listRank.get(i);
	        					if(rnk.chNO==1){
	        						// An empty rank or the text "0/ 0" blanks the cell instead of
	        						// showing a rank.
	        						if(rnk.rank.compareTo("")!=0 && rnk.rank.compareToIgnoreCase("0/ 0")!=0)        				
	        							tvRank1.setText(rnk.rank);
	        						else
	        							tvRank1.setText("");        				
	        					}
	        					else if(rnk.chNO==2){
	        						if(rnk.rank.compareTo("")!=0 && rnk.rank.compareToIgnoreCase("0/ 0")!=0)        				
	        							tvRank2.setText(rnk.rank);
	        						else
	        							tvRank2.setText("");        				
	        					}	
	        					else if(rnk.chNO==3){
	        						if(rnk.rank.compareTo("")!=0 && rnk.rank.compareToIgnoreCase("0/ 0")!=0)        				
	        							tvRank3.setText(rnk.rank);
	        						else
	        							tvRank3.setText("");        				
	        					}	
	        				}        				
	        			}
	        		});
	        		
	        	}
	        }
		};
		
		runMethod.start();				
	}
	
	/**
	 * updatePlayerID forwards its score to this listener. Launch and beaten notifications go
	 * through ChallengeMainActivity.listner instead.
	 */
	public static ScoreListner listner=null;
	
	/**
	 * Reloads the player record on every call. When the record has a name but no device id, the
	 * name becomes the id and is saved. Returns "" when both the name and the id are empty.
	 */
	public static String getUniqueID(){
		if(oScore==null)
			oScore = new gamePlayerdb();
		
		oScore.loadPlayerInfo(DBPath);			
		
		if(oScore.devID.compareTo("")==0 && oScore.name.compareTo("")!=0){
			oScore.devID=oScore.name; //set player name as key
			oScore.updateScore();
		}
		
		devKey=oScore.devID;
		return devKey;		
	}
	
	/**
	 * Stores the given player id as devKey, saves it to the record, and passes recScore to the
	 * listener. The record is loaded only when oScore is still null; otherwise the cached fields
	 * are saved as they are.
	 */
	public static void updatePlayerID(String plID, String recScore){
		if(oScore==null){
			oScore = new gamePlayerdb();
			oScore.loadPlayerInfo(DBPath);
		}	
		
		devKey=plID;
		oScore.devID=devKey;
		oScore.updateScore();
		
		if(listner!=null){
			listner.updateScore(recScore);
		}
	}
	
	/**
	 * Schedules one background key lookup per process. The task asks TiddaScore for a key only
	 * while devKey is still empty, and it stores the result only on "success" with a non-empty
	 * deviceID. A failed lookup is not retried, because bKeyRequest stays true.
	 */
	public static void retrieveUniqueID(){
		if(bKeyRequest)
			return;
		
		if(oScore==null){
			oScore = new gamePlayerdb();
			oScore.loadPlayerInfo(DBPath);
		}
		
		bKeyRequest=true;
		Timer t= new Timer();
		TimerTask tt = new TimerTask(){		
			public void run() {
				if(devKey.compareToIgnoreCase("")==0 ){
					TiddaScore obj=new TiddaScore();
					obj.getKeyValue(gameName);
					if(obj.status.compareToIgnoreCase("success")==0){
						String deviceId=obj.deviceID;
						if(deviceId !=null && deviceId.compareTo("")!=0){
							devKey=obj.deviceID;
							oScore.devID=devKey;
							oScore.updateScore();
						}
					}
				}
			}
						
		};		
		
		// Runs the task after 5 ms on the Timer's own thread, so the request never blocks the
		// caller.
		t.schedule(tt, 5);	
	}
	
	/**
	 * Applies the stored challenge number: when CHALLENGE is non-empty, gameMode is parsed from it
	 * and both counters restart at 0. When CHALLENGE is "", gameMode and the counters keep their
	 * current values. gotoChallenge only writes the numbers 1 to 3.
	 */
	public static void initChallenge(){	
		
		String ch=usageDB.getValue(CHALLENGE, "");
		if(ch.compareToIgnoreCase("")!=0){
			gameMode=Integer.parseInt(ch);
			challengeCredits=0;
			gameCount=0;
        }
	}
	
	/**
	 * Besides initChallenge, records the score and reloads playerName and devKey from the record.
	 * The open challenge list is fetched only when retrieval is enabled and the device id is
	 * non-empty.
	 */
	public static void initChallenge(double score){
		
		initChallenge();
		dScore=score;
		
		gamePlayerdb oScore = new gamePlayerdb();
		oScore.dbPath=DBPath;
		oScore.loadPlayerInfo(DBPath);
		playerName=oScore.name;
		devKey=oScore.devID;
		if(bRetrieveChallengeList && devKey.compareToIgnoreCase("")!=0){
			getMyChallenges(score);
		}
	}
	
	/**
	 * The worker clears listChallenges first and swaps in the fetched list only on "success", so
	 * after a failed fetch the list stays empty.
	 */
	public static void getMyChallenges(final double score){
		Thread method=new Thread(){
			public void run() {
				listChallenges.clear();
				TiddaScore2 scr=new TiddaScore2();
				scr.Challenges(gameName, devKey, 0, 2, score);
				if(scr.status.compareToIgnoreCase("success")==0){
					listChallenges=scr.listChallenges;
				}				
			}			
		};
		
		method.start();
	}
	
	/**
	 * initChallenge resets both counters whenever a challenge is active, so the totals checked
	 * here are this call's gm and nCredits alone. For example, mode 1 with gm 50 and nCredits 3000
	 * reaches GAME1 and stores "3000" under challenge1. nCredits is narrowed to int when added.
	 */
	public static void updateChallengeScore(final Activity activity, int gm,final long nCredits){
		initChallenge();
		gameCount=gameCount+gm;
		challengeCredits=(int)(challengeCredits + nCredits);
		
		String ch="";
		String chName="";
		if((gameMode == 1) && (gameCount==GAME1)){
			ch=CHALLENGE1;
			chName=challengeName1;
		}
		else if((gameMode == 2) && (gameCount==GAME2)){
			ch=CHALLENGE2;
			chName=challengeName2;
		}
		else if((gameMode == 3) && (gameCount==GAME3)){
			ch=CHALLENGE3;
			chName=challengeName3;
		}			
		
		// Completion is detected only when gameCount equals the target exactly, and ch stays ""
		// for every other count.
		if(ch.compareToIgnoreCase("")!=0){
				usageDB.updateValue(ch, "" + challengeCredits);
				updateChallengeScore(challengeCredits);
			
			// The dialog cannot be dismissed without choosing. "Challenge Again" re-reads the
			// stored challenge and relaunches through the listener, while "Play Normal Game"
			// clears CHALLENGE so later initChallenge calls leave the counters alone.
			new AlertDialog.Builder(activity)
	        .setTitle("Challenge").setCancelable( false )        
	        .setMessage("Congratulations! your challenge - " + chName + " completed successfully, your acheived score: " + challengeCredits)
	        .setNegativeButton("Challenge Again", 
	            new DialogInterface.OnClickListener() {               
	                 public void onClick(DialogInterface arg0, int arg1) {
	                	 initChallenge();	                	
	                	 if(ChallengeMainActivity.listner != null){
	                		 ChallengeMainActivity.listner.LaunchGame();
	                	 }
	                 }
	             })
	        .setPositiveButton("Play Normal Game", 
	        	new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface arg0, int arg1) {
	        			usageDB.updateValue(challengeMain.CHALLENGE, "");	        			
	        		}
	        	})
	        .show();
			
			// show() does not block, so the counters are reset as soon as the dialog appears,
			// before the player chooses.
			challengeCredits=0;
			gameCount=0;
		}
	}
	
	/**
	 * Counts the game through the two-argument overload first. Then every open challenge whose
	 * Score is below nCredits is marked state 2 on the server in the background, removed, and
	 * reported to the listener. For example, with Scores "500" and "900" and nCredits 800, only
	 * the first is beaten, and i-- makes the loop re-check index 0, which now holds "900".
	 */
	public static void addChallengeScore(final Activity activity, int chScore,final long nCredits){
		addChallengeScore(activity, chScore);
		for(int i=0;i<listChallenges.size();i++){
			final TiddaScore2.challenge ch=listChallenges.get(i);			
			// A non-numeric Score makes Long.parseLong throw NumberFormatException out of this
			// method.
			long nSc=Long.parseLong(ch.Score);
			if(nSc < nCredits){
				Thread method=new Thread(){
					public void run() {
						ch.state=2;
						TiddaScore2 scr=new TiddaScore2();
						scr.updateChallenge(ch.id, 2);
					}
				};
				
				method.start();
				listChallenges.remove(ch);
				i--;
				if(listChallenges.size()==0){
					// Once every open challenge is beaten, a new list is requested using the
					// current credits as the score.
					getMyChallenges(nCredits);
				}
				
				if(ChallengeMainActivity.listner!=null){
					ChallengeMainActivity.listner.Beated(ch.Name);
				}
			}
		}			
	}
		
	/**
	 * Adds one game and chScore per call without calling initChallenge, so the totals build up
	 * across calls. For example, in mode 2 the 100th call with a total of 15000 stores "15000"
	 * under challenge2, uploads it and resets the counters. Unlike the other overload, this dialog
	 * can be cancelled, and "Challenge Again" only re-reads the stored challenge.
	 */
	public static void addChallengeScore(Activity activity, int chScore){
		gameCount++;
		challengeCredits=challengeCredits + chScore;
		
		String ch="";
		String chName="";
		if((gameMode == 1) && (gameCount==GAME1)){
			ch=CHALLENGE1;
			chName=challengeName1;
		}
		else if((gameMode == 2) && (gameCount==GAME2)){
			ch=CHALLENGE2;
			chName=challengeName2;
		}
		else if((gameMode == 3) && (gameCount==GAME3)){
			ch=CHALLENGE3;
			chName=challengeName3;
		}			
		
		if(ch.compareToIgnoreCase("")!=0){
				usageDB.updateValue(ch, "" + challengeCredits);
				updateChallengeScore(challengeCredits);
			
			new AlertDialog.Builder(activity)
	        .setTitle("Challenge")        
	        .setMessage("Congratulations! your challenge - " + chName + " completed successfully, your acheived score: " + challengeCredits)
	        .setNegativeButton("Challenge Again", 
	            new DialogInterface.OnClickListener() {               
	                 public void onClick(DialogInterface arg0, int arg1) {
	                	 initChallenge();	                	
	                 }
	             })
	        .setPositiveButton("Play Normal Game", 
	        	new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface arg0, int arg1) {
	        			usageDB.updateValue(challengeMain.CHALLENGE, "");	        			
	        		}
	        	})
	        .show();
			
			challengeCredits=0;
			gameCount=0;
		}
	}
	
	/**
	 * Uploads a finished challenge score on a worker thread. It loads the player from
	 * scoreMain.DBPath for the name, city and country and sends them with scoreMain's devKey and
	 * gameName, the score, and gameMode as text; the result is not checked.
	 */
	static void updateChallengeScore(final int nScore){		
		Thread runMethod = new Thread(){
	        public void run(){
	        	gamePlayerdb pScore=new gamePlayerdb();
	        	pScore.loadPlayerInfo(scoreMain.DBPath);
	        	TiddaScore ts = new TiddaScore();
	        	ts.updateChallengeScore(scoreMain.devKey, scoreMain.gameName, pScore.name,nScore, pScore.city, pScore.country, "" + gameMode);
	        }
		};
		
		runMethod.start();		
	}
	
	/**
	 * Returning from an activity started with NEW_TEXT_REQUEST rebuilds the first screen, which
	 * reloads stored scores and starts a fresh rank query.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == NEW_TEXT_REQUEST) {
			View vw=createFirstScreen(this);
			setContentView(vw);	
		}
	}
	
}
