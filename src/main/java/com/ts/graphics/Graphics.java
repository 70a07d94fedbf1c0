/*
 * Holds one drawable sprite: a bitmap stretched into a position rectangle that the touch handlers
 * can move when isMovable is set. Scene creates these, stores them by key, and calls draw, isHit
 * and the touch methods. Scene.initialize and Scene.init fill in the static screen size and
 * current scene.
 */
package com.ts.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Graphics {
	/**
	 * Each constructor and touch handler sets right to left+w and bottom to top+h, so x=10 and
	 * w=50 give right 60.
	 */
	public Rect position = new Rect();
	public Rect initialPosition = new Rect();
	public int angle = 0;
	public Bitmap bitmap;
	
	public int h,w;
	public int accelX = 0;
	public int accelY = 0;
	public boolean isMovable = false;
	public boolean isVisible = true;
	public boolean isProcessing=false;
	public int type=0;
	public static int screenType=1;
	public boolean isScrollable=false;
	public static int width;
	public static int height;
	public static Scene currentScene;
	

	
	public Graphics()
	{
		
	}
	
	public Graphics(int x, int y,int w,int h)
	{
		this.h = h;
		this.w=w;
		position.left=x;
		position.top=y;
		position.right=x+w;
		position.bottom=y+h;
	}
	public Graphics(int x, int y,int w,int h,Bitmap b)
	{
		this.h = h;
		this.w=w;
		position.left=x;
		position.top=y;
		position.right=x+w;
		position.bottom=y+h;
		bitmap=b;
	}
	public int getType()
	{
		return type;
	}
	
	public void updatePhyics()
	{
		
	}
	public void setBitmap(Bitmap b)
	{
		bitmap=b;
	}
	
	public void actionTouchDown(int x, int y) {
		if (isMovable)
		{
			position.left=x;
			position.top=y;
			position.right=x+w;
			position.bottom=y+h;
			// initialPosition is recorded only at touch-down; moves and touch-up leave it
			// unchanged.
			initialPosition.set(position);
		}
	}
	public void actionTouchUp(int x, int y) {
		if (isMovable)
		{
			position.left=x;
			position.top=y;
			position.right=x+w;
			position.bottom=y+h;
		}
	}
	public void actionTouchMove(int x, int y) {
		if (isMovable)
		{
			position.left=x;
			position.top=y;
			position.right=x+w;
			position.bottom=y+h;
		}
	}

	public void draw(Canvas canvas)
	{  
		if (isVisible)
		canvas.drawBitmap(bitmap, null,position, null);
		
	}
	public boolean isHit(int x, int y) {
		// Rect.contains includes the left and top edges but not the right and bottom ones, so with
		// right at 60 a touch at x=60 misses.
		return position.contains(x, y);
	}
	

}
