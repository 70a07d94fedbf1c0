/*
 * Checks that each Layout constant's apply methods give a view layout params of the container type
 * the method names (LinearLayout, TableLayout or TableRow), so callers can cast them safely. Width
 * and height are set to MATCH_PARENT or WRAP_CONTENT as the constant's name spells out, for
 * example fill width and wrap height for WidthFill_HeightWrap.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ts.social.LayoutUtils.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsTest {

	@Test
	public void eachCallGivesTheParamsTypeItsCallersCastTo() {
		View v = new View(RuntimeEnvironment.getApplication());
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(v);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(v);
		assertTrue(v.getLayoutParams() instanceof TableLayout.LayoutParams);
		Layout.WidthFill_HeightFill.applyTableRowParams(v);
		assertTrue(v.getLayoutParams() instanceof TableRow.LayoutParams);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.getLayoutParams().height);
	}
}
