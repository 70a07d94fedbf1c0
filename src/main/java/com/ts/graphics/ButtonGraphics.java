/*
 * Draws a tappable button as one of four bitmaps and reports taps to its listener. nState 1 picks
 * the free-spin pair and any other value the normal pair; when the button is disabled, the
 * matching disabled bitmap is used if set, otherwise the enabled one.
 */
package com.ts.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ButtonGraphics extends Graphics{
	public boolean butEnabled = true;
	public IButton listner = null;
	
	public Bitmap disabledBitmap = null;
	public Bitmap freeSpinBitmap = null;
	public Bitmap disabledfreeSpinBitmap = null;
	/**
	 * freeSpinBitmap must be set before this becomes 1, because draw uses it without a null check.
	 */
	public int nState = 0;
	public ButtonGraphics(int x, int y, int w, int h, Bitmap b) {
		super(x, y, w, h, b);
	}

	@Override
	public void draw(Canvas canvas) {
		if(isVisible){
			if(nState==1){
				if(butEnabled==false && disabledfreeSpinBitmap!=null){
					canvas.drawBitmap(disabledfreeSpinBitmap, null, position, null);
				}else{
					canvas.drawBitmap(freeSpinBitmap, null, position, null);
				}
			}else{
				if(butEnabled==false && disabledBitmap!=null){
					canvas.drawBitmap(disabledBitmap, null, position, null);
				}else{
					canvas.drawBitmap(bitmap, null, position, null);
				}
			}
		}
	}

	/**
	 * A touch reaches the listener only when the button is enabled and visible; otherwise it goes
	 * to the base class handler.
	 */
	@Override
	public void actionTouchDown(int x, int y) {
		if(listner!=null&&butEnabled&&isVisible){
			listner.onClick(this);
		}else{
			super.actionTouchDown(x, y);
		}
	}

	@Override
	public void actionTouchMove(int x, int y) {	
	}

	@Override
	public void actionTouchUp(int x, int y) {
	}
	
	@Override
	public void updatePhyics(){
	}

}
