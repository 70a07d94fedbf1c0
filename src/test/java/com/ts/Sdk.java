package com.ts;

import static org.junit.Assert.fail;

import com.ts.stubs.GameServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test fixture: the stand-in server, a fresh SDK database, and waiting for background work. */
public class Sdk {

	static int dbCount = 0;

	/** Starts the stand-in server and returns the path of a new, empty SDK database. */
	public static String start() {
		GameServer.start();
		// The counter and nanoTime give each call a new file that doesn't exist yet.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdk" + (++dbCount) + "_" + System.nanoTime() + ".db").getPath();
	}

	/** A name no other test uses, for games, accounts and devices on the shared server. */
	public static String unique(String prefix) {
		// Base 36: a nanoTime of 1295 gives the prefix followed by "zz".
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Checks every 40 ms, so at most about 500 times in the 20 s.
		while (System.currentTimeMillis() < end) {
			// Runs posted work first, so results from background threads have reached the main
			// thread.
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			Thread.sleep(40);
		}
		// fail throws an AssertionError, which ends the test.
		fail("timed out waiting");
	}
}
