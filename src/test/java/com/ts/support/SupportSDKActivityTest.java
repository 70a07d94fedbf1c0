/*
 * Launches SupportSDKActivity under Robolectric and checks that the hello string resource is among
 * the texts on its screen.
 */
package com.ts.support;

import static org.junit.Assert.assertTrue;

import com.ts.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportSDKActivityTest {

	@Test
	public void launcherShowsMain11() {
		SupportSDKActivity activity = Robolectric.buildActivity(SupportSDKActivity.class).setup().get();
		assertTrue(Screen.texts(activity).contains(activity.getString(R.string.hello)));
	}
}
