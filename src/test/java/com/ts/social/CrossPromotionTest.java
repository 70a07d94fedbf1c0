/*
 * Checks the cross-promotion cache. Fetching ads stores each slot's JSON and image locally, along
 * with a stamp and a refresh time. Launch URLs come from the in-memory table until it is cleared,
 * and then from the stored slot JSON. A click report raises the server's counter for that ad by
 * one.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ts.Sdk;
import com.ts.stubs.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	@Test
	public void crossAdsAreStoredPerSlotAndASlotsLaunchUrlRead() throws Exception {
		Sdk.start();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final SharedPreferences pref = act.getSharedPreferences("crossad", 0);
		Crosspromotion.htJson.clear();
		Crosspromotion.getCrossAds(act);
		// This is read before waiting for the stamp, so it is the slot-1 value available while the
		// fetch may still be running.
		assertEquals("com.ts.colorrush", Crosspromotion.getLaunchUrl(act, 1));
		assertTrue(new java.io.File(TiddaUtility.getFilePath(act), "crossad1.png").length() > 0);
		Sdk.until(() -> pref.getString("stamp", "").equals("2"));
		assertEquals(12, pref.getInt("reftime", 0));
		assertEquals("com.ts.blackjack", new JSONObject(pref.getString("crossadjson1", "")).getString("url"));
		assertEquals("com.ts.teenpatti", new JSONObject(pref.getString("crossadjson4", "")).getString("url"));
		// The in-memory table still answers with the earlier value; only after it is cleared does
		// slot 1 come from the stored JSON.
		assertEquals("com.ts.colorrush", Crosspromotion.getLaunchUrl(act, 1));
		Crosspromotion.htJson.clear();
		assertEquals("com.ts.blackjack", Crosspromotion.getLaunchUrl(act, 1));
		final java.nio.file.Path art = new java.io.File(TiddaUtility.getFilePath(act), "crossad1.png").toPath();
		Sdk.until(() -> java.util.Arrays.equals(GameServer.png("/img/ca1.png"), java.nio.file.Files.readAllBytes(art)));
		assertEquals("com.ts.bingo", Crosspromotion.getLaunchUrl(act, 9));

		Integer before = GameServer.adClicks.get("ca2");
		Crosspromotion.updateClick(act, "ca2", 1);
		// A missing counter counts as 0, so the first recorded click expects 1.
		final int expected = (before == null ? 0 : before) + 1;
		Sdk.until(() -> GameServer.adClicks.get("ca2") != null && GameServer.adClicks.get("ca2") == expected);

	}
}
