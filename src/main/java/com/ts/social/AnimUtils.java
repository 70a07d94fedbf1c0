package com.ts.social;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Layout animations for the list screens.
 */
public class AnimUtils {

	/** The group's children slide up from the bottom one after another. */
	public static void setLayoutAnim_slideupfrombottom(ViewGroup group, Context context) {
		// Each child starts one of its own heights below its place and moves up to it.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(300);
		// Delay 0.25 of the 300 ms duration: each child starts 75 ms after the one before.
		group.setLayoutAnimation(new LayoutAnimationController(slide, 0.25f));
	}
}
