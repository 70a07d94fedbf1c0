/*
 * Draws a number as text over an optional background bitmap and animates changes by counting from
 * the old value to the new one. setValue schedules an AnimationTask that rewrites text every 70 ms
 * on a Timer thread. setText, or a later setValue, cancels a running count by flagging it, and
 * finalValue keeps the starting point for the next count.
 */
package com.ts.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Timer;
import java.util.TimerTask;

public class LCDGraphics extends Graphics {

	public String text = "";

	public Paint mTextPaint;
	public String finalValue="0";
	public Bitmap lcdBitmap=null;
	
	AnimationTask tt=null;
	/**
	 * Computed once at construction from Scene.scale, so Scene.init(Context) must run first or
	 * this is 0.
	 */
	public int nSift = Scene.getScaled(5f);


	public LCDGraphics() {
		super();
	}

	public LCDGraphics(int x, int y, int w, int h, Paint paint) {
		super(x, y, w, h);
		paint.setAntiAlias(true);
		mTextPaint = paint;
	}
	
	public void setValue(String txt)
	{
		if (tt!=null)
		{
		tt.bCancel=true;
		}
		// Both strings must parse as long; otherwise parseLong throws before finalValue changes.
		long lOld = Long.parseLong(finalValue);
		long lNew = Long.parseLong(txt);
		finalValue=txt;

		long nDelta1=Math.abs(lNew-lOld);
		if (nDelta1>4)
		{

		// Going from 0 to 100 takes 10 steps of 10. Going from 0 to 13 takes 5 steps of 2, then
		// the final tick jumps to "13". Gaps of 4 or less are shown at once.
		int nCounter=10;
		int ncr;
		if (nDelta1<20) nCounter=5;
		if (lNew>lOld)
		ncr= (int)(nDelta1/nCounter);
		else
		ncr= -(int)(nDelta1/nCounter);
		Timer t = new Timer();
		tt = new AnimationTask();
 		tt.current=lOld;
		tt.nDelta=nCounter;
		tt.target=txt;
		tt.ncr=ncr;
		tt.t=t;
		t.schedule(tt, 70,70);
		}
		else
		{
		text=txt;
		}
		
	}


	public void draw(Canvas canvas) {
		if (isVisible) {
			if (lcdBitmap!=null)
			{
	 	       Rect r = new Rect(0,0,lcdBitmap.getWidth(),lcdBitmap.getHeight());
	 	       canvas.drawBitmap(lcdBitmap, r, position, null);
		
			}
			// The baseline sits a quarter of the height below the vertical centre, nSift in from
			// the right edge.
			canvas.drawText(text, 0, text.length(), position.right-nSift, position.centerY()+position.height()/4
					,
					mTextPaint);
		
		
		} 

	}

	public void setText(String t) {
		if (tt!=null)
		{
		tt.bCancel=true;
		}
		text = t;
		finalValue=text;

	}
	
	public void setColor(int a, int r, int g, int b)
	{
		mTextPaint.setARGB(a, r, g, b);
		
	}

	class AnimationTask extends TimerTask {
		public long current;
		public long nDelta;

		public boolean bDone = false;
		Timer t;
		String target = "";
		int ncr;
		boolean bCancel = false;

		public void run() {
			if (!bDone) {

				if (nDelta > 0 && !bCancel) {					
					
					current = current+ncr;
				    text  = ""+current;


					nDelta=nDelta-1;
				} else {
					
					if (!bCancel)
					{
						text=target;
					}

					bDone = true;
					t.cancel();
					t.purge();
					// A cancelled task clears tt only if no newer task has replaced it.
					if (tt == this)
						tt = null;
				}
			}
		}

	}


}
