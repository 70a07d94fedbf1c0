package com.ts.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps for the 2D engine's sprites.
 */
public class ScalingUtilities {

	/** The drawable decoded and scaled to w x h; each call makes a new bitmap. */
	public static Bitmap getScaledBitmap(Context context, int resId, int w, int h) {
		Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resId);
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
		// createScaledBitmap can return the same bitmap when the size already matches. Recycling
		// it then would break the result.
		if (scaled != decoded)
			decoded.recycle();
		return scaled;
	}
}
