package com.ts.stubs;

import com.ts.nw.ScoreWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native Cocos2d-x game behind ScoreWrapper's native methods (the game and its
 * library can't be had here). robolectric.properties has Robolectric route those calls here; the
 * game's saved state is the JSON it was last restored with, and a backup gives it back.
 */
@Implements(ScoreWrapper.class)
public class NativeGame {

	static String state = "{}";

	@Implementation
	protected static String ApiOnBackup() {
		return state;
	}

	@Implementation
	protected static void ApiScoreRestore(String json) {
		state = json;
	}
}
