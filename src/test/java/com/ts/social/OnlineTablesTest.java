/*
 * Exercises online play end to end. Two accounts are made, the example game activity is started,
 * and NGamesActivity's login, room and table dialogs are driven by tapping views found by their
 * text or by their position among image buttons. Once a table is joined, TiddaNG objects act as
 * the other players, broadcasting to and polling the same table while the test watches the game's
 * status text. The listen loop runs on its own thread, so listenLoops finds it by stack trace and
 * status checks wait with Sdk.until. The last test does the same for the chat lobby with
 * NPlayersActivity's send dialog.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.example.ExampleGame;
import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The online tables (NGamesActivity, with the example as the game) and the chat lobby. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTablesTest {

	ExampleGame game;
	String uidA, pidA, uidB, pidB;

	@Before
	public void setUp() {
		Sdk.start();
		uidA = Sdk.unique("a").substring(0, 9);
		uidB = Sdk.unique("b").substring(0, 9);
		pidA = account("Ann", uidA);
		pidB = account("Bob", uidB);
		game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		ShadowAlertDialog.reset();
	}

	@After
	public void stopTheExamplesAds() {
		// Stops banner ads after each test so none keep running into the next one.
		TiddaAdUtility.startStopBannerAds(false);
	}

	static String account(String name, String uid) {
		TiddaUser1 u = new TiddaUser1();
		u.createAccount(name, uid, "", "pw", 0);
		// The player id is read only after isValid has logged the account in, so the returned pid
		// is the one that login gave.
		u.isValid(uid, "pw");
		return u.pid;
	}

	/** The image buttons (no text, not radio buttons) under root, in screen order. */
	static List<Button> imageButtons(View root) {
		List<Button> found = new ArrayList<Button>();
		// Text buttons and CompoundButtons such as radio buttons are left out, leaving the icon
		// buttons. The walk is depth first, which fixes the order behind indexes like get(2) on
		// the tables screen.
		if (root instanceof Button && !(root instanceof CompoundButton) && ((Button) root).getText().length() == 0)
			found.add((Button) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(imageButtons(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	static View content(Dialog d) {
		return d.findViewById(android.R.id.content);
	}

	/** Logs in from the tables' login screen and opens table g-something in room "Beginners". */
	NGamesActivity loginAndOpenBeginners(String uid) throws Exception {
		final NGamesActivity tables = Robolectric.buildActivity(NGamesActivity.class).setup().get();
		// The first image button opens the login dialog that LoginForm.dialogPost holds.
		imageButtons(tables.getWindow().getDecorView()).get(0).performClick();
		LeaderboardTest.login(LoginForm.dialogPost, uid, "pw");
		Sdk.until(() -> Screen.find(tables.getWindow().getDecorView(), "Logged in as " + uid) != null);
		// Room labels carry a count in brackets after the name, so the room is matched by prefix.
		tap(startingWith(tables.getWindow().getDecorView(), "Beginners ("));
		// The third image button opens the table list of the selected room.
		imageButtons(tables.getWindow().getDecorView()).get(2).performClick();
		Sdk.until(() -> "Select a Table".equals("" + shadowOf(Screen.dialog()).getTitle()));
		return tables;
	}

	/** Live threads running NGamesActivity's listen loop. */
	static Set<Thread> listenLoops() {
		Set<Thread> loops = new HashSet<Thread>();
		// A thread counts when any of its frames is run() in a class nested in NGamesActivity,
		// that is, a class whose name starts with NGamesActivity$.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().startsWith(NGamesActivity.class.getName() + "$") && e.getMethodName().equals("run"))
					loops.add(t.getKey());
		return loops;
	}

	static View startingWith(View root, String text) {
		// Screen.texts gives the visible strings under root; the view of the first one with the
		// prefix is returned, else null.
		for (String t : Screen.texts(root))
			if (t.startsWith(text))
				return Screen.find(root, t);
		return null;
	}

	static void tap(View v) {
		v.performClick();
		// Runs the tasks queued on the main looper, so whatever the click posted is done before
		// the next step.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void joinATableThenBroadcastDataReachesTheOtherPlayer() throws Exception {
		// Clears any player id an earlier test left in usageDB.
		usageDB.updateValue("pid", "");
		final NGamesActivity tables = loginAndOpenBeginners(uidA);
		Dialog select = Screen.dialog();
		// The room lists a second table as well.
		assertTrue(startingWith(content(select), "Table 2 (") != null);
		tap(startingWith(content(select), "Table 1 ("));
		// With Table 1 selected, the dialog's first image button joins it, and the tables screen
		// finishes once the join succeeds.
		imageButtons(content(select)).get(0).performClick();
		Sdk.until(() -> tables.isFinishing());
		// The stored name is the label's text before the count, trailing space included: "Table 1
		// (0)" gives "Table 1 ".
		assertEquals("g11", usageDB.getValue("gameid", ""));
		assertEquals("Table 1 ", usageDB.getValue("gname", ""));
		// The status shows the table id, then the last message received, empty at first.
		Sdk.until(() -> game.status.getText().toString().equals("At table g11: "));

		final TiddaNG bob = new TiddaNG();
		// bob takes the second seat; a third player is refused further down.
		bob.joinNG("g11", pidB, "Bob");
		assertEquals("success", bob.status);
		// The text of the broadcast's msg element is what appears after the colon in the status.
		bob.Broadcast("g11", pidB, "<move><msg>your turn, Ann</msg></move>", 2);
		Sdk.until(() -> game.status.getText().toString().equals("At table g11: your turn, Ann"));

		// a second start takes the polling over and the first loop ends
		final Set<Thread> first = listenLoops();
		NGamesActivity.StartListen(game, "g11");
		// Exactly one loop remains, and it is not a thread that was running before the second
		// start.
		Sdk.until(() -> listenLoops().size() == 1 && !listenLoops().containsAll(first));
		// a message that can't be read drops the connection, and the reconnect still reads the table
		bob.Broadcast("g11", pidB, "<move><msg>1<2</msg></move>", 2);
		Sdk.until(() -> game.status.getText().toString().equals("Disconnected"));
		bob.Broadcast("g11", pidB, "<move><msg>again</msg></move>", 2);
		// With true, getGameData reads the table's current data, which is bob's latest broadcast.
		NGamesActivity.getGameData(game, true);
		Sdk.until(() -> game.status.getText().toString().equals("At table g11: again"));

		// waitForData blocks until data is sent to bob, so it runs on its own thread while the
		// game posts.
		Thread poll = new Thread() {
			public void run() {
				bob.waitForData("g11", pidB);
			}
		};
		poll.start();
		NGamesActivity.showPostMessageDialog(game);
		Dialog post = NGamesActivity.dialogPost;
		((EditText) LeaderboardTest.edits(content(post))[0]).setText("my move");
		imageButtons(content(post)).get(0).performClick();
		// The timeout lets the test go on to the assertions instead of hanging if the data never
		// comes.
		poll.join(10000);
		assertEquals("success", bob.status);
		// The game keeps what it sent as "<user id> > text".
		assertEquals(uidA + " > my move", game.received);

		TiddaNG carl = new TiddaNG();
		// Both seats are taken, so the third player gets error maxplayer.
		carl.join("g11", "Pcarl", "Carl");
		assertEquals("maxplayer", carl.error);

		// quits while a fresh poll waits, so the server's poll time can't end it first
		bob.Broadcast("g11", pidB, "<move><msg>bye</msg></move>", 2);
		Sdk.until(() -> game.status.getText().toString().equals("At table g11: bye"));
		NGamesActivity.showGameMenu(game);
		Dialog menu = Screen.dialog();
		// The menu's third image button leaves the table.
		imageButtons(content(menu)).get(2).performClick();
		Sdk.until(() -> game.status.getText().toString().equals("Disconnected"));
		TiddaNG seats = new TiddaNG();
		seats.getRoomGames("r1");
		// After the quit only bob sits at g11, the first table of room r1.
		assertEquals("1", seats.listRoomGames.get(0).players);
	}

	@Test
	public void fullTableRefusesTheJoinAndTheEmptyInviteIsRefused() throws Exception {
		// Two other players fill g12 first, so its label shows (2) and the join below is refused.
		new TiddaNG().joinNG("g12", "Px", "X");
		new TiddaNG().joinNG("g12", "Py", "Y");
		usageDB.updateValue("gameid", "");
		usageDB.updateValue("pid", "");
		final NGamesActivity tables = loginAndOpenBeginners(uidA);
		Dialog select = Screen.dialog();
		tap(startingWith(content(select), "Table 2 (2)"));
		imageButtons(content(select)).get(0).performClick();
		final Dialog joining = Screen.dialog();
		// After the refusal the joining dialog closes, the table list stays up, the screen does
		// not finish and no table id is stored.
		Sdk.until(() -> !joining.isShowing());
		assertTrue(select.isShowing());
		assertFalse(tables.isFinishing());
		assertEquals("", usageDB.getValue("gameid", ""));

		// Sets both table ids directly so playerSelected acts on the full table; its refusal comes
		// back as status text.
		game.table.gameid = "g12";
		NGamesActivity.gameid = "g12";
		game.playerSelected("g12", pidA);
		Sdk.until(() -> game.status.getText().toString().equals("The table is full"));

		// The table dialog's second image button opens the invite dialog.
		imageButtons(content(select)).get(1).performClick();
		Dialog invite = NGamesActivity.dialogPost;
		// Sending with an empty address keeps the dialog open and shows a validation message.
		imageButtons(content(invite)).get(0).performClick();
		assertTrue(Screen.texts(content(invite)).contains("Enter a valid email id"));
		((EditText) LeaderboardTest.edits(content(invite))[0]).setText("friend@example.org");
		imageButtons(content(invite)).get(0).performClick();
		// An address containing @ closes the dialog.
		assertFalse(invite.isShowing());
	}

	@Test
	public void menuOffersTheLastTablePlayed() throws Exception {
		// With a stored player, user id and last table, the tables screen offers that table
		// without a login.
		usageDB.updateValue("pid", pidA);
		usageDB.updateValue("userid", uidA);
		usageDB.updateValue("gameid", "g21");
		usageDB.updateValue("gname", "Table 1 ");
		NGamesActivity tables = Robolectric.buildActivity(NGamesActivity.class).setup().get();
		assertTrue(Screen.texts(tables).contains("Last game played: Table 1 "));
		// The first image button then rejoins that table and finishes the screen.
		imageButtons(tables.getWindow().getDecorView()).get(0).performClick();
		assertTrue(tables.isFinishing());
		assertEquals("g21", game.table.gameid);
		Sdk.until(() -> game.status.getText().toString().equals("At table g21: "));
		game.unjoinGame();
		Sdk.until(() -> game.status.getText().toString().equals("Disconnected"));
	}

	@Test
	public void chatMessageReachesTheOtherPlayersLobby() throws Exception {
		usageDB.updateValue("pid", pidA);
		usageDB.updateValue("userid", uidA);
		TiddaNG bob = new TiddaNG();
		// bob joins the chat group TChat directly, so the lobby can list him.
		bob.join("TChat", pidB, "Bob");
		final NPlayersActivity lobby = Robolectric.buildActivity(NPlayersActivity.class).setup().get();
		Sdk.until(() -> NPlayersActivity.grp.getChildCount() >= 2);
		assertTrue(Screen.texts(lobby).contains("Welcome " + uidA));
		RadioButton toBob = (RadioButton) Screen.find(NPlayersActivity.grp, "Bob");
		tap(toBob);
		Screen.find(lobby.getWindow().getDecorView(), "Send Message").performClick();
		Dialog send = NPlayersActivity.dialogPost;
		((EditText) LeaderboardTest.edits(content(send))[0]).setText("hello Bob");
		TiddaNG bobWaits = new TiddaNG();
		Screen.find(content(send), "Send").performClick();
		// bob's poll returns once the message sent to him is queued, and its status tells the send
		// succeeded.
		bobWaits.waitForData("TChat", pidB);
		assertEquals("success", bobWaits.status);

		// A chat message to the first player, as a cmsg element carrying the sender's pid and
		// name.
		new TiddaNG().sendData("TChat", pidB, pidA, "<cmsg><msg>hi Ann</msg><pid>" + pidB + "</pid><uid>Bob</uid></cmsg>");
		Sdk.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog got = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message from: Bob", "" + shadowOf(got).getTitle());
		assertEquals("hi Ann", "" + shadowOf(got).getMessage());
		// The alert's positive button answers bob: it makes him the recipient and opens the send
		// dialog.
		got.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(pidB, NPlayersActivity.pidTo);
		assertTrue(NPlayersActivity.dialogPost.isShowing());

		// Stops the lobby's wait loop, resets its static joined flag and removes the first player
		// from TChat, so later tests find a fresh lobby.
		NPlayersActivity.breakWaitLoop();
		NPlayersActivity.playerJoined = false;
		new TiddaNG().unjoin("TChat", pidA);
	}
}
