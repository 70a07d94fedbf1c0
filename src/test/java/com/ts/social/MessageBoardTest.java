/*
 * Drives the message board under Robolectric. setUp makes a fresh game name and an account, and
 * stores that account's user id in usageDB. open() saves a password, launches MessageActivity and
 * enters the tips board. The tests post through MessageForm's post dialog and read back the rows
 * of MessageForm.layout. MessageForm keeps its layout, dialog, buttons and thread id in static
 * fields, so setUp resets the thread id, and the checks wait with Sdk.until for loads to settle.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.utility.usageDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {

	MessageActivity activity;
	String uid;

	@Before
	public void setUp() {
		MessageActivity.dbPath = Sdk.start();
		// A game name unique to each test makes the board start empty, as the first test asserts.
		MessageActivity.gameName = Sdk.unique("mb");
		MessageActivity.nMode = 0;
		// threadid is static, so it is reset to 0, the thread list; otherwise a thread opened by
		// an earlier test would stay selected.
		MessageForm.threadid = 0;
		uid = Sdk.unique("m").substring(0, 9);
		// The password holds < and &, so a login only passes if both characters survive the
		// request.
		new TiddaUser1().createAccount("Poster", uid, "", "p<w&", 0);
		usageDB.dbPath = MessageActivity.dbPath;
		usageDB.updateValue("userid", uid);
		ShadowAlertDialog.reset();
	}

	void open(String password) throws Exception {
		usageDB.updateValue("password", password);
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Screen.find(activity.getWindow().getDecorView(), "Game Tips & Tricks").performClick();
		// Waits until no dialog is showing, so the first load has ended before any row is read.
		Sdk.until(() -> Screen.dialog() == null || !Screen.dialog().isShowing());
	}

	/** Shown messages as "name: text". */
	static String shown() {
		StringBuilder b = new StringBuilder();
		// Rows come as pairs of children, name then message; the i + 1 bound skips an unpaired
		// last child. Each view's texts print as a bracketed list, so one row reads [Poster][tip
		// 6].
		for (int i = 0; i + 1 < MessageForm.layout.getChildCount(); i += 2)
			b.append(Screen.texts(MessageForm.layout.getChildAt(i))).append(Screen.texts(MessageForm.layout.getChildAt(i + 1)));
		return b.toString();
	}

	void post(String text) {
		Dialog d = MessageForm.dialogPost;
		((EditText) LeaderboardTest.edits(d.findViewById(android.R.id.content))[0]).setText(text);
		Screen.find(d.findViewById(android.R.id.content), "Post").performClick();
	}

	@Test
	public void postedMessageIsListedThenRepliedToInItsThread() throws Exception {
		open("p<w&");
		assertEquals("", shown());
		Screen.find(activity.getWindow().getDecorView(), "Post Message").performClick();
		// The message holds <, > and &, so the listing proves they are shown as typed, not read as
		// markup.
		post("Jump twice <fast> & land");
		Sdk.until(() -> shown().equals("[Poster][Jump twice <fast> & land]"));

		((ViewGroup) MessageForm.layout.getChildAt(0)).getChildAt(0).performClick();
		// The tap above opens that thread: threadid turns non-zero and the thread lists its
		// starting message.
		Sdk.until(() -> MessageForm.threadid != 0 && shown().equals("[Poster][Jump twice <fast> & land]"));
		assertTrue(Screen.texts(activity).contains("Back"));
		((ViewGroup) MessageForm.layout.getChildAt(0)).getChildAt(0).performClick();
		post("Thanks");
		// The reply follows the starting message inside the thread.
		Sdk.until(() -> shown().equals("[Poster][Jump twice <fast> & land][Poster][Thanks]"));

		Screen.find(activity.getWindow().getDecorView(), "Back").performClick();
		// Back returns to the thread list, where the reply does not appear as a thread of its own.
		Sdk.until(() -> shown().equals("[Poster][Jump twice <fast> & land]"));
		Screen.find(activity.getWindow().getDecorView(), "Close").performClick();
		// Close leaves the board for the screen that offers the other boards.
		assertTrue(Screen.texts(activity).contains("Feature request/Feedback"));
	}

	@Test
	public void threadsArePagedByFive() throws Exception {
		for (int i = 1; i <= 6; i++) {
			TiddaMessages m = new TiddaMessages();
			m.username = uid;
			m.password = "p<w&";
			m.createMessage(MessageActivity.gameName, 1, "0", "tip " + i);
		}
		open("p<w&");
		// Ten children are five name/message pairs, the first page of six threads.
		Sdk.until(() -> MessageForm.layout.getChildCount() == 10);
		// Newest first, so tip 6 heads the first page.
		assertTrue(shown().startsWith("[Poster][tip 6]"));
		assertTrue(MessageForm.btNext.isEnabled());
		assertFalse(MessageForm.btPrevious.isEnabled());
		MessageForm.btNext.performClick();
		// The second page holds only the oldest thread.
		Sdk.until(() -> shown().equals("[Poster][tip 1]"));
		assertFalse(MessageForm.btNext.isEnabled());
		MessageForm.btPrevious.performClick();
		Sdk.until(() -> MessageForm.layout.getChildCount() == 10);
		assertFalse(MessageForm.btPrevious.isEnabled());
		// a load that a newer one replaced adds no rows
		MessageForm.btNext.performClick();
		MessageForm.btPrevious.performClick();
		// Next then Previous start two loads back to back; the pause lets both end, so rows added
		// by the replaced load would show as more than ten children.
		Thread.sleep(1000);
		Sdk.until(() -> MessageForm.layout.getChildCount() >= 10);
		assertEquals(10, MessageForm.layout.getChildCount());
		assertTrue(shown().startsWith("[Poster][tip 6]"));
	}

	@Test
	public void serversRefusalShowsInAnAlert() throws Exception {
		open("not-the-password");
		Screen.find(activity.getWindow().getDecorView(), "Post Message").performClick();
		post("hello");
		// open() stored a wrong password, so the server refuses the post and its error text
		// reaches the user in an alert.
		Sdk.until(() -> "Login to post messages".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The post dialog stays open after the refusal.
		assertTrue(MessageForm.dialogPost.isShowing());
	}
}
