/*
 * Tests the challenge screens and challengeMain's static state against scores posted through
 * TiddaScore and TiddaScore2. setUp saves a local player with device id dMe to the player db and
 * points scoreMain and challengeMain at a fresh game. It also zeroes mode, count and credits,
 * empties the static challenge list and installs a listener that logs each LaunchGame with the
 * game count and each Beated with the name passed. Results are read from activity layouts, usageDB
 * keys and that log, with Sdk.until for views that wait on the server.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.Tabs;
import com.ts.ninjajump.AppActivity;
import com.ts.ninjajump.Utility;
import com.ts.nw.ScoreWrapper;
import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	String db, game;
	/**
	 * Holds the listener calls in order, compared as a single string.
	 */
	final List<String> launched = new ArrayList<String>();

	@Before
	public void setUp() {
		db = Sdk.start();
		game = Sdk.unique("ch");
		gamePlayerdb me = new gamePlayerdb();
		me.loadPlayerInfo(db);
		me.name = "Me";
		me.city = "Pune";
		me.country = "IN";
		me.devID = "dMe";
		me.updateScore();
		scoreMain.setParams(db, "db", game, RuntimeEnvironment.getApplication(), null, null);
		challengeMain.DBPath = db;
		challengeMain.gameName = game;
		challengeMain.gameMode = 0;
		challengeMain.gameCount = 0;
		challengeMain.challengeCredits = 0;
		challengeMain.listChallenges.clear();
		ShadowAlertDialog.reset();
		ChallengeMainActivity.listner = new IChallengeListner() {
			public boolean LaunchGame() {
				launched.add("launch " + ChallengeMainActivity.gameCount);
				return true;
			}

			public void Beated(String by) {
				launched.add("beated " + by);
			}
		};
	}

	@Test
	public void challengeTabsAndAStartedChallengeIsStoredAndLaunched() {
		ChallengeMainActivity main = Robolectric.buildActivity(ChallengeMainActivity.class).setup().get();
		// Tabs.of maps each tab tag to a label and an activity class, four tabs in this order.
		assertEquals("[Global>com.ts.social.challengeMain, 1 to 1>com.ts.social.OneToOneActivity, "
				+ "My Challenge>com.ts.social.MyChallengesActivity, I Challenged>com.ts.social.IChallengedActivity]",
				Tabs.of(main, "Global", "1t01", "mch", "ich").toString());

		// Of the two "100 Games" labels, the second starts the challenge. Cancelling the
		// confirmation does nothing. Confirming stores "2" under CHALLENGE, empties CHALLENGE2,
		// launches with a game count of 100 and finishes the screen.
		usageDB.updateValue(challengeMain.CHALLENGE2, "640");
		challengeMain global = Robolectric.buildActivity(challengeMain.class).setup().get();
		List<TextView> buttons = buttonsNamed(global.getWindow().getDecorView(), "100 Games");
		buttons.get(1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(launched.isEmpty());
		buttons.get(1).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", usageDB.getValue(challengeMain.CHALLENGE, ""));
		assertEquals("", usageDB.getValue(challengeMain.CHALLENGE2, "x"));
		assertEquals("[launch 100]", launched.toString());
		assertTrue(global.isFinishing());
	}

	/**
	 * Idles the main looper after the click, so work the button's handler posted has run.
	 */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Collects every TextView, buttons included, whose text matches exactly, in depth-first order,
	 * so an index picks among duplicates.
	 */
	static List<TextView> buttonsNamed(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			found.add((TextView) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(buttonsNamed(((ViewGroup) root).getChildAt(i), text));
		return found;
	}

	@Test
	public void topChallengersAndMyRanksComeFromPostedScores() throws Exception {
		// Two challenge-1 scores, 900 from another device and 500 from this one, rank this device
		// 2 of 2, and the stored CHALLENGE1 value shows as this player's score. The 50-game top
		// list fills one child holding both rows, each as rank, score as a float, name, city and
		// country.
		new TiddaScore().updateChallengeScore("dA", game, "Al", 900, "Oslo", "NO", "1");
		new TiddaScore().updateChallengeScore("dMe", game, "Me", 500, "Pune", "IN", "1");
		usageDB.updateValue(challengeMain.CHALLENGE1, "500");
		final challengeMain global = Robolectric.buildActivity(challengeMain.class).setup().get();
		Sdk.until(() -> global.tvRank1.getText().toString().equals("2/2"));
		assertTrue(Screen.texts(global).contains("500"));

		buttonsNamed(global.getWindow().getDecorView(), "50 Games").get(0).performClick();
		Sdk.until(() -> global.topListLayout.getChildCount() == 1);
		List<String> texts = Screen.texts(global.topListLayout);
		assertEquals("[1, 900.0, Al, Oslo, NO, 2, 500.0, Me, Pune, IN]", texts.toString());
		assertTrue(Screen.texts(global).contains("Top Challengers - 50 Games"));

		// Close swaps the list back to its button.
		buttonsNamed(global.getWindow().getDecorView(), "Close").get(0).performClick();
		assertTrue(Screen.texts(global).contains("See Top Challengers"));
	}

	@Test
	public void topChallengersErrorShowsTheServersMessage() throws Exception {
		// With no game name, the error text "Unknown game" comes up as an alert message.
		challengeMain.gameName = "";
		challengeMain global = Robolectric.buildActivity(challengeMain.class).setup().get();
		buttonsNamed(global.getWindow().getDecorView(), "200 Games").get(0).performClick();
		Sdk.until(() -> "Unknown game".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void finishedChallengeIsStoredPostedAndCongratulated() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// With challenge 1 active, 49 games shows nothing and stores nothing. 50 games
		// congratulates, stores 777 under CHALLENGE1 and posts it, and it reads back as the only
		// challenge-1 score, by this player. The dialog's negative button launches the game again,
		// and its positive button ends the challenge.
		usageDB.updateValue(challengeMain.CHALLENGE, "1");
		challengeMain.updateChallengeScore(act, 49, 700);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", usageDB.getValue(challengeMain.CHALLENGE1, ""));

		challengeMain.updateChallengeScore(act, 50, 777);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulations! your challenge - 50 Games completed successfully, your acheived score: 777",
				shadowOf(done).getMessage().toString());
		assertEquals("777", usageDB.getValue(challengeMain.CHALLENGE1, ""));
		Sdk.until(() -> {
			TiddaScore top = new TiddaScore();
			top.getChallengeTopScorer(game, 10, 0, (short) 1);
			return top.listScore.size() == 1 && top.listScore.get(0).score == 777f && top.listScore.get(0).player.equals("Me");
		});
		click(done, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, launched.size());
		click(done, DialogInterface.BUTTON_POSITIVE);
		assertEquals("", usageDB.getValue(challengeMain.CHALLENGE, "x"));
	}

	@Test
	public void challengesToMeAndByMeAreListedAndBeatenOnesMarked() throws Exception {
		// Two challenges are made to this device, at 300 and 900, and one is made by it, at 100.
		// The screen of challenges to this device lists the two to beat under a header, and the
		// screen of sent ones lists the third. After initChallenge loads both, a score of 400
		// beats only the 300, so Beated fires once with that challenger and that row is then
		// marked Beated.
		new TiddaScore2().addChallenge(game, 300, 0, "Oslo", "Pune", "Al", "Me", "dA", "dMe");
		new TiddaScore2().addChallenge(game, 900, 0, "Rome", "Pune", "Bo", "Me", "dB", "dMe");
		new TiddaScore2().addChallenge(game, 100, 0, "Pune", "Lima", "Me", "Cy", "dMe", "dC");
		challengeMain.devKey = "dMe";
		final MyChallengesActivity mine = Robolectric.buildActivity(MyChallengesActivity.class).setup().get();
		Sdk.until(() -> mine.LowerLayout.getChildCount() == 2);
		assertEquals("[S.No, Player, Score, Status]", Screen.texts(mine.Upperlayout).toString());
		assertEquals("[1, Al, 300, To Beat, 2, Bo, 900, To Beat]", Screen.texts(mine.LowerLayout).toString());
		final IChallengedActivity made = Robolectric.buildActivity(IChallengedActivity.class).setup().get();
		Sdk.until(() -> made.LowerLayout.getChildCount() == 1);
		assertEquals("[1, Cy, 100, To Beat]", Screen.texts(made.LowerLayout).toString());

		challengeMain.initChallenge(0);
		Sdk.until(() -> challengeMain.listChallenges.size() == 2);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		challengeMain.addChallengeScore(act, 10, 400);
		assertEquals("[beated Al]", launched.toString());
		final MyChallengesActivity after = Robolectric.buildActivity(MyChallengesActivity.class).setup().get();
		Sdk.until(() -> after.LowerLayout.getChildCount() == 2 && Screen.texts(after.LowerLayout).contains("Beated"));
		assertEquals("[1, Al, 300, Beated, 2, Bo, 900, To Beat]", Screen.texts(after.LowerLayout).toString());
	}

	@Test
	public void challengesFromTheGameUseTheScoreItGave() throws Exception {
		// Utility.gameName is set before AppActivity is built, so the game runs under this test's
		// name, and the player is saved in the game's own db. Opening challenges with a score of
		// 500 leaves only the 900 challenge in the list. The one-to-one screen counts two waiting,
		// and challenging the one listed player disables the button and reports the challenge
		// sent. It records a challenge at 500, the score the game gave, not that player's
		// backed-up 700, and that player's challenge count is then 1.
		Utility.gameName = game;
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		gamePlayerdb me = new gamePlayerdb();
		me.loadPlayerInfo(Utility.dbPath);
		me.name = "Me";
		me.devID = "dMe";
		me.updateScore();
		new TiddaScore2().backupData("dAnn", game, "Ann", "700", "Oslo", "NO", "");
		new TiddaScore2().addChallenge(game, 300, 0, "Oslo", "Pune", "Ann", "Me", "dAnn", "dMe");
		new TiddaScore2().addChallenge(game, 900, 0, "Oslo", "Pune", "Ann", "Me", "dAnn", "dMe");
		ScoreWrapper.showLearboard("500", 3);
		ShadowLooper.idleMainLooper();
		assertEquals(ChallengeMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Sdk.until(() -> challengeMain.listChallenges.size() == 1 && "900".equals(challengeMain.listChallenges.get(0).Score));

		final OneToOneActivity one = Robolectric.buildActivity(OneToOneActivity.class).setup().get();
		Sdk.until(() -> one.listLayout.getChildCount() == 1);
		assertEquals("Challenges waiting for you: 2", one.tvCount.getText().toString());
		TextView challenge = Screen.find(one.listLayout, "Challenge");
		challenge.performClick();
		assertFalse(challenge.isEnabled());
		Sdk.until(() -> one.tvStatus.getText().toString().equals("Challenge sent to Ann"));
		final IChallengedActivity made = Robolectric.buildActivity(IChallengedActivity.class).setup().get();
		Sdk.until(() -> made.LowerLayout.getChildCount() == 1);
		assertEquals("[1, Ann, 500, To Beat]", Screen.texts(made.LowerLayout).toString());
		TiddaScore2 theirs = new TiddaScore2();
		theirs.ChallengeCount("dAnn", game);
		assertEquals(1, theirs.challengeCount);
	}
}
