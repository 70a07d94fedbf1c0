/*
 * Keeps cross-promotion ad data on the device in the "crossad" preferences. getCrossAds decides
 * from a stored time and a refresh interval whether to refresh. A refresh copies bundled images
 * out of assets through CheckFiles and copyFile, which seed a default JSON entry per slot, and
 * then has a timer thread ask TiddaUser1 for ads eight seconds later. getLaunchUrl reads one
 * slot's entry, and updateClick reports a click from a background thread.
 */
package com.ts.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class Crosspromotion {
	/**
	 * In-memory cache of slot entries keyed "crossadjson" plus the slot number, checked before
	 * preferences; nothing in this class writes to it.
	 */
	public static Hashtable<String, String> htJson = new Hashtable<String, String>();
	public List<TiddaUser1.crossAdItem> listCrossAds = new ArrayList<TiddaUser1.crossAdItem>();
	
	/**
	 * Returns the slot's "url", or the fallback package when there is no entry or it fails to
	 * parse; after CheckFiles, slot 1 yields "com.ts.colorrush".
	 */
	public static String getLaunchUrl(Activity act, int n){
		String strPack = "com.ts.bingo";
		
		String strKey = "crossadjson" + n;
		String strStamp = "";
		if(htJson.containsKey(strKey))
			strStamp = htJson.get(strKey);
		else{			
			SharedPreferences pref = act.getSharedPreferences("crossad",  Context.MODE_PRIVATE);
			strStamp = pref.getString(strKey, "");
		}
		
		if(strStamp.compareTo("") != 0){
			JSONObject json;
			try {
				json = new JSONObject(strStamp);
				strPack = json.getString("url");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strPack;
	}
	
	public static void getCrossAds(final Activity act){
		SharedPreferences pref = act.getSharedPreferences("crossad",  Context.MODE_PRIVATE);
		boolean bFirst = false;		
		// A stored 0 means no time was ever saved, so the first run records now and forces a
		// refresh.
		Long date_firstLaunch = pref.getLong("date_launch", 0);
		if (date_firstLaunch == 0) {
			bFirst = true;
			SharedPreferences.Editor editor = pref.edit();
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_launch", date_firstLaunch);
			editor.commit();
		}		
		String strStamp = pref.getString("stamp", "");
		
		// Refresh interval in hours, 24 by default and never below 4.
		int nTime = pref.getInt("reftime", 24);
		
		if(nTime < 4)
			nTime = 4;
		
		// Refreshes once the interval has passed since date_launch, on first launch, or when no
		// stamp is stored; 24 hours is 86,400,000 ms.
		if (System.currentTimeMillis() >= (date_firstLaunch + ( nTime * 60 *60 * 1000))
				 || bFirst || strStamp.compareTo("") == 0) {

			String strCountry = pref.getString("cont", "");
			SharedPreferences.Editor editor = pref.edit();
			// date_launch is overwritten, so later intervals count from the last refresh and not
			// from the first launch.
			editor.putLong("date_launch", System.currentTimeMillis());
			
			if(strCountry == ""){				
				Locale current = act.getResources().getConfiguration().locale;
				strCountry = current.getCountry();
				
				if(strCountry == "")
					strCountry = "EN";
				
				editor.putString("cont", strCountry);
			}
			
			editor.commit();			
			
			// Asset copying runs on the calling thread before the fetch is scheduled.
			CheckFiles(act);
			
			final String country = strCountry;
			final String stamp = strStamp;
			final Activity act1 = act;
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		  
			// 2 when the screen is wider than tall, 1 otherwise
			int nOrient = 2;		  
			if(displayMetrics.heightPixels > displayMetrics.widthPixels) 
				nOrient = 1;
			
			final int orientation = nOrient;		
			
			// The fetch runs on the Timer's own thread after 8000 ms, so it uses final copies of
			// the values computed here.
			TimerTask tt = new TimerTask() {
				public void run() {
					TiddaUser1 oUser = new TiddaUser1();
					oUser.getCrossAds(act1, country, stamp, orientation);
				}
			};
			Timer t = new Timer();
			t.schedule(tt, 8000);
		}			
	}
	
	public static void updateClick(final Activity act, final String id, final int store){
		Locale current = act.getResources().getConfiguration().locale;
		String strCountry = current.getCountry();
		// "OTH" marks an empty locale country, unlike "EN" in getCrossAds.
		if(strCountry == "")
			strCountry = "OTH";
		
		final String strCountry1 = strCountry;
		
		// The report runs on its own thread and nothing is returned to the caller.
		Thread th = new Thread(){				
            public void run() {
        		TiddaUser1 oUser = new TiddaUser1();
        		oUser.updateCrossAds(act.getPackageName(), strCountry1, id, store);                 
            }
        };
        th.start();	
		
	}
	
	/**
	 * Slot i+1 pairs asset ads1/crossad(i+1).png with listUrl.get(i), so the loop bound of 4
	 * matches the list's size. The three shared images pass index 0, so no preference entry is
	 * made for them.
	 */
	public static void CheckFiles(final Activity act){
		String filePath = TiddaUtility.getFilePath(act);
				
		List<String> listUrl = new ArrayList<String>();
		listUrl.add("com.ts.colorrush");
		listUrl.add("com.ts.bubbleshift");
		listUrl.add("com.ts.applauncher");
		listUrl.add("com.ts.iland");
					
		for(int i = 0; i < 4; i++){
			String target = filePath + "/crossad" + (i + 1 ) + ".png";
			
			try {
				
				// Each slot has its own try, so an exception in one slot does not stop the rest.
				copyFile(act, "ads1/crossad" + (i + 1) + ".png", target, listUrl.get(i), (i + 1));
				
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}//for
		
		try {
			String target = filePath + "/adbar1.png";
			copyFile(act, "ads1/adbar1.png", target, "", 0);
			
			target = filePath + "/adclose1.png";
			copyFile(act, "ads1/adclose1.png", target, "", 0);
			
			target = filePath + "/crossadmain1.png";
			copyFile(act, "ads1/crossadmain1.png", target, "", 0);
			
			
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	}
	
	
	public static void copyFile(Activity act, String src, String dest, String url, int index){
		
		// Work happens only when the target file is absent, so existing files keep their current
		// preference entries.
		File file = new File(dest);
		if(!file.exists()){
			AssetManager assets = act.getAssets();

			try {
				InputStream in = assets.open(src);
				BufferedInputStream bis = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int value;
				// Reads the whole asset byte by byte into a buffer that grows from 50 bytes.
				while( (value = bis.read()) != -1){
					baf.append( (byte)value);
				}//while

				FileOutputStream fos = new FileOutputStream(dest);
				fos.write(baf.toByteArray());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// This runs even after an IOException in the copy above, because that catch does not
			// return.
			if(index > 0){
				SharedPreferences pref = act.getSharedPreferences("crossad",  Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				JSONObject json = new JSONObject();
				try {
					json.put("image", "");
					json.put("url", url);
					// The id is set to the same package string as the url.
					json.put("id", url);
					json.put("indx", index);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				editor.putString("crossadjson" + index, json.toString());			
				editor.commit();
			}
		}//if
	}
	
}
