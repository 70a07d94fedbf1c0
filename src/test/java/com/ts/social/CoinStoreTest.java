/*
 * Runs the coin store against a real account: it grants 10 coins on the server, opens the store
 * with 350 game credits at 100 credits per coin, and moves credits to coins and back. After each
 * move it checks the screen totals, the server balance, the listener's updateCoins calls and the
 * posted score. It then enters amounts the store must reject and checks each error text, logs out,
 * and shows the store as a dialog over a bare activity. The helpers read screen and statusView,
 * which the test binds right after building the activity.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.utility.usageDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinStoreTest {

	View screen;
	TextView statusView;

	/**
	 * Types the amount into the first EditText on the store's screen, then clicks the button with
	 * the given label.
	 */
	void amount(String a, String button) {
		((EditText) LeaderboardTest.edits(screen)[0]).setText(a);
		Screen.find(screen, button).performClick();
	}

	String status() {
		return statusView.getText().toString();
	}

	/**
	 * Reads the account's coin balance from the server; a non-numeric reply makes parseLong throw.
	 */
	long serverCoins(String pid) {
		return Long.parseLong(new TiddaUser1().getCredits(pid));
	}

	@Test
	public void cashOutAndCashInMoveBothBalancesWithinTheLimits() throws Exception {
		usageDB.dbPath = Sdk.start();
		String uid = Sdk.unique("c").substring(0, 9);
		final TiddaUser1 user = new TiddaUser1();
		user.createAccount("Coins", uid, "", "pw", 0);
		user.isValid(uid, "pw");
		user.updateCredits(user.pid, "10", 1);
		usageDB.updateValue("pid", user.pid);
		scoreMain.devKey = "dCoin";
		scoreMain.gameName = Sdk.unique("cs");
		GameListener listener = new GameListener();
		// With these settings, cashing out 200 credits gives 200 / 100 = 2 coins, leaving 350 -
		// 200 = 150 credits and 10 + 2 = 12 coins.
		TiddaCoinStore.credits = 350;
		TiddaCoinStore.defaultCredits = 100;
		TiddaCoinStore.conversionRate = 100;
		TiddaCoinStore.listener = listener;
		TiddaCoinStore store = Robolectric.buildActivity(TiddaCoinStore.class).setup().get();
		screen = store.getWindow().getDecorView();
		statusView = AccountTest.red(screen);
		Sdk.until(() -> Screen.texts(screen).contains("Total coins: 10"));

		amount("200", "CashOut");
		Sdk.until(() -> status().equals("Successfully cashout"));
		assertTrue(Screen.texts(screen).contains("Game Credits: 150"));
		assertTrue(Screen.texts(screen).contains("Total coins: 12"));
		assertEquals(12, serverCoins(user.pid));
		assertTrue(listener.has("updateCoins 200 2"));
		// Another device posting 100 ranks 2 of 2, behind a single entry at 150, which shows that
		// the cash-out posted the remaining 150 credits as this game's score.
		Sdk.until(() -> {
			TiddaScore2 rank = new TiddaScore2();
			rank.postScore("dOther", scoreMain.gameName, 100, 2);
			return rank.rank.equals("2/2") && rank.listAhead.size() == 1 && rank.listAhead.get(0).score == 150f;
		});

		// Four coins would add 400 credits, which the store rejects against its 300 limit; 13
		// coins exceed the 12 held.
		amount("4", "CashIn");
		assertEquals("Error - you can not cashin more than threshould limit 300", status());
		amount("13", "CashIn");
		assertEquals("Error - insufficient coins in store! re-enter the amount", status());
		// Three coins add 300 credits, so 150 + 300 = 450, and the balance drops from 12 to 9.
		amount("3", "CashIn");
		Sdk.until(() -> status().equals("Successfully Cashedin"));
		assertTrue(Screen.texts(screen).contains("Game Credits: 450"));
		assertEquals(9, serverCoins(user.pid));
		assertTrue(listener.has("updateCoins 300 1"));
		amount("1", "CashIn");
		assertEquals("You already have more than sufficient credits, no need to cashin", status());
		amount("250", "CashOut");
		assertEquals("Error - credits should be in multiple of 100", status());
		amount("2.5", "CashOut");
		assertEquals("Enter the amount to cashout!", status());
		amount("400", "CashOut");
		assertEquals("Error - Below threshould limit, Credits are not sufficient to cashout", status());
		// None of the rejected cash-outs reach the server, so the balance stays 9.
		assertEquals(9, serverCoins(user.pid));

		// Logging out clears the stored pid and disables CashOut.
		Screen.find(screen, "Logout").performClick();
		assertEquals("", usageDB.getValue("pid", "x"));
		assertFalse(Screen.find(screen, "CashOut").isEnabled());
		assertTrue(Screen.texts(screen).contains("Login"));

		// shown over the game, Close closes the store and leaves the game open
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		TiddaCoinStore.showCoinStore(game);
		Screen.find(TiddaCoinStore.dialogPost.findViewById(android.R.id.content), "Close").performClick();
		assertFalse(TiddaCoinStore.dialogPost.isShowing());
		assertFalse(game.isFinishing());
	}
}
