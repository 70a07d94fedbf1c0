package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for Cocos2d-x's Cocos2dxActivity (the engine and its native game are not here): the
 * game's activity, showing the GL view and handing runnables to the GL thread.
 */
public class Cocos2dxActivity extends Activity {

	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}
}
