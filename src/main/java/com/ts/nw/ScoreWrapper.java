/*
 * Connects the native Cocos2d-x game layer to Android screens, ads, storage and network calls.
 * Static methods, called from native code, move UI work onto the UI thread with runOnUiThread and
 * move network and database work onto new background threads. Results go back to native code
 * through the native Api* methods, which are always posted onto the GL thread. The inner
 * scoreListner class does the same for callbacks from the leaderboard, coin store and rank
 * lookups. Every method reads the shared static theActivity, so init must run before any other
 * call.
 */
package com.ts.nw;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ts.ninjajump.AppActivity;
import com.ts.ninjajump.TimeAlarm;
import com.ts.ninjajump.Utility;
import com.ts.social.AppRater;
import com.ts.social.ChallengeMainActivity;
import com.ts.social.IChallengeListner;
import com.ts.social.MessageActivity;
import com.ts.social.ScoreListner;
import com.ts.social.TiddaAdUtility;
import com.ts.social.TiddaCoinStore;
import com.ts.social.TiddaRestService;
import com.ts.social.TiddaScore2;
import com.ts.social.TiddaUtility;
import com.ts.social.challengeMain;
import com.ts.social.games;
import com.ts.social.scoreMain;
import com.ts.utility.TiddaASUP;
import com.ts.utility.usageDB;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreWrapper extends TiddaScore2
{
    /**
     * Container that showAds(int) hides or shows; this class reads it but never assigns it, so it
     * must be set before showAds(int) runs.
     */
    public static FrameLayout layout;
    static int VideoAdIncentive=0;
     static ScoreWrapper selfObj = new ScoreWrapper();
    static boolean bVideoAdComplete = false;
    /**
     * Host activity set by init; almost every static method dereferences it without a null check.
     */
    public static Activity theActivity = null;
     
    public static LinearLayout adLayout;
    
    /**
     * Adapter handed to scoreMain and TiddaCoinStore; each callback forwards its data to native
     * code on the GL thread, because Cocos2d-x native calls run on the renderer thread.
     */
    public class scoreListner implements ScoreListner
	{
        public  void updateScore(final String scr)
        {
        	((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	ApiScoreUpdate(scr);
                }
            });
        }
        /**
         * Waits 100 ms on the GL surface view, then queues the coin update onto the GL thread; op
         * is passed to native code unchanged.
         */
        public  void updateCoins(final String coins,final short op)
        {
        	Cocos2dxGLSurfaceView.getInstance().postDelayed( new Runnable() {
                @Override
                public void run() {
                	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                        	ApiCoinUpdate(coins,op);
                        }
                    });
                }
            }, 100 );
        }
        
        @Override
        public boolean dataReceived()
        {
        	return true;
        }
        @Override
        public void restoreJson(final JSONObject json)
        {
        	((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
					ApiScoreRestore(json.toString());
                }
            });
        }
        @Override
        public JSONObject getBackupJson()
        {
        	// Runs ApiOnBackup on the caller's thread; a string that is not valid JSON gives an
        	// empty object instead of an exception.
        	final String str =ApiOnBackup();
        	JSONObject obj;
			try {
				obj = new JSONObject(str);
			} catch (JSONException e) {
				obj  = new JSONObject();
				e.printStackTrace();
			}
            return obj;
        }
        @Override
        public void rankUpdate(final boolean bNotification,final String strRank)
        {
        	((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
        			// A notification rank maps to type 1 and a plain lookup maps to type 2;
        			// rankImproved sends 3, so native code can tell the three cases apart.
        			ApiRankUpdate(strRank,bNotification ? 1 : 2);
                }
            });
        }
        @Override
        public void rankImproved(final String strRank)
        {
        	((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
        			ApiRankUpdate(strRank,3);
                }
            });
        }
	}
    private static native void ApiScoreUpdate(String score);
	private static native void ApiScoreRestore(String json);
	private static native void ApiMiniGameDisabled(boolean bDisable);
	private static native String ApiOnBackup();
	private static native void ApiCoinUpdate(String coins,int op);
	private static native void ApiRankUpdate(String rank,int type);
	private static native void ApiResponse(String data);
	static native void ApiHTTPResponse(String key,String resp);
	static native void ApiStartChallenge(String game);
	public static native void ApiOnShake();
	/**
	 * Posts to the UI thread and then to the GL thread, so it may be called from any thread.
	 */
	public static void onShake()
	{
		theActivity.runOnUiThread(new Runnable()
   	 	{
   	 		public void run()
   	 		{
   	 			((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
   	                @Override
   	                public void run() {
   	                			ApiOnShake();
   	                }
   	            });
   	 		}
   	 	});
	}
    public static int getHeight()
    {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
		// Reads the default display's metrics, so the result is the full display height in pixels.
		theActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
    	return height;
    }
    public static boolean activityResult(int requestCode,int resultCode,Intent data)
    {
    	return false;
    }
	public static void destroy()
	{
	}
	/**
	 * Does nothing while theActivity is still null; exceptions thrown while posting are swallowed.
	 */
	public static void startStopBannerAds(boolean bStart)
	{
		if(theActivity!=null)
		{
			try {
					final boolean bStart1 = bStart;
					theActivity.runOnUiThread(new Runnable()
					{
					    		public void run() 
					    		{
					    			if (bStart1)
					    				Log.d("banner started","banner started");
					    			else
					    				Log.d("banner started","banner stoped");
					    			TiddaAdUtility.startStopBannerAds(bStart1);
					    		}
					    	});
				} catch (Exception e)
				{
				}
		}
	}
	public static void init(Activity aActivity)
	{
		// Stored first because initVideoAds and setParams below both work with the activity;
		// setParams gets a null listener here, and showLearboard later passes a real one.
		ScoreWrapper.theActivity = aActivity;
		initVideoAds();
		scoreMain.setParams(Utility.dbPath,Utility.dbName,  Utility.gameName, theActivity, null, null);
		usageDB.dbPath = Utility.dbPath;
	}
	/**
	 * Last challenge game number as text, written by LaunchGame and read by the delayed
	 * ApiStartChallenge call.
	 */
	static String strGame = "50";
	public static void initVideoAds()
	{
		
	}
	public static void showVideoAd(int ad)
	{
		
	}
    static Context context1 = null;
	public static void showAppDownload(String pack,int market)
	{
		final String p1=pack;
		final int DownloadStore = market;
		theActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
		try
		{ 
		  	Intent intent = new Intent(Intent.ACTION_VIEW);
		  	if (DownloadStore == 3)
		  		intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android/" + p1));
		  	else if (DownloadStore == 2)
		  		intent.setData(Uri.parse("http://slideme.org/app/" +p1));
		  	else
		  		intent.setData(Uri.parse("market://details?id="+p1));
		  	theActivity.startActivity(intent);
		}
		catch (Exception e)
		{
		}
            }
        });
	}
	public static void addChallengeScore(int scr,int game)
	{
		final int m1 = game;
		final int n1 = scr;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			// The arguments are passed as game first and then score, the reverse of this
	    			// method's parameter order.
	    			challengeMain.updateChallengeScore(theActivity,m1,n1);
	    		}
	    	});
	}
	/**
	 * Market 3 turns off scoreMain ads before the games screen opens; the screen is started with
	 * request code 1.
	 */
	public static void showGames(int market)
	{
		games.DownloadStore = market;
		if(market==3)
		{
			scoreMain.bShowAds = false;
		}
		theActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                      Intent intent;
                      intent = new Intent(theActivity,games.class);
                      theActivity.startActivityForResult(intent, 1);
                    }
                });
	}
	/**
	 * An argument of 0 hides the ad container; any other value shows it and makes both layouts
	 * transparent.
	 */
	public static void showAds(int n)
	{
		final int n1 = n;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run()
	    		{
	    			if(n1 == 0)
	    			{
	    				layout.setVisibility(View.INVISIBLE);
	    			}
	    			else
	    			{
	    				layout.setVisibility(View.VISIBLE);
	    				layout.setBackgroundColor(Color.TRANSPARENT);
	    				adLayout.setBackgroundColor(Color.TRANSPARENT);
	    			}
	    		}
	    	});
	}
	public static void showAds()
	{
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			// Shows the full-screen ad through AppActivity's ad helper.
	    			AppActivity.adUtiltiy.ShowFSAd2();
	    		}
	    	});
	}
	/**
	 * When nSubmit is 0 this only looks up the rank; otherwise it posts the score parsed as a
	 * float, e.g. "250" becomes 250.0f. A non-numeric score throws inside the task and ends it.
	 */
	public static void updateTopScore(String game,String devKey,String score,int nSubmit)
	{
		final String st1 = score;
		final String strGame = game;
		final String strDev = devKey;
		final int nSubmit1=nSubmit;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			// The Timer runs the task on its own background thread after 10 ms, which
	    			// keeps the blocking service calls off the UI thread.
	    			Timer t = new Timer();
	    			final int nSubmit=nSubmit1;
	    			TimerTask tt = new TimerTask() 
	    			{
	    			    public void run() 
	    			    {
	    			    	TiddaScore2 scr = new TiddaScore2();
	    			    	if (nSubmit == 0)
	    			    		scr.getMyRank(strDev,strGame,0,"all");
	    			    	else
	    			    	{
	    			    		float fval = Float.parseFloat(st1);
	    			    		scr.postScore(strDev,strGame, fval,2);
	    			    	}
	    			    	// The rank is forwarded only when status equals "success" (case
	    			    	// ignored) and the rank is not empty; a lookup reaches native code as
	    			    	// type 2 and a post as type 1.
	    			    	if ((scr.status.compareToIgnoreCase("success") == 0) && (scr.rank.compareTo("")!=0))
	    			    	{
			        			final ScoreWrapper obj = new ScoreWrapper();
								ScoreListner scoreListner1 = obj.new scoreListner();
		    			    	if (scoreListner1!=null)
		    			    	{
		    			    		if (nSubmit == 0)
		    			    			scoreListner1.rankUpdate(false, scr.rank);
		    			    		else
		    			    			scoreListner1.rankUpdate(true, scr.rank);
		    			    	}
	    			    	}
	    			    }
	    			 };
	    			t.schedule(tt,10);
	    		}
	    	});
	}
    
	public static void showBonusGames(String score,boolean hard)
	{
	    long score1 = Long.parseLong(score);
	    final ScoreWrapper obj = new ScoreWrapper();
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    		}
	    	});
	}
	/**
	 * Sets the shared market field on the UI thread, but only for codes 1 to 3; any other code
	 * leaves it as it was.
	 */
	public static void showInAppPurchase(int code,int number)
	{
		final int code1 = code;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			if (code1 == 1)
	    			{
	    				market = code1;
	    			}else if (code1 == 2)
	    			{
	    				market = code1;
	    			}
	    			else if (code1==3)
	    			{
	    				market = code1;
	    				Log.d("inapp","Amazon purchase");
	    			}
	    		}
	    	});
	}
	/**
	 * Store selector, 1 by default, changed only by showInAppPurchase.
	 */
	public static int market = 1;
	private static final String TAG = "videopoker";
	static final int RC_REQUEST = 10001;
	/**
	 * Logs the message as an error and also shows it in an alert dialog.
	 */
	void complain(String message)
	{
		Log.e(TAG, "**** Bingo Error: " + message);
		alert("Error: " + message);
	}
	/**
	 * Builds the dialog on the UI thread; its single OK button has no handler and simply dismisses
	 * it.
	 */
	void alert(String message)
	{
		final String str = message;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			AlertDialog.Builder bld = new AlertDialog.Builder(theActivity);
	    			bld.setMessage(str);
	    			bld.setNeutralButton("OK", null);
	    			Log.d(TAG, "Showing alert dialog: " + str);
	    			bld.create().show();
	    		}
	    	});
		   
	}
	public String getRank(String devid, String gamename)
	{
		return "";
	}
	/**
	 * Posts data to uri on a fixed host at port 80 from a new thread, then passes the reply to
	 * native code together with key, so native code can match the reply to its request.
	 */
	public static void ExecuteRequest(String uri,String data, final String key)
	{
		final String uri1 = uri;
		final String data1 = data;
		final String key1 = key;
		Thread th = new Thread()
		{
	        public void run()
	        {
	        	try
	        	{
	        		Log.d("rest", uri1);
	        		Log.d("rest", data1);
				    TiddaRestService score = new TiddaRestService("s.scoreservice.example");
				    score.port = 80;
				    // Newlines are removed before sending, e.g. "{\n\"a\":1\n}" becomes
				    // "{\"a\":1}".
				    String str = data1.replace("\n", "");
	        	  score.jsonData = str;
				    score.executePostRequest(uri1);
				    Log.d("Out", score.outJson);
	        		final String out = score.outJson;
	                ((Cocos2dxActivity)theActivity).runOnGLThread(new Runnable() {
				    public void run() 
				    {
        	    		ApiHTTPResponse(key1,out);
				    }
				    });
	        	}
		      	catch(Exception e)
		      	{
		      		
		      	}
        	 }
		 };
	      th.start();

	}
	public static boolean isVideoAd()
	{
		return false;
	}
	/**
	 * On a background thread, flag 1 records a download and any other value records a run.
	 */
	public static void updateDownloadCount(String game,String key, int flag)
	{
		final String game1 = game;
		final int fl =flag;
		Thread t = new Thread()
		{
	        public void run() 
	        {
	        	// Points usageDB at the game database before the TiddaASUP calls use it.
	        	usageDB.dbPath = Utility.dbPath;
	        	if(fl==1)
				{
					TiddaASUP.updateDownload(game1);
				}
				else
				{
					TiddaASUP.updateRunCount(game1);
				}
	        }
	   };
	   t.start();
	}
	//**************************** Bonus Notification Code ***********************
	public static void checkMaxBonus(Context context,Intent paramIntent)
	{
		// Keeps the context in a static field, then reads the "giftnotification" setting (default
		// "1") off the UI thread.
		context1 = context;
	       Thread t = new Thread()
	       {
	          public void run() 
	          {
	        	  usageDB.dbPath = Utility.dbPath;
	        	  String strTheme = usageDB.getValue("giftnotification", "1");
	        	  Integer.parseInt(strTheme);
	          	Log.e("checkMaxBonus", "checkMaxBonus end");
			  }
		   };
		   t.start();
	}
	public static void scheduledNotification(int hours)
	{
	}
	/**
	 * Sets a wake-up alarm that fires the TimeAlarm receiver 10 hours from now.
	 */
	public static void scheduledNotification(int hours,Context c)
	{
		final Context c1 = c;
		Thread t = new Thread()
	    {
	         public void run()
	         {
	        	Calendar calendar = Calendar.getInstance();
	        	calendar.setTimeInMillis(System.currentTimeMillis());
	        	calendar.add(Calendar.HOUR,10);

	        	AlarmManager alarmManager = (AlarmManager) c1.getSystemService(Context.ALARM_SERVICE);
	        	int id = 112;
	        	Intent intent = new Intent(c1, TimeAlarm.class);
	        	PendingIntent pendingIntent = PendingIntent.getBroadcast(c1, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        	// Cancels any existing alarm with the same request id 112 before setting the new
	        	// one, so only one such alarm is pending at a time.
	        	alarmManager.cancel(pendingIntent);
	        	alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
	         }
	    };
	    t.start();
	}

	public static boolean isAppInstalled(String pack)
	{
   		return TiddaUtility.isAppInstalled(theActivity, pack);
	}
	public static String getDBData()
	{
		return "";
	}

	/**
	 * Saves the code; 1 schedules the reminder alarm, and any other value cancels the notification
	 * with id 0.
	 */
	public static void setBonusNotification(int code)
	{
		usageDB.dbPath = Utility.dbPath;
		usageDB.updateValue("giftnotification", ""+code);
		if (code == 1)
			scheduledNotification(2,theActivity);
		else
		{
			 NotificationManager notificationManager = (NotificationManager) theActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	    	 notificationManager.cancel(0);
		}
	}
	//******************* In App Ad Code **************************
	public static native void ApiInAppAdResponse(String response);
	public static native void ApiInAppResponse(String response);
	/**
	 * Stores the market for games, then opens the share flow for the title and package on the UI
	 * thread.
	 */
	public static void showAppSharing(String title,String pack,int market)
	{
		games.DownloadStore = market;
		final String t1=title;
		final String p1=pack;
		theActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
				TiddaUtility.shareAppWithFriends(theActivity,t1,p1);
            };
        });
	}
	/**
	 * Opens a fixed page in the browser; errors, such as no app able to open the link, are
	 * ignored.
	 */
	public static void showFB()
	{
		theActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
		try
		{
	          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleplaystudio"));
	          theActivity.startActivity(browserIntent);
		}
		catch (Exception e)
		{
		}
            };
        });
	}
	/**
	 * Registers a new listener with scoreMain on the caller's thread, then on the UI thread opens
	 * a screen chosen by op: 1 the leaderboard, 2 messages, 3 challenges and 4 the coin store.
	 */
	public static void showLearboard(String score,int op)
	{
		scoreMain.gameScore = score;
		final String str1 = score;
		final ScoreWrapper obj = new ScoreWrapper();
		scoreMain.setParams(Utility.dbPath,Utility.dbName,  Utility.gameName, theActivity, null, obj.new scoreListner());
		final int n1 = op;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			if (n1 == 1)
	    			{
	    				Intent intent = new Intent(theActivity,scoreMain.class);
	    				theActivity.startActivityForResult(intent, 1);
	    			}
	    			else if (n1 == 2)
	    			{
	    				MessageActivity.dbPath = Utility.dbPath;
		    			MessageActivity.gameName = Utility.supportID;
	    				Intent intent = new Intent(theActivity,MessageActivity.class);
	    				theActivity.startActivityForResult(intent, 1);
	    			}
	    			else if (n1 == 3)
	    			{
	    				challengeMain.DBPath = Utility.dbPath;
	    				challengeMain.gameName = Utility.gameName;
	    				// The score must parse as a double here, while op 4 parses it as a long; a
	    				// non-numeric score throws on the UI thread.
	    				challengeMain.initChallenge(Double.parseDouble(str1));
	    				ChallengeMainActivity.listner = new IChallengeListner()
	    				{
	    					@Override
	    					public void Beated(String strMsg)
	    					{
	    						
	    					}

	    					@Override
	    					public boolean LaunchGame()
	    					{
	    						// Copies the chosen challenge number, then starts that challenge
	    						// in native code on the GL thread after 1200 ms, which gives the
	    						// challenge screen time to return first.
	    						strGame = "" + ChallengeMainActivity.gameCount;
		        				Log.d("chgame:","chgame:" + strGame);
		        				Cocos2dxGLSurfaceView.getInstance().postDelayed( new Runnable() {
		        					@Override
		        					public void run() {
		        						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		        							@Override
		        							public void run() {
		        								ApiStartChallenge(strGame);
		        							}
		        						});
		        					}
		        				}, 1200 );
		        				return true;
	    					} 
	    				};
	    				Intent intent = new Intent(theActivity,ChallengeMainActivity.class);
	    				theActivity.startActivityForResult(intent, 1);
	    			}
	    			else if (n1 == 4)
	    			{
	    				TiddaCoinStore.credits = Long.parseLong(str1);
	    				// The coin store gets fixed default credits and conversion rate of 100,
	    				// and its purchases come back through a new scoreListner.
	    				TiddaCoinStore.defaultCredits = 100;
	    				TiddaCoinStore.conversionRate = 100;
	    				TiddaCoinStore.listener = obj.new scoreListner();
	    				Intent intent = new Intent(theActivity,TiddaCoinStore.class);
	    				theActivity.startActivity(intent);
	    			}
	    		}
	    	});
	}	
	AlertDialog waitDlg=null;
	String googleSKU =  "bingo.gems20";
	int googleNumber = 20;
	public static void setScreenOrientation(int portrait)
	{
		final int n1 = portrait;
	    theActivity.runOnUiThread(new Runnable()
	    {
	    		public void run() 
	    		{
	    			// 1 requests portrait; any other value requests landscape.
	    			if (n1 == 1)
	    				theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    			else
	    				theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		}
	    });
	}
	/**
	 * Sets AppRater's market, title and package, then calls app_launched on the UI thread, which
	 * lets it decide whether to ask for a rating.
	 */
	public static void showAppRating(String title,String pack,int market)
	{
		AppRater.market = market;
        final String t1 = title;
        final String p1 = pack;
		theActivity.runOnUiThread(new Runnable()
        {
            public void run() 
            {
        		AppRater.APP_TITLE = t1;
        		AppRater.APP_PNAME = p1;
        		AppRater.app_launched(theActivity);
            }
        });
	}
  
}
