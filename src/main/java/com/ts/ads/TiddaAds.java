/*
 * Rotates banner ads from several networks through static state, with one TiddaAds subclass
 * instance per network kept in adList under the name constants below. startAdsNew walks listAds
 * through showNextAd on timerNew, while startAds fills adOnOff through parseAdConfig and calls
 * switchAds on timer; both post their work to the UI thread of context. setParentView must run
 * first, because the timers, the connectivity receiver and HideAllView read context and
 * parentView. If the device is offline at start, a broadcast receiver later starts the adOnOff
 * scheme on reconnect and stops it on disconnect. The instance methods are empty hooks for the
 * network subclasses.
 */
package com.ts.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ts.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class TiddaAds {
  
	public static String FACEBOOK = "facebook";
	public static String MILLENIAL = "millenial";
	public static String AXONIX = "axonix";
	public static String MOBFOX = "mobfox";
	public static String GREYSTRIPE = "greystripe";
	public static String SOMAADS = "somaato";
	public static String MDOTM = "mdotm";
	
	static boolean bIgnoreUrl = false;
	static boolean bParse = false;
	static String strAdCode = "";
	static int nTimes = 0;
	static int nInterval = 0;
	static String strAdURL = "";
	static int nClickValue = 0;
	static Random rd = new Random();
	public static int refreshInterval = 30;
	public static FrameLayout parentView = null;
	/**
	 * Network instances keyed by the name constants; a missing key gives null, which showNextAd
	 * replaces with millenial and switchAds skips.
	 */
	public static Hashtable<String, TiddaAds> adList = new Hashtable<String,TiddaAds>();
	private static int nAd = 1;
	/**
	 * Slots 1 to 8 turn networks on (1) or off (0) for switchAds; slot 0 is never read, because
	 * each scan starts at adIndex, which is at least 1.
	 */
	public static int[] adOnOff = new int[9];
	public static Timer timer = new Timer();
	public static Timer timerNew = new Timer();
	/**
	 * Position 1 to 3 in the fallback cycle that switchAds uses when no enabled slot yields a
	 * network; it persists across calls.
	 */
	static int nMill = 1;
	/**
	 * True while a rotation runs; it gates showNextAd and tells the connectivity receiver whether
	 * to start or stop.
	 */
	static boolean bAdStarted = false;
	/**
	 * Slot where the next switchAds scan begins.
	 */
	static int adIndex = 1;
	private static WebView viewAd;
	public static BroadcastReceiver networkStateReceiver = null;
	/**
	 * One-based positions into listKeys, in the order showNextAd plays them, since it subtracts 1
	 * before the lookup.
	 */
	public static List<Integer> listAds = new ArrayList<Integer>();
	/**
	 * Position in listAds that showNextAd reads next.
	 */
	public static int nCurrentIndex = 0;
	public static List<String> listKeys = new ArrayList<String>();
	static Timer timer1=null;
	// The rotation the network receiver started, stopped when the connection drops.
	static TimerTask rotation = null;
	
	/**
	 * Does nothing when listAds is empty. listKeys is rebuilt with five fixed names, so listAds
	 * entries 1 to 5 map to facebook, millenial, facebook, millenial and somaato.
	 */
	public static void startAdsNew(String code, int refreshTime){
		if(listAds.size()==0){
			return;
		}
		listKeys.clear();
		listKeys.add(FACEBOOK);
		listKeys.add(MILLENIAL);
		listKeys.add(FACEBOOK);
		listKeys.add(MILLENIAL);
		listKeys.add(SOMAADS);
		strAdCode=code;
		bAdStarted=false;
		refreshInterval=refreshTime;
		if(checkInternerConnectivity()){
			bAdStarted=true;
			TimerTask tt = new rotateAdsNew();
			// The adOnOff scheme's timer is cancelled and dropped so that only timerNew drives
			// rotation. The first tick comes after 5 s, then one every refreshInterval seconds.
			// Any exception from schedule, such as one for a refreshInterval of 0 or less, is
			// swallowed, and then no rotation runs.
			try{
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				timerNew.schedule(tt, 5000, refreshInterval*1000);
			}catch(Exception e){
			}
		}else{
			HideAllView();
		}
	}
	private static class rotateAdsNew extends TimerTask {
		@Override
        public void run()
        {
			context.runOnUiThread(new Runnable() {
		        public void run() {
		        	showNextAd(true);
		        }
		    });
        }
    }

	/**
	 * Takes the listAds entry at nCurrentIndex and advances the index with wrap-around. For
	 * example, listAds [1,3,5] with nCurrentIndex 2 plays entry 5 (somaato) and leaves the index
	 * at 0. With bRefresh set, only an ad whose isAdEnabled is false is refreshed. Without it, an
	 * available ad is shown and the index steps back, so the next call picks the same entry again.
	 */
	static void showNextAd(boolean bRefresh){
		if(bAdStarted){
			if(nCurrentIndex>listAds.size()-1){
				nCurrentIndex=0;
			}
			int nIndx=listAds.get(nCurrentIndex);
			nCurrentIndex++;
			if(nCurrentIndex>listAds.size()-1){
				nCurrentIndex=0;
			}
			TiddaAds ads = null;
			if(nIndx-1<listKeys.size()){
				Log.w("new ad: ", "index " + listKeys.get(nIndx-1));
				ads = adList.get(listKeys.get(nIndx-1));
			}
			if(ads==null){
				ads = adList.get(MILLENIAL);
			}
			if(ads!=null){
				if(bRefresh){
					if(!ads.isAdEnabled()){
						Log.w("new ad: ", "index refresh ad" + nIndx);
						ads.refreshAd();
					}
				}else{
					if(ads.isAdAvailable()){
						nCurrentIndex--;
						if(nCurrentIndex<0){
							nCurrentIndex=listAds.size()-1;
						}
						ads.showAd();
					}
				}
			}
		}
	}


	/**
	 * Sets the period in seconds, then starts the adOnOff scheme.
	 */
	public static void startAds(String code, int refreshTime){
		refreshInterval=refreshTime;
		startAds(code);
	}
	
	/**
	 * Scans adOnOff from adIndex for the first enabled slot whose network exists: slots 1 and 5
	 * map to facebook, slots 2, 3, 4 and 6 to millenial, and slots 7 and 8 to nothing. With the
	 * config from parseAdConfig, successive calls pick slot 2, then 4, then 2 again, and adIndex
	 * goes 3, 5, 3.
	 */
	static void switchAds(){
		TiddaAds ads = null;
    	Log.w("a1", "index " +adIndex);
    	boolean bReset = false;
    	int i=adIndex;
    	for(;i<adOnOff.length;i++){
    		if(adOnOff[i]==1){
    			switch(i){
				case 1:
					ads = adList.get(FACEBOOK);
			    	Log.w("a2", "FACEBOOK");
					break;
				case 2:
					ads = adList.get(MILLENIAL);
			    	Log.w("a3", "MILLENIAL");
					break;
				case 3:
					ads = adList.get(MILLENIAL);
			    	Log.w("a3", "MILLENIAL");
					break;
				case 4:
					ads = adList.get(MILLENIAL);
			    	Log.w("a5", "MILLENIAL");
					break;
				case 5:
					ads = adList.get(FACEBOOK);
			    	Log.w("a6", "GREYSTRIPE");
					break;
				case 6:
					ads = adList.get(MILLENIAL);
			    	Log.w("a7", "MILLENIAL");
					break;
    			}
    		}
    		// At the last slot with no wrap yet, i becomes 0 and the loop's increment resumes the
    		// scan at slot 1. A fruitless second pass ends the loop with i at 9, which sets
    		// adIndex back to 1.
    		if(i==adOnOff.length-1&&bReset==false){
    			Log.w("a8", " reset "+ i);
    			i=0;
    			adIndex=i;
    			bReset=true;
    		}
    		if(ads!=null){
    			break;
    		}
    	}
    	adIndex=i+1;
    	if(adIndex>=adOnOff.length){
    		adIndex=1;
    	}
    	// No enabled slot found: rotate through the fallback networks
    	if(ads==null){
			// The three fallbacks are taken in turn across calls, one per call, wrapping after the
			// third.
			switch(nMill){
			case 1:
		    	ads = adList.get(SOMAADS);
		    	Log.w("a3", "SOMAADS");
				break;
			case 2:
				ads = adList.get(GREYSTRIPE);
		    	Log.w("b", "GREYSTRIPE");
				break;
			case 3:
				ads = adList.get(MILLENIAL);
		    	Log.w("b", "MILLENIAL");
				break;
			}
			nMill++;
			if(nMill>3){
				nMill=1;
			}
    	}
		
		if(ads!=null){
			ads.refreshAd();		
			ads.showAd();
		}
	}
    private static class rotateAds extends TimerTask {
		@Override
        public void run()
        {
			context.runOnUiThread(new Runnable() {
		        public void run() {
		        	Log.w("old ad: ", "switch ad old ");
		        	switchAds();
		        }
		    });
        }
    }

	
    /**
     * Needs a network at call time. The first switchAds runs 10 s later and then every
     * refreshInterval seconds on timer, which is recreated here if startAdsNew dropped it.
     * Exceptions from parseAdConfig or schedule are swallowed.
     */
    public static void startAds(String code){
    	strAdCode=code;
    	bAdStarted=false;
		if(checkInternerConnectivity()){
			bAdStarted=true;
			TimerTask tt = new rotateAds();
	        try{
	        	parseAdConfig();
				if(timer==null)
					timer=new Timer();
				timer.schedule(tt, 10000, refreshInterval*1000);
			}catch(Exception e){
			}
		}else{
			HideAllView();
		}
    }
    
    /**
     * context must still be set, since the receiver was registered on it.
     */
    public static void unregister(){
    	if(networkStateReceiver!=null){
    		context.unregisterReceiver(networkStateReceiver);    	    		
    		networkStateReceiver=null;
    	}
    }
    /**
     * Returns the current connection state. When offline, it replaces any earlier receiver with
     * one for connectivity changes, which stays registered until unregister runs. On reconnect
     * with no rotation running, the receiver starts the adOnOff scheme whichever start method was
     * used; on disconnect it cancels that rotation and hides the ad views.
     */
    private static boolean checkInternerConnectivity(){
		boolean bReturn=Utility.isNetworkConnected(context);
		if(bReturn == false){
			 unregister();
			 networkStateReceiver = new BroadcastReceiver() {
		            @Override
		            public void onReceive(final Context ctx, final Intent intent) {
		                Log.d("network", "Networkboardcast receiver");
		                // True when the change left the device with no connection; it defaults to
		                // false when the extra is absent.
		                final boolean bCon = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
						context.runOnUiThread(new Runnable() {
					        public void run() {
								if(bAdStarted==false &&bCon==false){
									bAdStarted=true;
									parseAdConfig();
									rotation = new rotateAds();
									try{
										if(timer==null)
											timer=new Timer();
										timer.schedule(rotation, 10000, refreshInterval*1000);
									}catch(Exception e){
									}
					                Log.d("network", "started");
								}else if(bCon==true && bAdStarted==true){
									bAdStarted=false;
									if(rotation!=null)
										rotation.cancel();
									HideAllView();
								}
					        }
					    });
		            }
		        };
		        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		        context.registerReceiver(networkStateReceiver, filter);
		}
    	return bReturn;
    }

    public void refreshAd(){
    }
    public void showAd(){
    	
    }
    public void initAd(){
    	
    }
    public void stopAd(){
    	
    }
    /**
     * The base always reports enabled, so showNextAd's refresh branch does nothing for a subclass
     * that does not override this.
     */
    public boolean isAdEnabled(){
    	return true;
    }
    
    public void resumeAd(){
    	
    }
    
    public void destropAd(){
    	
    }
    
    /**
     * Read by showNextAd to decide whether to show the ad; it starts true.
     */
    public boolean adAvailable=true;
    public boolean isAdAvailable(){
    	return adAvailable;
    }
    
    /**
     * Activity used to post to the UI thread and to register the receiver; it stays null until a
     * setParentView overload runs.
     */
    static Activity context=null;	
	public static void setParentView(Activity con,int frameID){
		context=con;
		parentView = (FrameLayout) context.findViewById(frameID);
	}
	
	public static void setParentView(Activity con,FrameLayout fl){
		context=con;
		parentView = fl;
	}

	/**
	 * Also sets the rotation period in seconds.
	 */
	public static void setParentView(Activity con,int frameID, int interval){
		refreshInterval=interval;
		context=con;
		parentView = (FrameLayout) context.findViewById(frameID);
	}
	
	public static void setRefreshInterval(int interval){
		refreshInterval = interval;
	}
    
	/**
	 * Hides every child only when the frame holds more than one; with zero or one child nothing
	 * changes. parentView must be set.
	 */
	public static void HideAllView(){
		if(parentView.getChildCount() > 1) 
		{
			for(int i =0; i < parentView.getChildCount(); i++) {
				parentView.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
    /**
     * Clears all nine slots, then enables slots 2 and 4, which switchAds maps to millenial.
     */
    protected static void parseAdConfig(){
			for(int l=0;l<adOnOff.length;l++){
				adOnOff[l]=0;
			}
				adOnOff[2]=1;
				adOnOff[4]=1;
				adOnOff[2]=1;
    }
    
    /**
     * Loads the house ad page for gameCode into the existing WebView when bShow is set and a
     * network is present; otherwise it hides that view.
     */
    public static void showHouseWebAd(final Activity activity,boolean bShow,int webViewID,final String gameCode){
    	WebView wv = (WebView) activity.findViewById(webViewID);
		if(bShow && Utility.isNetworkConnected(activity)){
			wv.getSettings();
			wv.loadUrl("http://s.housead.example/ads.aspx?type=2&id="+gameCode);
		}else{
			wv.setVisibility(View.INVISIBLE);
		}
    }

    /**
     * Adds a new WebView with the house ad page on each call with bShow set, visible only when
     * online; with bShow false nothing is added or hidden.
     */
    public static void showHouseAd(final Activity activity,boolean bShow,int frameID,final String gameCode){
    	FrameLayout adLayout = (FrameLayout)activity.findViewById(frameID);
		if(bShow){
			WebView wv = new WebView(activity);
	    	wv.loadUrl("http://s.housead.example/ads.aspx?type=2&id="+gameCode);
	    	adLayout.addView(wv);
			if(!Utility.isNetworkConnected(activity)){
				wv.setVisibility(View.INVISIBLE);
			}else{
				wv.setVisibility(View.VISIBLE);
			}
		}
    }
}
