/*
 * A TabActivity that hosts the leaderboard screens, plus static helpers that hold the player's
 * identity and rank state for the rest of the app. setParams has to run first: it stores the
 * context, database path and listeners that onCreate, getUniqueID and the timer tasks read later.
 * Rank requests run on one-shot Timer threads. The three updateTopScore variants differ only in
 * where results go: into TextViews via the UI thread, only into static fields, or to the
 * ScoreListner callback. listAhead and notificationCount are shared by the matching
 * showNotificationRankImproved variants, which use them to decide when a beaten player is
 * announced.
 */
package com.ts.social;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class scoreMain extends TabActivity 
{
	public static ScoreRecoverListner listner = null;
	public static ScoreListner scoreListner = null;
	public  static String gameName="";
	public  static String gameScore="";
	public  static String DBPath="";
	/**
	 * An empty devKey means no player ID is known yet; every rank method then skips the network
	 * request and starts retrieveUniqueID instead.
	 */
	public  static String devKey="";
	public  static String pid = "";
	static gamePlayerdb  oScore = null;
	/**
	 * Keeps retrieveUniqueID from scheduling a second lookup; it is cleared again only when a
	 * lookup returns a non-success status.
	 */
	static boolean bRequestSend = false;
	/**
	 * Chooses between the Monthly tab (false) and the Richest tab (true); onCreate adds exactly
	 * one of the two.
	 */
	public  static boolean bRichest=true;
	
	public static boolean bShowAds = true;
	public  static String myRankText="";
	public static Context context=null;
	
	public static int defaultCredits = 300;
	public static int conversionRate = 100;
	public static boolean bScheduleBackup = false;
	 /**
	  * Players ranked just above this one, from the last successful rank request; null after a
	  * failure or while devKey is empty. The notification methods consume it from the front.
	  */
	 public static List<TiddaScore2.score> listAhead = null; 
    
	public static void setParams(String dbPath1,String dbName1, String gameName1,Context con, ScoreRecoverListner list1,ScoreListner list2)
	{
		context=con;
		gameName = gameName1;
		listner=list1;
		scoreListner=list2;
		
		DBPath = dbPath1;
		usageDB.dbPath = dbPath1; 
	    
		// Must come after the assignments above, because getUniqueID reads context and DBPath.
		getUniqueID();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
  
       // Window features have to be requested before any content is attached to the window, so
       // this stays right after super.onCreate.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      	
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();
        // Both stores are opened before any tab is added, and pid is read from usageDB under the
        // key "pid".
        gamePlayerdb.init(this,DBPath);
        usageDB.dbPath=DBPath;
	    usageDB.init(this,DBPath);
	    pid = usageDB.getValue("pid","");
	    
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        
        TiddaCoinStore.listener = scoreListner;
        
        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, submitscore.class); 
        // Initialize a TabSpec for each tab and add it to the TabHost
         spec = tabHost.newTabSpec("submit").setIndicator("Submit",res.getDrawable(R.drawable.submit))
                     .setContent(intent);
         tabHost.addTab(spec);
      
	    intent = new Intent().setClass(this, topscorerDaily.class); 
        spec = tabHost.newTabSpec("topscoredaily").setIndicator("Today",res.getDrawable(R.drawable.day))
        .setContent(intent);
        tabHost.addTab(spec);
         
        intent = new Intent().setClass(this, topscorerWeekly.class);
	    spec = tabHost.newTabSpec("topscoreweekly").setIndicator("Week",res.getDrawable(R.drawable.week))
	              .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // The Ahead Players tab appears only once a device key has been loaded or assigned. Tab
	    // order is Submit, Today, Week, optional Ahead, Monthly or nothing, All time, Richest or
	    // nothing.
	    if(devKey.compareTo("")!=0){	    	
	    	intent = new Intent().setClass(this, topscorerAhead.class);
	    	spec = tabHost.newTabSpec("playersahead").setIndicator("Ahead Players",res.getDrawable(R.drawable.playearahead))
		    .setContent(intent);
		    tabHost.addTab(spec);	    	
	    }
	    if(!bRichest)
	    {
	    	intent = new Intent().setClass(this, topscorerMonthly.class);
	    	spec = tabHost.newTabSpec("topscoremonthly").setIndicator(getString(R.string.topscoremonthly),res.getDrawable(R.drawable.month))
	              .setContent(intent);
	    	tabHost.addTab(spec);
	    }	    
	    
	    intent = new Intent().setClass(this, topscorer.class);
	    spec = tabHost.newTabSpec("topscore").setIndicator(getString(R.string.topscore),res.getDrawable(R.drawable.alltime))
	              .setContent(intent);
	    tabHost.addTab(spec);	    
	    
	    if(bRichest)
	    {
	    	intent = new Intent().setClass(this, TiddaRichest.class);
		    spec = tabHost.newTabSpec("richest").setIndicator("Richest",res.getDrawable(R.drawable.dollar))
		              .setContent(intent);
		    tabHost.addTab(spec);
	    }
        
        // Index 0 is always the Submit tab, because it is added first.
        tabHost.setCurrentTab(0);
    }
	
	/**
	 * Reloads player info from DBPath on every call and reuses one gamePlayerdb instance. If no
	 * devID is stored but a name exists, the name is promoted to devID and saved. The result is
	 * cached in devKey and is empty when neither value is set.
	 */
	public static String  getUniqueID()
	{	
		  gamePlayerdb.init(context, DBPath);  
		  if(oScore==null){
			  oScore = new gamePlayerdb();
		  }
		  oScore.loadPlayerInfo(DBPath);		  
		  if(oScore.devID.compareTo("")==0 &&  oScore.name.compareTo("")!=0 ){  		
			  oScore.devID = oScore.name;
			  oScore.updateScore();  		  
		  }
		  
		  devKey = oScore.devID;
		  return devKey;
	}
	/**
	 * Creates and loads oScore lazily if getUniqueID has not run, then stores and saves plID as
	 * the device key. recScore goes to the listener only after the key is saved.
	 */
	public static void updatePlayerID(Context con,String plID, String recScore)
	{
		  if( oScore == null)
		  {
			  gamePlayerdb.init(context, DBPath);  
	  		  oScore = new gamePlayerdb();
	  		  oScore.loadPlayerInfo(DBPath);
		  }
		  devKey = plID;
		  oScore.devID = devKey;
		  oScore.updateScore();
		  
		  if(scoreListner!=null)
		  scoreListner.updateScore(recScore);
	}
	/**
	 * Schedules a single ID lookup 5 ms later on a Timer thread. devKey is checked inside the
	 * task, so a key set in the meantime cancels the request. A success that carries an empty
	 * deviceID leaves bRequestSend true, and later calls then do nothing.
	 */
	public static void retrieveUniqueID()
	{
		if(!bRequestSend)
		{
			int firstDel = 5;  // start after 5 milliseconds
	        // create timer task
	        TimerTask tt = new TimerTask() 
	        {
	            public void run() 
	            {    
	            	if(devKey.compareToIgnoreCase("")==0)   
	            	{
	            		bRequestSend = true;
	            		 TiddaScore1 obj  = new TiddaScore1();
	     	   		 	 obj.getKeyValue(gameName);
	     	   		 	if(obj.status.compareToIgnoreCase("success")==0)
		            	{	     	   		 	
		     	   		 	if(obj!=null && obj.deviceID!=null && obj.deviceID.compareTo("")!=0)
		            		{		            		  
		     	   		 		devKey = obj.deviceID;
		     	   		 		oScore.devID = devKey;
		     	   		 		oScore.updateScore();
		            		}
		            	}else
		            	{
		            		bRequestSend = false;		            		
		            	}
	            	}
	            }
	        };
	      // create new timer
	      Timer t = new Timer();
	      // schedule task
	      t.schedule(tt, firstDel);
		}
	}
	/**
	 * Resends the player's profile at most once per 24 hours (86,400,000 ms = 24·60·60·1000). The
	 * first call only records the current time. For example, with T stored, a call at T+86,400,000
	 * or later stores the new time, and 10 s later the task resubmits name, city and country.
	 * Because the time is stored before sending, a failed send waits another full day.
	 */
	public static void ScheduleBackup()
	{
		bScheduleBackup = true;
		
		String str = usageDB.getValue("bscheduele","0"); 
		// The default "0" means no time has been stored; any non-numeric stored value makes
		// parseLong throw.
		Long date_firstLaunch = Long.parseLong(str);
		
		if(date_firstLaunch==0)
		{
			date_firstLaunch = System.currentTimeMillis();
			usageDB.updateValue("bscheduele",date_firstLaunch+ "");		
		}
		
			if (System.currentTimeMillis() >= (date_firstLaunch + 86400000))
	        {
				
				date_firstLaunch = System.currentTimeMillis();
				usageDB.updateValue("bscheduele",date_firstLaunch+ "");	
				
				int firstDel = 10 * 1000;  // start after 10 seconds
		        
				// create timer task
		        TimerTask tt = new TimerTask() 
		        {
		            public void run() 
		            {
		            	gamePlayerdb.init(context, DBPath); 
				  		 oScore = new gamePlayerdb();
				  		 oScore.loadPlayerInfo(DBPath);				  		
				  		 submitscore.sendScoreUpdate(oScore.name,oScore.city,oScore.country);
		            }
		        };
		      // create new timer
		      Timer t = new Timer();
		      // schedule task
		      t.schedule(tt, firstDel);
	        }
	}
	/**
	 * nSubmit 0 asks for the current rank with getMyRank and clears both views first. Any other
	 * value posts scr1 with postScore. Without a devKey, the error text is shown and an ID lookup
	 * starts instead. The request runs on a Timer thread, and the views are changed only inside
	 * runOnUiThread.
	 */
	public static void updateTopScore(final Activity actvty,final TextView starPlayer, final TextView starPlayer1, final String strErrorMsg, final String myRank,final long scr1, final int nSubmit)
	{		
		
		if(nSubmit==0)
		{
			
			starPlayer.setText("");
			myRankText = "";
			if(starPlayer1!=null)
		    {
				starPlayer1.setText("");
		    }
		}
		if(devKey.compareTo("")==0){
			listAhead = null;
			if(starPlayer1!=null)
		    {
				starPlayer1.setText(strErrorMsg);
				
		    }else{
		    	starPlayer.setText(strErrorMsg);
		    }
			retrieveUniqueID();
		}
		else
		{
			int firstDel = 10;  // start after 10 milliseconds
			
					// create timer task
			        TimerTask tt = new TimerTask() 
			        {		        	
			        	// Kept as a field so the inner Runnable can read the result that run()
			        	// stored.
			        	TiddaScore2 scr;	
			        	
			            public void run() 
			            {    
			            	
			            	 scr = new  TiddaScore2();	
			            	 
			            	if(nSubmit==0)
			            	{			            		
			            		 scr.getMyRank(devKey,gameName,0,"all");
			            	}
			            	else
			            	{
			            		scr.postScore(devKey,gameName,scr1,2);
			            	}
			            	 			            	
			            	
			            	actvty.runOnUiThread(new Runnable() {
        						public void run() {
        							// Success needs status "success" (any case) and a non-empty
        							// rank. Otherwise listAhead is cleared, which stops rank
        							// notifications until a later request succeeds.
        							if(scr.status.compareToIgnoreCase("success")==0 && scr.rank.compareTo("")!=0)
				            		{	
				            			myRankText = ""+scr.rank;   
				            				            		
				            			
				            			starPlayer.setText(myRankText);
								         
								        if(starPlayer1!=null)
								        {
								        	// starPlayer1 shows the caller's myRank label; the
								        	// server rank goes only into starPlayer.
								        	starPlayer1.setText("  " + myRank);								        	
								        }
								        
								        listAhead = scr.listAhead;
								      
        							}else
        							{ 
        								listAhead = null;
        								if(starPlayer1!=null)
        								{
        									starPlayer1.setText(strErrorMsg);
											 starPlayer.setText("");
											 myRankText = "";
        								}else{
        									starPlayer.setText(strErrorMsg);
        								}
        								
        								
        							}								 
        						}				 
			            	});							        			           	            	
			            }
			        };
			      // create new timer
			      Timer t = new Timer();
			      // schedule task
			      t.schedule(tt, firstDel);

		} 	
	}
	
	/**
	 * One counter shared by isShowNotification and all three notification variants; each of them
	 * either increments it or resets it.
	 */
	static int notificationCount = 0;
	
	 /**
	  * Returns true once the counter is above 12 and does not reset it. From 0, the first 13 calls
	  * return false and raise it to 13. Every call after that returns true until one of the
	  * notification methods sets it back to 0.
	  */
	 public static boolean isShowNotification() {
		boolean bRet = false;
		if(notificationCount>12){
			
			bRet = true;
		}else{
			notificationCount++;
		}
		return bRet;
	}
	    
		  /**
		   * Acts only when the counter is above 6; otherwise it just increments. From 0, seven
		   * calls raise it to 7 and the eighth passes and resets it. If scr beats the first player
		   * ahead, that entry is removed, a toast is shown and the score is posted with nSubmit 1,
		   * which refreshes listAhead.
		   */
		  public static void showNotificationRankImproved(final Activity actvty,final TextView starPlayer, final TextView starPlayer1, final String strErrorMsg, final String myRank,final long scr)
		   {
				 
				 if(listAhead!=null  && notificationCount>6)
				 { 
					  notificationCount = 0;
					
			          if(listAhead.size()>0)
			          {
			        	  TiddaScore2.score sc = listAhead.get(0);			        	
			        	
			        	  // drop the fractional part of the score
			        	   long lscr = (long) sc.score;
			        	   
					     // Strictly greater: equalling the player ahead does not count as
					     // defeating them.
					     if(scr > lscr ){
					    	  listAhead.remove(0);
									
							   LayoutInflater inflater = actvty.getLayoutInflater();
				        		 View layout = inflater.inflate(R.layout.ranknotification,
				        		                                (ViewGroup) actvty.findViewById(R.id.toast_layout_root));
				                
								 TextView text = (TextView) layout.findViewById(R.id.text1);
								 
								 // With an empty player name the text view is hidden, and the
								 // toast shows only the rest of the layout.
								 if(sc.player.compareTo("")!=0)
								 {
									
									 String str = "Score defeated: " + sc.player;
									 text.setText(str);
								 }else{
									 text.setVisibility(View.GONE);
								 }	
								
						         Toast toast = new Toast(actvty);
						         toast.setGravity(Gravity.CENTER, 0, 0);
						         toast.setDuration(Toast.LENGTH_LONG);						        
						         toast.setView(layout);
						         toast.show();
										
										 updateTopScore(actvty,starPlayer,starPlayer1,strErrorMsg, myRank,scr,1);
							    }   
					  }
			 }else{notificationCount++;}
				 
				
		 }
		  
		  
		  /**
		   * Same request flow as updateTopScore but with no views. Only myRankText and listAhead
		   * are refreshed, on the UI thread.
		   */
		  public static void updateTopScore1(final Activity actvty,final long scr1, final int nSubmit)
			{
				if(nSubmit==0)
				{					
					myRankText = "";
									
				}
				if(devKey.compareTo("")==0){
					listAhead = null;				    
					retrieveUniqueID();
				}
				else
				{
					int firstDel = 10;  // start after 10 milliseconds
					
							// create timer task
					        TimerTask tt = new TimerTask() 
					        {		        	
					        	
					        	TiddaScore2 scr;
					        	
					            public void run() 
					            {    
					            	scr = new  TiddaScore2();					            	
					            	
					            	if(nSubmit==0)
					            	{
					            		 scr.getMyRank(devKey,gameName,0,"all");
					            	}
					            	else
					            	{
					            		scr.postScore(devKey,gameName,scr1,2);
					            	}					            	
					            	
					            	actvty.runOnUiThread(new Runnable() {
		        						public void run() 
		        						{
		        							if(scr.status.compareToIgnoreCase("success")==0 && scr.rank.compareTo("")!=0)
						            		{
						            			myRankText = ""+scr.rank;  
										       listAhead = scr.listAhead;
										      
		        							}else
		        							{ 
		        								listAhead = null;
		        								myRankText = "";
											}								 
								         }				 
					            	});							
					            }
					        };
					      // create new timer
					      Timer t = new Timer();
					      // schedule task
					      t.schedule(tt, firstDel);

				}					
			}
		  /**
		   * Like showNotificationRankImproved, but the counter must exceed 12, so from 0 the
		   * fourteenth call is the first to act. A follow-up post goes through updateTopScore1.
		   */
		  public static void showNotificationRankImproved1(final Activity actvty,final long scr)
		   {
				 
				 if(listAhead!=null  && notificationCount>12)
				 { 
					  notificationCount = 0;
					
			          if(listAhead.size()>0)
			          {
			        	  TiddaScore2.score sc = listAhead.get(0);			        	
			        	
			        	  // drop the fractional part of the score
			        	  String scr1 = sc.score+"";
			        	   // The score is truncated through its string form, for example "1234.5"
			        	   // becomes "1234"; a string without a dot is parsed as it is.
			        	   int np = scr1.indexOf(".");
			        	   
			        	   if(np!=-1){
			        		   scr1 = scr1.substring(0, np);
			        	   }
			        	   
			        	   long lscr = Long.parseLong(scr1); 
			        	   
					     if(scr > lscr ){
					    	  listAhead.remove(0);
									
							   LayoutInflater inflater = actvty.getLayoutInflater();
				        		 View layout = inflater.inflate(R.layout.ranknotification,
				        		                                (ViewGroup) actvty.findViewById(R.id.toast_layout_root));
				                
								 TextView text = (TextView) layout.findViewById(R.id.text1);
								 
								 if(sc.player.compareTo("")!=0)
								 {
									
									 String str = "Score defeated: " + sc.player;
									 text.setText(str);
								 }else{
									 text.setVisibility(View.GONE);
								 }	
								
						         Toast toast = new Toast(actvty);
						         toast.setGravity(Gravity.CENTER, 0, 0);
						         toast.setDuration(Toast.LENGTH_LONG);						        
						         toast.setView(layout);
						         toast.show();
										
										 updateTopScore1(actvty, scr,1);
							    }   
					  }
			 }else{notificationCount++;}
				 
				
		 }
	
		  /**
		   * Runs entirely on the Timer thread with no Activity. Results go to
		   * scoreListner.rankUpdate, whose flag is true when a score was posted and false for a
		   * plain rank query. That callback therefore arrives on a background thread.
		   */
		  public static void updateTopScore2(final long scr1, final int nSubmit)
			{
				if(nSubmit==0)
				{					
					myRankText = "";
									
				}
				if(devKey.compareTo("")==0){
					listAhead = null;				    
					retrieveUniqueID();
				}
				else
				{
					int firstDel = 10;  // start after 10 milliseconds
					
							// create timer task
					        TimerTask tt = new TimerTask() 
					        {		        	
					        	
					        	TiddaScore2 scr;
					        	
					            public void run() 
					            {    
					            	scr = new  TiddaScore2();					            	
					            	
					            	if(nSubmit==0)
					            	{
					            		 scr.getMyRank(devKey,gameName,0,"all");
					            	}
					            	else
					            	{
					            		scr.postScore(devKey,gameName,scr1,2);
					            	}	
					            		
					            
					            	// A failed request leaves the listener uncalled; only the
					            	// static fields are cleared.
					            	if(scr.status.compareToIgnoreCase("success")==0 && scr.rank.compareTo("")!=0)
				            		{
				            			myRankText = ""+scr.rank;
				            			
				            			
				            			listAhead = scr.listAhead;
				            			
				            			 if(scoreListner!=null){
				            				 if(nSubmit==0){
									         	scoreListner.rankUpdate(false,myRankText);
									         }else
									         {
									         	scoreListner.rankUpdate(true,myRankText);
									         }
								      }
				            		}else
				            		{
				            			listAhead = null;
								    	myRankText = "";	
				            		}	
					            }
					        };
					      // create new timer
					      Timer t = new Timer();
					      // schedule task
					      t.schedule(tt, firstDel);

				}					
			}
		  /**
		   * Same gating and truncation as showNotificationRankImproved1, but the message goes to
		   * scoreListner.rankImproved. It falls back to "Rank Improved" when the defeated player
		   * has no name.
		   */
		  public static void showNotificationRankImproved2(final long scr)
		   { 
				 if(listAhead!=null  && notificationCount>12)
				 { 
					  notificationCount = 0;
					
			          if(listAhead.size()>0)
			          {
			        	  TiddaScore2.score sc = listAhead.get(0);			        	
			        	
			        	  // drop the fractional part of the score
			        	  String scr1 = sc.score+"";
			        	   int np = scr1.indexOf(".");
			        	   
			        	   if(np!=-1){
			        		   scr1 = scr1.substring(0, np);
			        	   }
			        	   
			        	   long lscr = Long.parseLong(scr1); 
			        	   
					     if(scr > lscr ){
					    	  listAhead.remove(0);
									
							   String str = "Rank Improved";
								 
								 if(sc.player.compareTo("")!=0)
								 {
									 str = "Score defeated: " + sc.player;
								 }	 
								
								 if(scoreListner!=null)
						         {						        
						        	 scoreListner.rankImproved(str);						         
						         }
								 
								 // Posting the new score refreshes listAhead and myRankText, so
								 // the next eligible call compares against the new first entry.
								 updateTopScore2(scr, 1);
							    }   
					  }
			 }else{notificationCount++;}	
		 }

}
