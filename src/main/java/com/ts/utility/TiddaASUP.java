/*
 * Schedules usage reports to run 2 seconds later on a new Timer thread, which keeps TiddaUsage's
 * network call off the caller's thread.
 */
package com.ts.utility;

import java.util.Timer;
import java.util.TimerTask;

public class TiddaASUP {
	
	
	public static void updateDownload(final String game){
		Timer t = new Timer();
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				// Reports only while the stored "download" flag reads "false", and sets it to
				// "true" after a "success" reply, so a successful report is sent once.
				if(usageDB.getValue("download", "false").compareToIgnoreCase("false") == 0){					
					TiddaUsage oUsage = new TiddaUsage();
					oUsage.updateDownloadCount(game); 
					if(oUsage.status.compareToIgnoreCase("success") == 0){
						usageDB.updateValue("download", "true");
					}
				}				
			}				
		};
		t.schedule(tt, 2000);	
	}
	
	public static void updateRunCount(final String game){
		Timer t = new Timer();
		TimerTask tt = new TimerTask(){
			@Override
			public void run() {
				TiddaUsage oUsage = new TiddaUsage();
				oUsage.updateDownloadCount(game);				
			}				
		};
		t.schedule(tt, 2000);	
	}
}
