/*
 * A screen of keyed Graphics plus nested child Scenes, drawn and touched as a tree. Each add
 * method stores its item in graphicsList under a key, appends the key to drawList for paint order,
 * and registers buttons in listButtons for hit testing. Touches go to the children from last to
 * first, then to the buttons. A scene draws nothing until initDone sets bReady, unless screenType
 * is 3.
 */
package com.ts.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.ts.social.ScalingUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scene
{
	public int height;
	public int width;
	public HashMap<String,Graphics> graphicsList = new HashMap<String,Graphics>();
	public List<String> drawList=new ArrayList<String>();
	public Graphics currentGraphics=null;
	public Scene currentScene=null;
	public boolean bMove=false;
	public Rect r =new Rect();
	public boolean bPaused=false;
	public boolean bReady=false;
	public boolean isVisible=true;
	public HashMap<String,Bitmap> bitmapList;
	public static IGameLogic gameController=null;
	public boolean isModel=true;
	public static int screenType=1;
	protected List<Scene> listScene = new ArrayList<Scene>();
	public Scene parentScene = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public Context mContext;
	/**
	 * Display density; it stays 0 until init(Context) runs, and until then getScaled returns 0.
	 */
	public static float scale=0f;

	public static void init(Context c) {

	    DisplayMetrics dm = c.getResources().getDisplayMetrics();
	    scale = dm.density;
	    
	}
	
	public static int getScaled(float dp)
	{
		// Truncates: 5 dp becomes 7 at density 1.5 and 10 at density 2.
		return (int) (scale * dp);
		
	}

	
	public void removeGraphics(String key)
	{
		drawList.remove(key);
		// graphicsList.remove returns the removed item, or null for an unknown key, and only a
		// button matches in listButtons. drawList.remove drops only the first matching key.
		listButtons.remove(graphicsList.remove(key));
		
	}
	protected List<ButtonGraphics> listButtons = new ArrayList<ButtonGraphics>();

	public void updatePhyics()
	{
		
			if (currentGraphics!=null)
				currentGraphics.updatePhyics();
		
	}
	
	public void showLevelComplete() {
		
	}
	
	public void showLevelFailed() {
	}

	void initialize(int w,int h)
	{
		width=w;
		height=h;
		Graphics.width=w;
		Graphics.height=h;
		r.left=0;
		r.top=0;
		// Adds to the current right and bottom, so a fresh Rect ends up spanning (0,0)-(w,h).
		r.right=r.right+w;
		r.bottom=r.bottom+h;
	}
	
	public Scene(Context c)
	{
		mContext=c;
	}
	
	public Scene(Context c,Scene parent)
	{
	 mContext=c;
	 parentScene=parent;
	}
	
	public Scene(HashMap<String,Bitmap> blist)
	{
		bitmapList=blist;
	}
	
	public void init(int w,int h)
	{
		Graphics.screenType=screenType;
		// Unlike init1, this also makes the scene Graphics.currentScene. Both clear isModel, so
		// the scene stops claiming every touch.
		Graphics.currentScene=this;
		isModel=false;
		initialize(w, h);	
	}
	
	public void init1(int w,int h)
	{
		Graphics.screenType=screenType;
		isModel=false;
		initialize(w, h);	

	}

	public void initDone()
	{
		bReady=true;
	}
	
	public boolean actionTouchDown(int x, int y) {
		boolean bRet=false;
		for (int n=listScene.size()-1;n>=0;n--)
		{
			Scene scene = listScene.get(n);
			bRet=scene.actionTouchDown(x, y);
			// The first child that reports handling the touch ends dispatch, so the child added
			// last wins an overlap.
			if (bRet) return bRet;
		}
		for (int n=listButtons.size()-1;n>=0;n--)
		{
			ButtonGraphics grBut = listButtons.get(n);
    		if (!grBut.isVisible) continue;
			if (grBut.isHit(x, y))
			{
				grBut.actionTouchDown(x, y);
				bRet=true;
				break;
			}			
		}
		// A modal scene reports every touch as handled, even when nothing was hit.
		if (isModel) bRet=true;
		return bRet;
	}
	public boolean actionTouchUp(int x, int y) {
		boolean bRet=false;

		for (int n=listScene.size()-1;n>=0;n--)
		{
			Scene scene = listScene.get(n);
			// Every child receives the touch-up, but bRet is overwritten each time, so only the
			// result from index 0 survives.
			bRet=scene.actionTouchUp(x, y);
		}
		for (int n=listButtons.size()-1;n>=0;n--)
		{
			ButtonGraphics grBut = listButtons.get(n);
    		if (!grBut.isVisible) continue;
			if (grBut.isHit(x, y))
			{
				grBut.actionTouchUp(x, y);
				bRet=true;
				break;
			}			
		}
		if (isModel) bRet=true;		
		
		bMove=false;
		return bRet;
	}
	public void actionTouchMove(int x, int y) {
		
		for (int n=listScene.size()-1;n>=0;n--)
		{
			Scene scene = listScene.get(n);
			scene.actionTouchMove(x, y);
		}
		// Moves reach currentGraphics only while bMove is set; touch-up clears it.
		if (currentGraphics!=null && bMove)
		{
			currentGraphics.actionTouchMove(x,y);
		}
	}
	
	public void Pause()
	{
		for (int n=listScene.size()-1;n>=0;n--)
		{
		Scene scene = listScene.get(n);
		scene.Pause();
		}		
		
	}
	
	public void Resume()
	{
		for (int n=0;n<listScene.size();n++)
		{
		Scene scene = listScene.get(n);
		scene.Resume();
		}
	}
	
	public void Destroy()
	{
		for (int n=listScene.size()-1;n>=0;n--)
		{
		Scene scene = listScene.get(n);
		scene.Destroy();
		}
		drawList.clear();
		graphicsList.clear();
		// Only bitmaps from getScaledBitmap are recycled; those taken from bitmapList or passed in
		// are not.
		for (int i=0; i< bitmaps.size(); i++) {
			Bitmap bt = bitmaps.get(i);
		    if ( bt != null) {
		            bt.recycle();
		            }
		}
	}

	public void draw(Canvas canvas)
	{
		
		
		if ((bReady || (screenType==3)))
		{
			int nCount= drawList.size();
			for (int i=0;i<nCount;i++)
			{
				// Keys with no graphicsList entry are skipped, and following drawList order puts
				// items added later on top.
				if (graphicsList.containsKey(drawList.get(i)))
				{
					Graphics g = graphicsList.get(drawList.get(i));
					if (g.isVisible)
					g.draw(canvas);					
				}
			}
			

			// The last child is drawn on top, as it is the first to get a touch.
			for (int n=0;n<listScene.size();n++)
			{
				Scene scene = listScene.get(n);
				scene.draw(canvas);
			}
			
		}
	}
	
public void addScene(Scene scene)
{
	listScene.add(scene);
}
public void removeScene(Scene scene)
{
	listScene.remove(scene);
	// Removing a child also destroys it, recycling its scaled bitmaps.
	scene.Destroy();
}

public Bitmap getScaledBitmap(int nresid,int w1,int h1)
{
	Bitmap bit= ScalingUtilities.getScaledBitmap(mContext, nresid, w1, h1);
    // Recorded so that Destroy can recycle it; a null result is stored here but skipped there.
    bitmaps.add(bit);

	return bit;
}

public ButtonGraphics addButton(String key1,int x, int y,int nw,int nh,String key)
{
	// Looks up the bitmap under key1 but registers the button under key. This needs bitmapList,
	// which only the HashMap constructor sets.
	Bitmap bt = bitmapList.get(key1);
	ButtonGraphics menu1 = new ButtonGraphics(x,y,nw,nh,bt);
	// Reusing a key replaces the map entry but appends the key again, so the new item is drawn
	// twice and the old button still gets hit tests.
	graphicsList.put(key,menu1);
	drawList.add(key);
	listButtons.add(menu1);
	return menu1;
}

public ButtonGraphics addButton(int x, int y,int nw,int nh,String key)
{
	Bitmap bt = bitmapList.get(key);
	ButtonGraphics menu1 = new ButtonGraphics(x,y,nw,nh,bt);
	graphicsList.put(key,menu1);
	drawList.add(key);
	listButtons.add(menu1);
	return menu1;
}




public ButtonGraphics addButton(int x, int y,int nw,int nh,int nid,String key)
{
	Bitmap SettBitmap = getScaledBitmap(nid, nw, nh);

	ButtonGraphics but = new ButtonGraphics(x,y,nw,nh,SettBitmap);
	graphicsList.put(key,but);
	drawList.add(key);
	listButtons.add(but);
	return but;
}
public ButtonGraphics addButton(Bitmap bit, int x, int y,int nw,int nh,String key)
{
	ButtonGraphics menu1 = new ButtonGraphics(x,y,nw,nh,bit);
	graphicsList.put(key,menu1);
	drawList.add(key);
	listButtons.add(menu1);
	return menu1;
}
public LCDGraphics addLCDDisplay( int x, int y,int nw,int nh, int nid,Paint paintLCD,String key)
{
	Bitmap SettBitmap = getScaledBitmap(nid, nw, nh);

	// LCD displays and plain graphics are not added to listButtons, so the button hit test in
	// actionTouchDown and actionTouchUp never reaches them.
	LCDGraphics but = new LCDGraphics(x,y,nw,nh,paintLCD);
	but.lcdBitmap=SettBitmap;
	graphicsList.put(key,but);
	drawList.add(key);
	return but;
}
public Graphics addGraphics( int x, int y,int nw,int nh, int nid,String key)
{
	Bitmap SettBitmap = getScaledBitmap(nid, nw, nh);

	Graphics menu1 = new Graphics(x,y,nw,nh,SettBitmap);
	graphicsList.put(key,menu1);
	drawList.add(key);
	return menu1;
}

public FlashGraphics addFlashGraphics( int x, int y,int nw,int nh, int nid,String key)
{
	Bitmap SettBitmap = getScaledBitmap(nid, nw, nh);

	FlashGraphics menu1 = new FlashGraphics(x,y,nw,nh,SettBitmap);
	graphicsList.put(key,menu1);
	drawList.add(key);
	return menu1;
}

public Graphics addGraphics( String key1,int x, int y,int nw,int nh,String key)
{
	Bitmap bt = bitmapList.get(key1);

	Graphics menu1 = new Graphics(x,y,nw,nh,bt);
	graphicsList.put(key,menu1);
	drawList.add(key);
	return menu1;
}
public Graphics addGraphics( Bitmap bit, int x, int y,int nw,int nh,String key)
{
	Graphics menu1 = new Graphics(x,y,nw,nh,bit);
	graphicsList.put(key,menu1);
	drawList.add(key);
	return menu1;
}

public TextGraphics addText( String txt,int x, int y,int nw,int nh,String key,Paint p)
{
	TextGraphics menu1 = new TextGraphics(x,y,nw,nh,p);
	menu1.text=txt;
	graphicsList.put(key,menu1);
	drawList.add(key);
	return menu1;
}

	
}
