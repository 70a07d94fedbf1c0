/*
 * Drives LoginForm's signup, login, edit-profile and forgot-password dialogs from
 * MessageActivity's first screen. Widgets are found by their text, and the dialogs are read from
 * LoginForm's static fields. Results are checked through the form's red status label, the usageDB
 * values and whether the board buttons are enabled, with replies awaited through Sdk.until.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.Screen;
import com.ts.Sdk;
import com.ts.utility.usageDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginForm's dialogs, opened from the message boards' first screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	MessageActivity activity;

	@Before
	public void setUp() {
		MessageActivity.dbPath = Sdk.start();
		MessageActivity.gameName = Sdk.unique("acc");
		MessageActivity.nMode = 0;
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	static View root(Dialog d) {
		return d.findViewById(android.R.id.content);
	}

	/** The text of the form's red label. */
	static String status(Dialog d) {
		return red(root(d)).getText().toString();
	}

	/**
	 * Searches depth-first for the first TextView other than a Button whose current colour is
	 * exactly Color.RED. It returns null if there is none, and status then throws.
	 */
	static TextView red(View v) {
		if (v instanceof TextView && !(v instanceof android.widget.Button) && ((TextView) v).getCurrentTextColor() == android.graphics.Color.RED)
			return (TextView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = red(((android.view.ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Fills fields in the order LeaderboardTest.edits returns them. Fewer values leave the
	 * remaining fields as they are, and more values than fields throws.
	 */
	static void fill(Dialog d, String... values) {
		EditText[] edits = LeaderboardTest.edits(root(d));
		for (int i = 0; i < values.length; i++)
			edits[i].setText(values[i]);
	}

	@Test
	public void signupThenLoginStoresThePidAndEnablesTheBoards() throws Exception {
		// Nine characters keep the id under the ten-character limit, which the second refusal
		// checks with eleven letters.
		String uid = Sdk.unique("u").substring(0, 9);
		assertFalse(Screen.find(activity.getWindow().getDecorView(), "Game Tips & Tricks").isEnabled());
		Screen.find(activity.getWindow().getDecorView(), "Signup").performClick();
		final Dialog signup = LoginForm.dialogCreateAccount;
		String[][] refused = { { "Ann", "", "pw", "Error - Userid and password should not be blank field" },
				{ "Ann", "abcdefghijk", "pw", "Error - Userid and password should not be more than 10 character" } };
		for (String[] r : refused) {
			fill(signup, r[0], r[1], r[2]);
			Screen.find(root(signup), "Create account").performClick();
			assertEquals(r[3], status(signup));
		}
		// The values go to name, user id, password and email.
		fill(signup, "Ann", uid, "pw1", "ann@example.org");
		Screen.find(root(signup), "Create account").performClick();
		Sdk.until(() -> status(signup).startsWith("Congratulations"));
		assertEquals(uid, usageDB.getValue("userid", ""));
		// Clearing the stored user id lets the login below be the step that stores it again.
		usageDB.updateValue("userid", "");

		Screen.find(activity.getWindow().getDecorView(), "Login").performClick();
		final Dialog login = LoginForm.dialogPost;
		// A wrong password shows the error and stores no pid. The right one closes the dialog,
		// stores a pid starting with P along with the user id, enables the boards and shows
		// Logout.
		fill(login, uid, "wrong");
		Screen.find(root(login), "Login").performClick();
		Sdk.until(() -> status(login).equals("Error - Userid or password is incorrect!"));
		assertEquals("", usageDB.getValue("pid", ""));
		fill(login, uid, "pw1");
		Screen.find(root(login), "Login").performClick();
		Sdk.until(() -> !login.isShowing());
		assertTrue(usageDB.getValue("pid", "").startsWith("P"));
		assertEquals(uid, usageDB.getValue("userid", ""));
		assertTrue(Screen.find(activity.getWindow().getDecorView(), "Game Tips & Tricks").isEnabled());
		assertTrue(Screen.texts(activity).contains("Logout"));

		Screen.find(activity.getWindow().getDecorView(), "Signup").performClick();
		final Dialog again = LoginForm.dialogCreateAccount;
		fill(again, "Ann", uid, "pw1");
		Screen.find(root(again), "Create account").performClick();
		Sdk.until(() -> status(again).equals("Error - User id already exists"));

		// Logout clears the stored user id and disables the boards again.
		Screen.find(activity.getWindow().getDecorView(), "Logout").performClick();
		assertEquals("", usageDB.getValue("userid", ""));
		assertFalse(Screen.find(activity.getWindow().getDecorView(), "Feature request/Feedback").isEnabled());
	}

	@Test
	public void editProfileAndForgotPassword() throws Exception {
		String uid = Sdk.unique("e").substring(0, 9);
		TiddaUser1 user = new TiddaUser1();
		// The account is created directly through TiddaUser1. The login form is filled, but Edit
		// Profile is used instead of Login, which opens a prefilled edit dialog.
		user.createAccount("Eve", uid, "eve@example.org", "pw", 0);
		LoginForm.showLoginForm(activity);
		Dialog login = LoginForm.dialogPost;
		fill(login, uid, "pw");
		Screen.find(root(login), "Edit Profile").performClick();
		Sdk.until(() -> LoginForm.dialogEdit != null && LoginForm.dialogEdit.isShowing());
		final Dialog edit = LoginForm.dialogEdit;
		EditText[] fields = LeaderboardTest.edits(root(edit));
		assertEquals("Eve", fields[0].getText().toString());
		assertEquals("eve@example.org", fields[4].getText().toString());
		// Field 1 holds the city, and after Modify a fresh lookup by pid reads it back as changed.
		fields[1].setText("Lima");
		Screen.find(root(edit), "Modify").performClick();
		Sdk.until(() -> Screen.texts(root(edit)).contains("Successfully modified profile"));
		TiddaUser1 check = new TiddaUser1();
		check.isValid(uid, "pw");
		check.getProfile(check.pid);
		assertEquals("Lima", check.playerProfile.city);

		Screen.find(root(login), "Forgot Password").performClick();
		final Dialog forgot = LoginForm.dialogForgotPwd;
		fill(forgot, "nobody@example.org");
		// An unknown email is refused, while a registered one gets the sent message and OK stays
		// disabled.
		Screen.find(root(forgot), "OK").performClick();
		Sdk.until(() -> status(forgot).equals("Error - Email id is not registered"));
		fill(forgot, "eve@example.org");
		final TextView ok = Screen.find(root(forgot), "OK");
		ok.performClick();
		Sdk.until(() -> status(forgot).equals("Userid and password has been send to your registered emailid!"));
		assertFalse(ok.isEnabled());
	}
}
