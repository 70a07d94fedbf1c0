/*
 * A SurfaceView that owns a render thread, which repeatedly locks the surface and draws
 * currentScene, and that forwards touch events to that scene. The surface callbacks start and stop
 * the thread; pauseThread and resumeThread do the same around the scene's Pause and Resume. The
 * first surfaceChanged whose size matches Orientation asks iGrView for the main scene and
 * initialises it, so iGrView must be set before the surface appears.
 */
package com.ts.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

public class GraphicsView extends SurfaceView implements SurfaceHolder.Callback,IGameLogic
{
	public static int PORTRAIT=1;
	public static int LANDSCAPE=2;
	public static String BACKGROUND="background";
	public static String RESET="reset";
	/**
	 * Static, so once one view has started a game, later views skip scene setup in surfaceChanged.
	 */
	public static boolean bGameStarted=false;
	public static IGraphicsView iGrView=null;
	public static int Orientation=PORTRAIT;
	public int width;
	public int height;
	public HashMap<String,Bitmap> bitmapList=new HashMap<String,Bitmap>();
	public Context mContext;
	public Scene currentScene=null;
	int nCount=0;
	public boolean bThread=false;
	public boolean bPaused=false;
    boolean bSurface=false;

	public GraphicsView(Context context, AttributeSet attrs)  {

		super(context,attrs);
		mContext=context;
		
		initBitmaps(mContext);
		Scene.gameController=this;
		bGameStarted=false;
		
		getHolder().setFormat(PixelFormat.RGBA_8888);
		getHolder().addCallback(this);
		// The thread is created here but started only once a surface exists.
		mThread = new LayoutViewThread(getHolder(), context);

	}
	
	public boolean onTouchEvent(MotionEvent event) {
	try
	{
	if (currentScene!=null)
	{
    // Locking the scene serialises touch dispatch with any other code that locks the same scene
    // object.
    synchronized (currentScene) 
    {
    int x = (int)event.getX();
    int y = (int)event.getY();

    // getAction is compared unmasked, so any other action, cancel included, does nothing but still
    // returns true.
    if (event.getAction()==MotionEvent.ACTION_DOWN)
    {
    currentScene.actionTouchDown(x,y);
    }
    
    else if (event.getAction()==MotionEvent.ACTION_MOVE)
    {
    currentScene.actionTouchMove(x, y);
    }
    else if (event.getAction()==MotionEvent.ACTION_UP)
    {
        currentScene.actionTouchUp(x, y);
       }
    
    }
	return true;
	}
	}
	catch (Exception ex){}
	// Reached when there is no scene or dispatch threw, telling Android the event was not
	// consumed.
	return false;
	}
	
	void initBitmaps(Context context)
	{
	bitmapList.clear();
	
	}
	
	
    void setBitmap(String key,int bitmapID)
    {
       Bitmap mBitmap= BitmapFactory.decodeResource(mContext.getResources(), bitmapID);

    bitmapList.put(key,mBitmap);

    }
    
	public void onDraw(Canvas canvas) { 
		if (currentScene!=null)
		 currentScene.draw(canvas);
		
	}


	public class LayoutViewThread extends Thread {
		private SurfaceHolder mSurfaceHolder;
	    Context mContext;
		private boolean mRun = false;

		public LayoutViewThread(SurfaceHolder surfaceHolder, Context context) {
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			mSurfaceHolder = surfaceHolder;
			mContext = context;
		}

	    public void setRunning(boolean run) {
			mRun = run;
		}

		@Override
		public void run() {

			while (mRun) {
				Canvas c = null;
				if (currentScene!=null)
				{
			    // While the scene is paused, the loop skips drawing and goes straight back to
			    // checking mRun.
			    if (currentScene.bPaused) continue;				
				}
				try {
					// lockCanvas can return null, and then nothing is drawn or posted.
					c = mSurfaceHolder.lockCanvas();
					synchronized (mSurfaceHolder) {
						if (c!=null)
						{
				    onDraw(c);
						}
					}

				}
				catch (Exception ex){}
				finally {
					
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
		
	}

	public LayoutViewThread mThread;

	public void pauseThread() {
		if (currentScene!=null)
		{
		currentScene.Pause();
		}
		bPaused=true;
			// The join is retried after every interrupt, so the method returns only once the
			// thread has ended.
			boolean retry = true;
			mThread.setRunning(false);
			while (retry) {
				try {
					mThread.join();
					retry = false;
					bThread=false;
				} catch (InterruptedException e) {
				}
			}
		}
	public void resumeThread() {
		// Starts a thread only when the view is paused, no thread is running, and a surface exists
		// to draw on.
		if (bPaused && !bThread && bSurface) 
		{
			bThread=true;
		
			if (! mThread.isAlive())
			{
				// A finished Thread cannot be started again, so a fresh one replaces it.
				mThread = new LayoutViewThread(getHolder(), mContext);

			}
			if (currentScene!=null)
			{
			currentScene.Resume();
			}

			 mThread.setRunning(true);
			 mThread.start();
			 bPaused=false;

		}
	}
	public void destroyScene()
	{
		if (currentScene!=null)
		{
		pauseThread();
		currentScene.Destroy();
		}
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGBA_8888);
		if (!bThread)
		{
			
			if (! mThread.isAlive())
			{
				mThread = new LayoutViewThread(getHolder(), mContext);

			}
			
			mThread.setRunning(true);

		mThread.start();
		 bThread=true;
		if (currentScene!=null)
		{
		currentScene.Resume();
		}

		}
		bSurface=true;
  	}

	/*
	 * Callback invoked when the surface is destroyed.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) { 
		bSurface=false;
		if (bThread)
		{
		// Stop the thread and wait for it to finish
		boolean retry = true;
		// Stopping and joining before returning keeps the thread from locking a canvas on a
		// surface that is being released.
		mThread.setRunning(false);

		while (retry) {
			try {
				mThread.join();
				retry = false;
				bThread=false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height){
		this.width=width;
		this.height=height;
		if (!bGameStarted)
		{
		// Setup waits for a size that matches Orientation: in PORTRAIT, 1080x1920 initialises the
		// scene, while 1920x1080 waits for a later change.
		if (Orientation==PORTRAIT && height>width)
		{
			if (iGrView!=null)
			{
				currentScene=iGrView.getMainScene();			
			}			
			currentScene.init(width, height);
			bGameStarted=true;
		}
		else if (Orientation==LANDSCAPE && width>height)
		{
			if (iGrView!=null)
			{
				currentScene=iGrView.getMainScene();			
			}			
			currentScene.init(width, height);
			bGameStarted=true;
		}

		}

	}

	public void onGameOver(int success) {
		
	}

	public void onLevelOver(int level, int success) {
		
	}

	/**
	 * Each of these callbacks registers this view again as the static controller that scenes use.
	 */
	public void onPlayLevel(int level) {
		Scene.gameController=this;
	}

	public void onShowLevel(int level) {
		Scene.gameController=this;

	}

	public void onShowMenu(int level) {
		Scene.gameController=this;
	}
	


}
