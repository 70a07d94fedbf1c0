/*
 * Three Robolectric tests of the ad code. They check that the banner rotation moves between
 * registered networks and can be stopped and restarted, and that the ad list from the server
 * started by Sdk.start drives the rotation. They also cover referral keys and bonuses on that
 * server, and the house ad views for a given game name.
 */
package com.ts.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ts.Sdk;
import com.ts.social.TiddaAdUtility;
import com.ts.social.TiddaUser1;
import com.ts.social.scoreMain;
import com.ts.stubs.StubAdNetwork;
import com.ts.support.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The activity's ad frame, given to TiddaAds as the game does. */
	static FrameLayout adFrame(Activity act) {
		FrameLayout frame = new FrameLayout(act);
		// The frame needs the id because TiddaAds.setParentView looks it up in the activity by
		// that id.
		frame.setId(R.id.adFrameLayout);
		act.setContentView(frame);
		TiddaAds.setParentView(act, R.id.adFrameLayout);
		return frame;
	}

	@Test
	public void rotationShowsTheRegisteredNetworksInTurnAndStops() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		adFrame(act);
		final StubAdNetwork facebook = new StubAdNetwork(act, TiddaAds.FACEBOOK), millenial = new StubAdNetwork(act, TiddaAds.MILLENIAL);
		TiddaAds.adList.put(TiddaAds.FACEBOOK, facebook);
		TiddaAds.adList.put(TiddaAds.MILLENIAL, millenial);
		// The list is cleared so ads from other tests in the same JVM don't enter the rotation.
		TiddaAds.listAds.clear();
		// 9 is past the networks listed, so it falls back to MILLENIAL
		TiddaAds.listAds.addAll(Arrays.asList(1, 9));
		TiddaAds.nCurrentIndex = 0;
		TiddaAds.startAdsNew("game", 1);
		Sdk.until(() -> facebook.isAdEnabled());
		// Only one network shows at a time, so the second must be on and the first off.
		Sdk.until(() -> millenial.isAdEnabled() && !facebook.isAdEnabled());

		// Stopping hides the current ad at once; the 1.5 s sleep checks that no timer left from
		// before shows it again, since both timers are replaced.
		TiddaAdUtility.startStopBannerAds(false);
		assertEquals(View.INVISIBLE, millenial.view.getVisibility());
		Thread.sleep(1500);
		assertEquals(View.INVISIBLE, millenial.view.getVisibility());
		// The counter is reset so the restart can be seen to refresh the network exactly once.
		millenial.refreshed = 0;
		TiddaAdUtility.startStopBannerAds(true);
		Sdk.until(() -> millenial.isAdEnabled());
		assertEquals(1, millenial.refreshed);
		TiddaAdUtility.startStopBannerAds(false);
	}

	@Test
	public void theServersAdListStartsTheRotationAndReferralKeysAnswerTheirBonus() throws Exception {
		Sdk.start();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = adFrame(act);
		TiddaAds.adList.put(TiddaAds.FACEBOOK, new StubAdNetwork(act, TiddaAds.FACEBOOK));
		TiddaAds.adList.put(TiddaAds.MILLENIAL, new StubAdNetwork(act, TiddaAds.MILLENIAL));
		TiddaUser1 user = new TiddaUser1();
		user.getAds("game", 0);
		assertTrue(user.listAds.size() > 0);
		// The server's list itself is handed to TiddaAds, so the rotation follows exactly what
		// getAds returned.
		TiddaAds.listAds = user.listAds;
		TiddaAds.nCurrentIndex = 0;
		TiddaAds.startAdsNew("game", user.refreshTime);
		// One child, visible, means the rotation placed an ad view in the frame.
		Sdk.until(() -> frame.getChildCount() == 1 && frame.getChildAt(0).getVisibility() == View.VISIBLE);
		TiddaAdUtility.startStopBannerAds(false);

		user.getReferralKey("game");
		assertTrue(user.referralKey.length() > 0);
		String uid = user.referralUID;
		user.getReferralKey("game");
		// Each call makes a new referral id, so the first one is kept to ask for its bonus.
		assertNotEquals(uid, user.referralUID);
		// Both are preset to -1 so the zeros asserted below prove the call wrote them.
		user.referralBonus = user.referralsCount = -1;
		user.getReferralBonus("game", uid);
		assertEquals("success", user.status);
		assertEquals(0, user.referralBonus);
		assertEquals(0, user.referralsCount);
		user.getReferralBonus("game", "nobody");
		assertEquals("Unknown referral id", user.error);
	}

	@Test
	public void houseAdsLoadTheGamesPage() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(act);
		frame.setId(R.id.houseFrameLayout);
		WebView page = new WebView(act);
		page.setId(R.id.webView1);
		frame.addView(page);
		act.setContentView(frame);
		TiddaAds.showHouseAd(act, true, R.id.houseFrameLayout, "g1");
		// showHouseAd adds a new WebView after the existing one, so it is child 1.
		assertEquals("http://s.housead.example/ads.aspx?type=2&id=g1", shadowOf((WebView) frame.getChildAt(1)).getLastLoadedUrl());
		TiddaAds.showHouseWebAd(act, true, R.id.webView1, "g1");
		assertEquals("http://s.housead.example/ads.aspx?type=2&id=g1", shadowOf(page).getLastLoadedUrl());
		TiddaAds.showHouseWebAd(act, false, R.id.webView1, "g1");
		assertEquals(View.INVISIBLE, page.getVisibility());

		// getAdvertising reads scoreMain.gameName, so the page's id follows it; each call returns
		// a new view with no parent.
		scoreMain.gameName = "g2";
		View banner = TiddaAdUtility.getAdvertising(act);
		assertNull(banner.getParent());
		assertNotSame(banner, TiddaAdUtility.getAdvertising(act));
		assertEquals("http://s.housead.example/ads.aspx?type=2&id=g2", shadowOf((WebView) banner).getLastLoadedUrl());
	}
}
