/*
 * Gives each of three size pairs a method per parent type, setting a fresh LayoutParams of that
 * parent's class on the view.
 */
package com.ts.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Sets a view's layout params of the kind its parent needs, with the width and height that the
 * constant's name says.
 */
public class LayoutUtils {

	public enum Layout {
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int width;
		private final int height;

		Layout(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * Call the method that matches the view's parent, since each ViewGroup reads its own
		 * LayoutParams class; each call makes a new params object, so views never share one.
		 */
		public void applyLinearLayoutParams(View view) {
			view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}

		public void applyTableLayoutParams(View view) {
			view.setLayoutParams(new TableLayout.LayoutParams(width, height));
		}

		public void applyTableRowParams(View view) {
			view.setLayoutParams(new TableRow.LayoutParams(width, height));
		}

		public void applyViewGroupParams(View view) {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}
	}
}
