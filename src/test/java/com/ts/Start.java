package com.ts;

import android.app.Activity;
import android.app.Dialog;

import com.ts.stubs.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, runs the activity named by -Dactivity
 * (default the SDK's launcher) under Robolectric and prints what its screen shows, and the dialog
 * on top if any.
 * Not one of the tests: surefire runs it only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		GameServer.start();
		String name = System.getProperty("activity", "com.ts.support.SupportSDKActivity");
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
		Thread.sleep(Long.getLong("wait", 1000));
		System.out.println("== " + name);
		for (String text : Screen.texts(activity))
			System.out.println(text);
		Dialog dialog = Screen.dialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			for (String text : Screen.texts(dialog.getWindow().getDecorView()))
				System.out.println(text);
		}
	}
}
