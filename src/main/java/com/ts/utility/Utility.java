/*
 * Converts dp values to pixels using the screen density, and reports whether an active network
 * exists.
 */
package com.ts.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {
	/**
	 * Stays 0 until init runs, so getScaled returns 0 before then.
	 */
	private static float scale = 0.0f;
	
	
	public static void init(Context c){
		scale = c.getResources().getDisplayMetrics().density;
		
	}
	
	public static int getScaled(float dp){
		
		// The cast truncates toward zero: at density 1.5, 10 dp gives 15 and 11 dp gives 16 (16.5
		// is cut).
		return (int) (dp * scale);
	}
	
	public static boolean isNetworkConnected(Context context) {
	       
		  ConnectivityManager cm = 
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(cm == null) 
		      return false;

		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    // Any reported active network counts as connected; with none, the result is false.
		    if(ni != null) {
		        return true;
		      
		    }
		    else
		    	return false;
		    
	
		    
	}
}
