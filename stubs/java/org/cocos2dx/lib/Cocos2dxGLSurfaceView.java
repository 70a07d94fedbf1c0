package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Cocos2d-x's GL view. Its GL thread would run the queued events in the native game,
 * which is not here: they stay queued, in order, and nothing runs them.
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

	public void queueEvent(Runnable event) {
		events.add(event);
	}
}
