package com.ts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a screen shows: the texts of its views, in tree order, and of the dialog on top. */
public class Screen {

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		// Runs the posted UI work, such as runOnUiThread results, before the views are read.
		ShadowLooper.idleMainLooper();
		return texts(activity.getWindow().getDecorView());
	}

	/** The dialog shown last, or null. */
	public static Dialog dialog() {
		// The latest dialog may already be dismissed; callers check isShowing.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** The first view under root whose text is the given one. */
	public static TextView find(View root, String text) {
		// Depth-first, the root before its children; the match must be exact.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		// A view that isn't VISIBLE is skipped with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String t = ((TextView) view).getText().toString();
			// Empty texts are left out.
			if (t.length() > 0)
				out.add(t);
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}
}
