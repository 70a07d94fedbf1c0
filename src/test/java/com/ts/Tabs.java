package com.ts;

import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowTabHost;

/** The tabs a TabActivity added, as "label>activity", looked up by the tags it may use. */
public class Tabs {

	public static List<String> of(TabActivity activity, String... tags) {
		ShadowTabHost host = shadowOf(activity.getTabHost());
		List<String> tabs = new ArrayList<String>();
		for (String tag : tags) {
			TabHost.TabSpec spec = host.getSpecByTag(tag);
			// Tags with no tab are skipped. The result keeps the order the tags were given in, as
			// "label>ShortClassName".
			if (spec != null)
				tabs.add(shadowOf(spec).getIndicatorLabel() + ">" + shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
		}
		return tabs;
	}
}
