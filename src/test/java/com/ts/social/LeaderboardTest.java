/*
 * Runs the score screens end to end against the server. The tests seed scores under device keys,
 * submit a player's score, and read the daily, all-time, ahead and richest tables. They also cover
 * input limits, backing up and restoring game JSON through login, profile sync, rank-improved
 * toasts and callbacks, the daily scheduled backup, and fetching a device key. setUp gives each
 * test a fresh game name and clears the static scoreMain state; player writes a player record and
 * calls setParams so that scoreMain reads the record and reports to listener.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.Tabs;
import com.ts.ninjajump.AppActivity;
import com.ts.ninjajump.Utility;
import com.ts.nw.ScoreWrapper;
import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	/**
	 * db is the path returned by Sdk.start; game is new for each test, so ranks such as 1/1 count
	 * only this test's scores.
	 */
	String db, game;
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty call list.
	 */
	GameListener listener = new GameListener();

	@Before
	public void setUp() {
		db = Sdk.start();
		game = Sdk.unique("lb");
		// scoreMain holds this state in static fields, so a value left by an earlier test would
		// carry over.
		scoreMain.oScore = null;
		scoreMain.bRequestSend = false;
		scoreMain.listAhead = null;
		scoreMain.gameScore = "";
		scoreMain.bScheduleBackup = false;
	}

	/** The game's start: a player record with this device key, then scoreMain.setParams. */
	void player(String devId) {
		gamePlayerdb p = new gamePlayerdb();
		p.loadPlayerInfo(db);
		// Loads the stored record, sets the key and writes it back before setParams reads the
		// database.
		p.devID = devId;
		p.updateScore();
		scoreMain.setParams(db, "db", game, RuntimeEnvironment.getApplication(), null, listener);
	}

	/**
	 * Returns the text of the TextView at a given column of a given TableRow, both counted from 0;
	 * a child of any other type throws ClassCastException.
	 */
	static String cell(TableLayout table, int row, int col) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
	}

	@Test
	public void submittedScoreIsListedWithItsRank() throws Exception {
		// Seeds scores of 300 and 100 under other device keys, so a submit of 200 ranks 2 of 3,
		// between them.
		new TiddaScore2().backupData("dA", game, "Al", "300", "Oslo", "NO", "");
		new TiddaScore2().backupData("dB", game, "Bo", "100", "Rome", "IT", "");
		player("dMe");
		scoreMain.gameScore = "200";
		final submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		// Before a name is typed, the status asks for one.
		assertEquals("Enter name!", ((TextView) submit.findViewById(R.id.lbStatus)).getText().toString());
		((EditText) submit.findViewById(R.id.plName)).setText("Me");
		((EditText) submit.findViewById(R.id.plCity)).setText("Pune");
		((EditText) submit.findViewById(R.id.plCountry)).setText("IN");
		submit.findViewById(R.id.scorSubmit).performClick();
		Sdk.until(() -> submit.getString(R.string.scoreupdated).equals(((TextView) submit.findViewById(R.id.lbStatus)).getText().toString()));
		gamePlayerdb saved = new gamePlayerdb();
		saved.loadPlayerInfo(db);
		assertEquals("Me", saved.name);

		// The daily and all-time tabs list the same three rows, and each row's cells are rank,
		// score, name and city/country.
		for (Class<? extends Activity> tab : new Class[] { topscorerDaily.class, topscorer.class }) {
			final Activity list = Robolectric.buildActivity(tab).setup().get();
			final TableLayout table = (TableLayout) list.findViewById(R.id.scoretable);
			Sdk.until(() -> table.getChildCount() == 3);
			assertEquals("My Rank   2/3", ((TextView) list.findViewById(R.id.myRank)).getText().toString());
			assertEquals("1 300 Al Oslo/NO", cell(table, 0, 0) + " " + cell(table, 0, 1) + " " + cell(table, 0, 2) + " " + cell(table, 0, 3));
			assertEquals("2 200 Me Pune/IN", cell(table, 1, 0) + " " + cell(table, 1, 1) + " " + cell(table, 1, 2) + " " + cell(table, 1, 3));
		}

		final Activity ahead = Robolectric.buildActivity(topscorerAhead.class).setup().get();
		final TableLayout table = (TableLayout) ahead.findViewById(R.id.scoretable);
		// The ahead table has two rows: the player at 300, and this player second.
		Sdk.until(() -> table.getChildCount() == 2);
		assertEquals("2 Me", cell(table, 1, 0) + " " + cell(table, 1, 2));
	}

	/** A new install of the Cocos2d-x game: its start, until the device key it fetches is stored. */
	Activity newInstall() throws Exception {
		Utility.gameName = game;
		// Clearing devKey and oScore makes the activity start with no key, so it must fetch one;
		// the loop rereads the record until devID is filled.
		scoreMain.devKey = "";
		scoreMain.oScore = null;
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		final gamePlayerdb me = new gamePlayerdb();
		Sdk.until(() -> {
			me.loadPlayerInfo(Utility.dbPath);
			return me.devID.length() > 0;
		});
		return app;
	}

	@Test
	public void gamesStartFetchesTheDeviceKeyThatSubmitNeeds() throws Exception {
		Activity app = newInstall();
		ScoreWrapper.showLearboard("450", 1);
		// The leaderboard launch is posted to the main looper, so the looper is idled before the
		// started activity is read.
		ShadowLooper.idleMainLooper();
		assertEquals(scoreMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		final submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		((EditText) submit.findViewById(R.id.plName)).setText("Kai");
		submit.findViewById(R.id.scorSubmit).performClick();
		Sdk.until(() -> submit.getString(R.string.scoreupdated).equals(((TextView) submit.findViewById(R.id.lbStatus)).getText().toString()));
		TiddaScore2 rank = new TiddaScore2();
		// The game name is new, so the one submitted score ranks 1 of 1.
		rank.getMyRank(scoreMain.devKey, game, 0, "all");
		assertEquals("1/1", rank.rank);
	}

	@Test
	public void scoreMainShowsItsTabs() {
		player("dTabs");
		scoreMain main = Robolectric.buildActivity(scoreMain.class).setup().get();
		// Each entry is a tab label and the activity it opens, in the order of the tags passed.
		assertEquals("[Submit>com.ts.social.submitscore, Today>com.ts.social.topscorerDaily, Week>com.ts.social.topscorerWeekly, "
				+ "Ahead Players>com.ts.social.topscorerAhead, All time>com.ts.social.topscorer, Richest>com.ts.social.TiddaRichest]",
				Tabs.of(main, "submit", "topscoredaily", "topscoreweekly", "playersahead", "topscoremonthly", "topscore", "richest").toString());
	}

	@Test
	public void submitChecksLengthsAndName() {
		player("dLen");
		scoreMain.gameScore = "10";
		submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		EditText name = (EditText) submit.findViewById(R.id.plName), city = (EditText) submit.findViewById(R.id.plCity),
				country = (EditText) submit.findViewById(R.id.plCountry);
		TextView status = (TextView) submit.findViewById(R.id.lbStatus);
		// Each row holds name, city, country and the expected status: a 33-character name is
		// rejected, as are a 17-character city or country and an empty name.
		String[][] cases = { { "123456789012345678901234567890123", "", "", submit.getString(R.string.namesize) },
				{ "Me", "12345678901234567", "", submit.getString(R.string.citysize) },
				{ "Me", "Pune", "12345678901234567", submit.getString(R.string.countrysize) },
				{ "", "Pune", "IN", submit.getString(R.string.nameincorrect) } };
		for (String[] c : cases) {
			name.setText(c[0]);
			city.setText(c[1]);
			country.setText(c[2]);
			submit.findViewById(R.id.scorSubmit).performClick();
			assertEquals(c[3], status.getText().toString());
			// A rejected submit leaves the button enabled for another try.
			assertTrue(submit.findViewById(R.id.scorSubmit).isEnabled());
		}
	}

	@Test
	public void backupThroughLoginThenRestoreGivesTheSameJson() throws Exception {
		String uid = Sdk.unique("bk");
		new TiddaUser1().createAccount("Backer", uid, "", "pw", 0);
		player("dBk");
		// An empty pid means no account is signed in, so the backup below must go through the
		// login dialog.
		usageDB.updateValue("pid", "");
		listener.backup = new JSONObject("{\"level\":3,\"coins\":[1,2]}");
		scoreMain.gameScore = "50";
		final submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		((EditText) submit.findViewById(R.id.plName)).setText("Backer");
		submit.findViewById(R.id.scorSubmit).performClick();
		final TextView status = (TextView) submit.findViewById(R.id.lbStatus);
		Sdk.until(() -> status.getText().toString().equals(submit.getString(R.string.scoreupdated)));

		// Password opens the backup dialog, Set in that dialog opens the login dialog, and the
		// login activates the backup and stores the pid.
		submit.findViewById(R.id.scorPasswd).performClick();
		Dialog backup = Screen.dialog();
		TextView set = Screen.find(backup.getWindow().getDecorView(), submit.getString(R.string.set));
		set.performClick();
		Dialog login = Screen.dialog();
		login(login, uid, "pw");
		final TextView backupStatus = (TextView) backup.findViewById(R.id.backupStatus);
		Sdk.until(() -> backupStatus.getText().toString().equals("Score backup activated successfully"));
		assertNotEquals("", usageDB.getValue("pid", ""));

		// Restore hands the backed-up JSON to the listener unchanged.
		submit.findViewById(R.id.scorRestore).performClick();
		Sdk.until(() -> status.getText().toString().equals(submit.getString(R.string.restoreMsg)));
		assertTrue(listener.calls.toString(), listener.has("restoreJson " + listener.backup));

		// The second half reads backups from the server, so the first screen's backup threads must
		// finish first.
		backupsDone();

		// A new install of the Cocos2d-x game restores it through ScoreWrapper and backs its state up again.
		newInstall();
		// Clearing the pid again makes the restore ask for a login.
		usageDB.updateValue("pid", "");
		ScoreWrapper.showLearboard("20", 1);
		final submitscore onGame = Robolectric.buildActivity(submitscore.class).setup().get();
		onGame.findViewById(R.id.scorRestore).performClick();
		Dialog restore = Screen.dialog();
		Screen.find(restore.getWindow().getDecorView(), onGame.getString(R.string.scoreRestore1)).performClick();
		login(Screen.dialog(), uid, "pw");
		final TextView restoreStatus = (TextView) restore.findViewById(R.id.backupStatus);
		Sdk.until(() -> restoreStatus.getText().toString().equals(onGame.getString(R.string.restoreMsg)));
		backupsDone();
		listener.calls.clear();
		// A separate TiddaScore2 fetching the backup for this pid shows that the data saved after
		// the new install still equals the original JSON.
		TiddaScore2 secondDevice = new TiddaScore2();
		secondDevice.scoreListner = listener;
		secondDevice.getBackedData(game, usageDB.getValue("pid", ""));
		assertTrue(listener.calls.toString(), listener.has("restoreJson " + listener.backup));
	}

	/** Waits for the Submit screen's background backups, which run after the status is shown. */
	static void backupsDone() throws InterruptedException {
		// Joins the threads whose classes are declared inside submitscore, named submitscore$...,
		// from a snapshot of live threads. A thread started after the snapshot, or a plain Thread
		// running a Runnable, is not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(submitscore.class.getName()))
				t.join();
	}

	static void login(Dialog login, String uid, String pass) {
		View root = login.getWindow().getDecorView();
		// Fills the first two edit fields found, user id then password, so the dialog needs at
		// least two; with fewer, ArrayIndexOutOfBoundsException is thrown.
		EditText[] edits = edits(root);
		edits[0].setText(uid);
		edits[1].setText(pass);
		Screen.find(root, "Login").performClick();
	}

	static EditText[] edits(View root) {
		java.util.List<EditText> found = new java.util.ArrayList<EditText>();
		collect(root, found);
		return found.toArray(new EditText[0]);
	}

	/**
	 * Walks the tree depth-first, visiting a parent before its children, so the array keeps the
	 * fields in layout order.
	 */
	static void collect(View v, java.util.List<EditText> found) {
		if (v instanceof EditText)
			found.add((EditText) v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), found);
	}

	/** A new account whose pid is stored, as after a login, on a device with this key. */
	TiddaUser1 signedIn(String name, String devId) {
		String uid = Sdk.unique("si");
		TiddaUser1 u = new TiddaUser1();
		u.createAccount(name, uid, "", "pw", 0);
		// The pid read after isValid is the one stored as signed in.
		u.isValid(uid, "pw");
		player(devId);
		usageDB.updateValue("pid", u.pid);
		return u;
	}

	@Test
	public void restoreWithoutBackupShowsTheServersError() throws Exception {
		signedIn("Nob", "dNb");
		final submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		submit.findViewById(R.id.scorRestore).performClick();
		final TextView status = (TextView) submit.findViewById(R.id.lbStatus);
		Sdk.until(() -> status.getText().toString().startsWith(submit.getString(R.string.error)));
		// The status carries the server's message, and no restoreJson reaches the game.
		assertEquals("Error-No backup found for this account", status.getText().toString());
		assertFalse(listener.calls.toString().contains("restoreJson"));
	}

	@Test
	public void syncFillsTheProfileFromTheAccount() throws Exception {
		TiddaUser1 u = signedIn("Syncer", "dSy");
		// The account now has city Lima and country PE; sync copies them into the form and into
		// the saved player record.
		u.editProfile(u.pid, "Syncer", "Lima", "PE", "s@example.org", "pw");
		final submitscore submit = Robolectric.buildActivity(submitscore.class).setup().get();
		submit.findViewById(R.id.sync).performClick();
		Sdk.until(() -> "Lima".equals(((TextView) submit.findViewById(R.id.plCity)).getText().toString()));
		gamePlayerdb saved = new gamePlayerdb();
		saved.loadPlayerInfo(db);
		assertEquals("Syncer Lima PE", saved.name + " " + saved.city + " " + saved.country);
	}

	@Test
	public void defeatedScoreShowsTheToastAndPostsTheNewScore() throws Exception {
		// Al at 500 is ahead of this device's 400, so updateTopScore shows 2/2 with one entry
		// ahead.
		new TiddaScore2().backupData("dTop", game, "Al", "500", "", "", "");
		new TiddaScore2().backupData("dT", game, "Me", "400", "", "", "");
		player("dT");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final TextView rank = new TextView(act);
		scoreMain.updateTopScore(act, rank, null, "no rank", "", 400, 0);
		Sdk.until(() -> "2/2".equals(rank.getText().toString()));
		assertEquals(1, scoreMain.listAhead.size());

		// a score of ten million ahead isn't beaten by 600
		TiddaScore2.score big = new TiddaScore2().new score();
		big.score = 2e7f;
		scoreMain.listAhead.add(0, big);
		scoreMain.notificationCount = 7;
		// With the 2e7 entry first in the list, a score of 600 raises no toast.
		scoreMain.showNotificationRankImproved(act, rank, null, "no rank", "", 600);
		assertEquals(null, ShadowToast.getLatestToast());
		scoreMain.listAhead.remove(big);
		// With notificationCount 0 there is no toast either; at 7, beating Al's 500 shows the
		// toast and the rank moves to 1/2.
		scoreMain.notificationCount = 0;
		scoreMain.showNotificationRankImproved(act, rank, null, "no rank", "", 600);
		assertEquals(null, ShadowToast.getLatestToast());
		scoreMain.notificationCount = 7;
		scoreMain.showNotificationRankImproved(act, rank, null, "no rank", "", 600);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Score defeated: Al", ((TextView) toast.getView().findViewById(R.id.text1)).getText().toString());
		Sdk.until(() -> "1/2".equals(rank.getText().toString()));

		// The game-facing variant reports through the listener instead of a toast: rankImproved
		// with the defeated name, then rankUpdate with the new rank.
		scoreMain.notificationCount = 13;
		scoreMain.listAhead = new java.util.ArrayList<TiddaScore2.score>();
		TiddaScore2.score al = new TiddaScore2().new score();
		al.score = 500;
		al.player = "Al";
		scoreMain.listAhead.add(al);
		scoreMain.showNotificationRankImproved2(700);
		assertTrue(listener.has("rankImproved Score defeated: Al"));
		Sdk.until(() -> listener.has("rankUpdate true 1/2"));
	}

	@Test
	public void scheduledBackupSendsTheScoreOnceADay() throws Exception {
		player("dOld");
		// updatePlayerID writes the new key into the player record and passes the score to the
		// listener.
		scoreMain.updatePlayerID(RuntimeEnvironment.getApplication(), "dSch", "77");
		assertTrue(listener.has("updateScore 77"));
		gamePlayerdb p = new gamePlayerdb();
		p.loadPlayerInfo(db);
		assertEquals("dSch", p.devID);
		p.name = "Sched";
		p.updateScore();
		scoreMain.gameScore = "640";
		// A stored time of 0 lets the first call run and store a positive time.
		usageDB.updateValue("bscheduele", "0");
		scoreMain.ScheduleBackup();
		long first = Long.parseLong(usageDB.getValue("bscheduele", "0"));
		assertTrue(first > 0);
		// 86400001 ms is one day (86,400,000 ms) plus one, so the stored time is just over a day
		// old and the second call may run again; the new stored time is no earlier than the first.
		usageDB.updateValue("bscheduele", "" + (System.currentTimeMillis() - 86400001L));
		scoreMain.ScheduleBackup();
		assertTrue(Long.parseLong(usageDB.getValue("bscheduele", "0")) >= first);
		// The backup posts the score under dSch with the name Sched, so a top list for this new
		// game ranks it 1 of 1.
		Sdk.until(() -> {
			TiddaScore2 top = new TiddaScore2();
			top.getTopScorer(game, 10, 0, "all", "dSch", 1);
			return top.rank.equals("1/1") && top.listScore.get(0).player.equals("Sched");
		});
	}

	@Test
	public void noDeviceKeyShowsTheErrorAndAsksTheServerForOne() throws Exception {
		// No player record with a key exists yet, so setParams leaves devKey empty.
		scoreMain.setParams(db, "db", game, RuntimeEnvironment.getApplication(), null, listener);
		assertEquals("", scoreMain.devKey);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		TextView rank = new TextView(act);
		// Without a key, the rank view keeps the given fallback text while a key is requested and
		// then saved to the record.
		scoreMain.updateTopScore(act, rank, null, "no rank", "", 0, 0);
		assertEquals("no rank", rank.getText().toString());
		Sdk.until(() -> scoreMain.devKey.length() > 0);
		gamePlayerdb saved = new gamePlayerdb();
		saved.loadPlayerInfo(db);
		assertEquals(scoreMain.devKey, saved.devID);
	}

	@Test
	public void richestListsCoinsAndOpensTheCoinStore() throws Exception {
		TiddaUser1 rich = new TiddaUser1(), me = new TiddaUser1();
		String a = Sdk.unique("ri"), b = Sdk.unique("rm");
		rich.createAccount("Rich", a, "", "pw", 0);
		rich.isValid(a, "pw");
		// Both accounts get very high counts; the rank check reads only the "2/" prefix, which
		// leaves the total number of ranked accounts open.
		rich.updateCredits(rich.pid, "9000002", 1);
		me.createAccount("Mid", b, "", "pw", 0);
		me.isValid(b, "pw");
		me.updateCredits(me.pid, "9000001", 1);
		player("dRi");
		scoreMain.pid = me.pid;
		scoreMain.gameScore = "700";
		final TiddaRichest richest = Robolectric.buildActivity(TiddaRichest.class).setup().get();
		final TableLayout table = (TableLayout) richest.findViewById(R.id.scoretable);
		Sdk.until(() -> table.getChildCount() > 1);
		assertTrue(((TextView) richest.findViewById(R.id.myRank)).getText().toString().startsWith("My Rank   2/"));
		assertEquals("1 9000002 Rich", cell(table, 0, 0) + " " + cell(table, 0, 1) + " " + cell(table, 0, 2));
		assertEquals("2 9000001 Mid", cell(table, 1, 0) + " " + cell(table, 1, 1) + " " + cell(table, 1, 2));

		richest.findViewById(R.id.ConvertCredits).performClick();
		Intent next = shadowOf(richest).getNextStartedActivity();
		assertEquals(TiddaCoinStore.class.getName(), next.getComponent().getClassName());
		// The store opens with the game score of 700 as its credits.
		assertEquals(700, TiddaCoinStore.credits);
	}
}
