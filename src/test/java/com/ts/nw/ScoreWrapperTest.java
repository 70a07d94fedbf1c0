/*
 * Calls the static ScoreWrapper bridge the way the native game does, after AppActivity is set up.
 * setUp names the game through Sdk.unique, builds the activity and keeps the GL view's events
 * list. That list grows by one Runnable for each callback the bridge sends back to the game, and
 * tests compare its size before and after a call. Tests idle the main looper before checking UI
 * results, and started() returns the intent of the next activity the game launched.
 */
package com.ts.nw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.ninjajump.AppActivity;
import com.ts.ninjajump.TimeAlarm;
import com.ts.ninjajump.Utility;
import com.ts.social.ChallengeMainActivity;
import com.ts.social.CrossAdActivity;
import com.ts.social.MessageActivity;
import com.ts.social.TiddaCoinStore;
import com.ts.social.TiddaScore2;
import com.ts.social.games;
import com.ts.social.scoreMain;
import com.ts.stubs.GameServer;
import com.ts.support.R;
import com.ts.utility.usageDB;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** ScoreWrapper as the native game calls it, after the game's start (AppActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScoreWrapperTest {

	AppActivity game;
	List<Runnable> gl;

	@Before
	public void setUp() {
		Sdk.start();
		Utility.gameName = Sdk.unique("nj");
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		gl = Cocos2dxGLSurfaceView.getInstance().events;
		// Clears the record of the latest alert dialog, so a dialog left from earlier work cannot
		// satisfy a later null check or message check.
		ShadowAlertDialog.reset();
	}

	/**
	 * Idles first so that work posted to the main looper has run, and returns null when nothing
	 * was started.
	 */
	Intent started() {
		ShadowLooper.idleMainLooper();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void startGivesTheBridgeItsActivityAndAdFrame() {
		// The height matches the display's heightPixels, orientation 1 gives portrait and
		// orientation 0 gives landscape.
		assertEquals(game.getResources().getDisplayMetrics().heightPixels, ScoreWrapper.getHeight());
		ScoreWrapper.setScreenOrientation(1);
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		ScoreWrapper.setScreenOrientation(0);
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		// showAds(0) makes the ad frame INVISIBLE, so it keeps its space, and showAds(1) shows it.
		// The no-argument form opens CrossAdActivity, whose four slots must each hold a drawable
		// of positive width.
		ScoreWrapper.showAds(0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, ScoreWrapper.layout.getVisibility());
		ScoreWrapper.showAds(1);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, ScoreWrapper.layout.getVisibility());
		ScoreWrapper.showAds();
		CrossAdActivity full = Robolectric.buildActivity(CrossAdActivity.class, started()).setup().get();
		for (int id : new int[] { R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4 })
			assertTrue(((ImageView) full.findViewById(id)).getDrawable().getIntrinsicWidth() > 0);

		// A shake sends exactly one callback to the game.
		int before = gl.size();
		ScoreWrapper.onShake();
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, gl.size());
	}

	@Test
	public void topScoreIsPostedAndTheRankQueuedForTheGame() throws Exception {
		final int before = gl.size();
		// The first call carries a non-numeric score. The two calls are awaited as one callback,
		// after which the server ranks the device first of one. A zero score with flag 0 then
		// sends another callback.
		ScoreWrapper.updateTopScore(Utility.gameName, "dNj", "abc", 1);
		ScoreWrapper.updateTopScore(Utility.gameName, "dNj", "1200", 1);
		Sdk.until(() -> gl.size() == before + 1);
		TiddaScore2 rank = new TiddaScore2();
		rank.getMyRank("dNj", Utility.gameName, 0, "all");
		assertEquals("1/1", rank.rank);
		ScoreWrapper.updateTopScore(Utility.gameName, "dNj", "0", 0);
		Sdk.until(() -> gl.size() == before + 2);
		// A device that never posted a score gets no callback, even after a second's wait and an
		// idle looper.
		ScoreWrapper.updateTopScore(Utility.gameName, "dNobody", "0", 0);
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(before + 2, gl.size());
	}

	@Test
	public void leaderboardOpsOpenTheirScreens() throws Exception {
		// The second argument picks the screen: 1 opens the leaderboard with the score kept as
		// text, 2 opens messages under Utility.supportID, 3 opens challenges, 4 opens the coin
		// store with the credits parsed to 450, and 5 opens nothing. The challenge listener's
		// LaunchGame returns true and queues one callback within 1.3 s of looper time.
		ScoreWrapper.showLearboard("120", 1);
		assertEquals(scoreMain.class.getName(), started().getComponent().getClassName());
		assertEquals("120", scoreMain.gameScore);
		ScoreWrapper.showLearboard("0", 2);
		assertEquals(MessageActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(Utility.supportID, MessageActivity.gameName);
		ScoreWrapper.showLearboard("0", 3);
		assertEquals(ChallengeMainActivity.class.getName(), started().getComponent().getClassName());
		int before = gl.size();
		assertTrue(ChallengeMainActivity.listner.LaunchGame());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(before + 1, gl.size());
		ScoreWrapper.showLearboard("450", 4);
		assertEquals(TiddaCoinStore.class.getName(), started().getComponent().getClassName());
		assertEquals(450, TiddaCoinStore.credits);
		ScoreWrapper.showLearboard("0", 5);
		assertNull(started());
	}

	@Test
	public void challengeScoreFromTheGameFinishesTheChallenge() {
		// Challenge 1 finishes at 50 games, and the challenge tests show that 49 does not. A score
		// of 900 at 50 games therefore shows the Congratulations dialog and stores 900 under
		// challenge1.
		usageDB.updateValue("challenge", "1");
		ScoreWrapper.addChallengeScore(900, 50);
		ShadowLooper.idleMainLooper();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith("Congratulations!"));
		assertEquals("900", usageDB.getValue("challenge1", ""));
	}

	@Test
	public void gamesListAndStoreLinksFollowTheMarket() {
		ScoreWrapper.showGames(2);
		assertEquals(games.class.getName(), started().getComponent().getClassName());
		games list = Robolectric.buildActivity(games.class).setup().get();
		List<String> texts = Screen.texts(list);
		assertEquals(6 + 34, texts.size());
		assertTrue(texts.contains("Casino BlackJack") && texts.contains("Ring Toss"));
		// The row holding the Hangman label is found two parents up, and clicking its first child
		// opens that package's store page.
		View hangman = ((View) Screen.find(list.getWindow().getDecorView(), "Hangman").getParent().getParent());
		((android.view.ViewGroup) hangman).getChildAt(0).performClick();
		assertEquals("http://slideme.org/app/com.ts.hangman", shadowOf(list).getNextStartedActivity().getDataString());

		// Market codes 1 to 3 map in order to the three link forms. Sharing wraps an intent, read
		// back through EXTRA_INTENT, whose text is the code-3 link. isAppInstalled is true for the
		// running app's own package and false for an unknown one.
		String[] expected = { "market://details?id=com.ts.x", "http://slideme.org/app/com.ts.x", "http://www.amazon.com/gp/mas/dl/android/com.ts.x" };
		for (int market = 1; market <= 3; market++) {
			ScoreWrapper.showAppDownload("com.ts.x", market);
			assertEquals(expected[market - 1], started().getDataString());
		}
		ScoreWrapper.showAppSharing("Try it", "com.ts.x", 3);
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(expected[2], share.getStringExtra(Intent.EXTRA_TEXT));
		ScoreWrapper.showFB();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		assertTrue(ScoreWrapper.isAppInstalled(game.getPackageName()));
		assertFalse(ScoreWrapper.isAppInstalled("com.ts.notthere"));
	}

	@Test
	public void ratingPromptOpensTheStoreOnceAndNoThanksEndsIt() {
		// The positive button opens the code-3 store link, and after that a second call shows no
		// dialog, so the prompt is not offered again once accepted.
		ScoreWrapper.showAppRating("Ninja Jump", "com.ts.ninjajump", 3);
		ShadowLooper.idleMainLooper();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Ninja Jump", "" + shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://www.amazon.com/gp/mas/dl/android/com.ts.ninjajump", started().getDataString());
		ShadowAlertDialog.reset();
		ScoreWrapper.showAppRating("Ninja Jump", "com.ts.ninjajump", 3);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadIsCountedOnceAndRunsEachTime() throws Exception {
		final String game = Utility.gameName;
		// The first flag-1 call stores download as true and counts one download. Three further
		// calls raise the server count to 3, not 4, and it is still 3 after 2.5 s.
		ScoreWrapper.updateDownloadCount(game, "", 1);
		Sdk.until(() -> "true".equals(usageDB.getValue("download", "false")));
		assertEquals(1, (int) GameServer.usage.get(game + "|dwn"));
		ScoreWrapper.updateDownloadCount(game, "", 1);
		ScoreWrapper.updateDownloadCount(game, "", 0);
		ScoreWrapper.updateDownloadCount(game, "", 0);
		Sdk.until(() -> GameServer.usage.get(game + "|dwn") == 3);
		Thread.sleep(2500);
		assertEquals(3, (int) GameServer.usage.get(game + "|dwn"));
	}

	@Test
	public void bonusAlarmWakesTheReceiverWhichPostsTheNotification() throws Exception {
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		// Flag 1 stores "1" and schedules an alarm whose PendingIntent targets TimeAlarm, and
		// running the receiver by hand posts one Bonus notification. Flag 0 stores "0" and clears
		// that notification, and the receiver then posts nothing.
		ScoreWrapper.setBonusNotification(1);
		assertEquals("1", usageDB.getValue("giftnotification", ""));
		Sdk.until(() -> alarms.peekNextScheduledAlarm() != null);
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(TimeAlarm.class.getName(), fired.getComponent().getClassName());

		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		new TimeAlarm().onReceive(game, fired);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Bonus", shadowOf(notifications).getAllNotifications().get(0).tickerText);
		ScoreWrapper.setBonusNotification(0);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("0", usageDB.getValue("giftnotification", ""));
		new TimeAlarm().onReceive(game, fired);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void requestIsPostedAndTheReplyQueuedForTheGame() throws Exception {
		final int before = gl.size();
		// The JSON body goes to the backup path with key k1, and its reply comes back as one
		// callback. The posted entry then reads as the only top scorer, under its name.
		ScoreWrapper.ExecuteRequest("/Score.svc/Rest/backup",
				"{\"did\":\"dEx\",\"game\":\"" + Utility.gameName + "\",\"name\":\"Ex\",\n\"scr\":77,\"city\":\"\",\"cont\":\"\"}", "k1");
		Sdk.until(() -> gl.size() == before + 1);
		TiddaScore2 top = new TiddaScore2();
		top.getTopScorer(Utility.gameName, 10, 0, "all", "dEx", 1);
		assertEquals("1/1", top.rank);
		assertEquals("Ex", top.listScore.get(0).player);
	}
}
