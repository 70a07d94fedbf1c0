/*
 * Makes a graphic blink by toggling isVisible from a Timer thread every nTimeInterval
 * milliseconds, until nTimes ticks pass or hideFlash is called.
 */
package com.ts.graphics;

import android.graphics.Bitmap;

import java.util.Timer;
import java.util.TimerTask;

public class FlashGraphics extends Graphics {
	public int nTimeInterval = 200;
	public int nTimes = 10;
	public Timer timerJackpot = null;
	public FlashGraphics(){
	}
	public FlashGraphics(int x, int y, int w, int h){
		super(x, y, w, h);
	}

	public FlashGraphics(int x, int y, int w, int h,Bitmap b ) {
		super(x, y, w, h, b);
	}
	
	boolean bFlashHidden=false;
	/**
	 * The next tick sees the flag, keeps the graphic hidden and stops the timer.
	 */
	public void hideFlash(){
		isVisible = false;
		bFlashHidden = true;
	}
	/**
	 * Each call starts a new Timer. Even ticks hide the graphic and odd ticks show it. With the
	 * defaults of 10 ticks and 200 ms, it blinks five times over two seconds, and tick 9 leaves it
	 * visible and stops the timer.
	 */
	public void showFlash(){
		isVisible = true;
		bFlashHidden = false;
		timerJackpot = new Timer();
		TimerTask tf = new TimerTask(){
			int flashTimes = 0;
			boolean bDone=false;
			@Override
			public void run() {
				if(bDone)return;
				if(flashTimes < nTimes){
					if(bFlashHidden){
						bDone=true;
						isVisible = false;
						timerJackpot.cancel();
						timerJackpot.purge();
					}else{
						if(flashTimes%2 == 0){
							isVisible = false;
						}else {
							if(bFlashHidden==false){
								isVisible = true;
							}
							
							// The last tick stops the timer.
							if(flashTimes>=nTimes-1){
								bDone=true;
								bFlashHidden=true;
								timerJackpot.cancel();
								timerJackpot.purge();
							}
						}
						flashTimes++;
					}
				}
				
			}
		};
		timerJackpot.schedule(tf, nTimeInterval, nTimeInterval);
	}
	
}
