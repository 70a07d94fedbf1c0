/*
 * Draws a single string with a caller-supplied Paint at the top-left of its rectangle;
 * Scene.addText creates it.
 */
package com.ts.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextGraphics extends Graphics
{

	public String text="";

	public Paint mTextPaint;


	public TextGraphics()
	{
		super();

	}
	
	public TextGraphics(int x, int y,int w,int h, Paint paint)
	{
		super(x,y,w,h);
		  paint.setAntiAlias(true);
          mTextPaint=paint;

	}

	public void draw(Canvas canvas)
	{  
		if (isVisible)
		{		
		// position.top is the text baseline, so the glyphs sit mostly above the rectangle.
		canvas.drawText(text, position.left, position.top, mTextPaint);		
		}

	}
	
	public void setText(String t)
	{
		text=t;
	}
	public void setColor(int a, int r, int g, int b)
	{
		mTextPaint.setARGB(a, r, g, b);
		
	}
	
}
