package com.ts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ts.nw.ScoreWrapper;
import com.ts.stubs.GameServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the stand-in server, runs the activity named by -Dactivity
 * (default the SDK's launcher) under Robolectric and prints what its screen shows, and the dialog
 * on top if any. For the game's start (a Cocos2dxActivity) it first makes the calls the native
 * game makes at start.
 * Not one of the tests: surefire runs it only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		GameServer.start();
		String name = System.getProperty("activity", "com.ts.support.SupportSDKActivity");
		// setup takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
		// Only the game's start gets the native calls.
		if (activity instanceof Cocos2dxActivity) {
			// what the native game does first: size, orientation, ad frame, banner, a shake
			System.out.println("== native calls: getHeight " + ScoreWrapper.getHeight());
			ScoreWrapper.setScreenOrientation(1);
			ScoreWrapper.showAds(1);
			ScoreWrapper.startStopBannerAds(true);
			ScoreWrapper.onShake();
			// Runs the posted calls before orientation and visibility are read.
			ShadowLooper.idleMainLooper();
			System.out.println("orientation " + activity.getRequestedOrientation() + ", ad frame shown "
					+ (ScoreWrapper.layout.getVisibility() == View.VISIBLE) + ", events run on the GL thread "
					+ Cocos2dxGLSurfaceView.getInstance().events.size());
		}
		// Waits -Dwait ms, 1000 by default, so background work can finish before the screen is
		// read.
		Thread.sleep(Long.getLong("wait", 1000));
		System.out.println("== " + name);
		for (String text : Screen.texts(activity))
			System.out.println(text);
		Dialog dialog = Screen.dialog();
		// The latest dialog may already be dismissed, so only a showing one is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			for (String text : Screen.texts(dialog.getWindow().getDecorView()))
				System.out.println(text);
		}
	}
}
