package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Cocos2d-x's GL view. As its GL thread would, it runs each queued event, one at a
 * time and in order; their native calls reach the stand-in NativeGame or do nothing. Each event is
 * also kept in events.
 */
public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView instance;
	public final List<Runnable> events = Collections.synchronizedList(new ArrayList<Runnable>());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public synchronized void queueEvent(Runnable event) {
		events.add(event);
		// Runs at once on the caller's thread; GLSurfaceView runs it later on its GL thread.
		event.run();
	}
}
