package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ts.stubs.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project's own SOAP and REST clients against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

	@Before
	public void server() {
		GameServer.start();
	}

	@Test
	public void restAccountCreatedThenValid() {
		TiddaUser1 user = new TiddaUser1();
		user.createAccount("Ann", "rt_ann", "ann@example.org", "pw1", 0);
		assertEquals("success", user.status);
		assertTrue(new TiddaUser1().isValid("rt_ann", "pw1"));
		TiddaUser1 wrong = new TiddaUser1();
		assertFalse(wrong.isValid("rt_ann", "pw2"));
		TiddaUser1 again = new TiddaUser1();
		again.createAccount("Ann", "rt_ann", "", "x", 0);
		assertEquals("error", again.status);
		assertEquals("User id already exists", again.error);
	}

	@Test
	public void soapScoresStoredThenListedBestFirst() {
		TiddaScore post = new TiddaScore();
		post.updateChallengeScore("d1", "rt_game", "Bo", 40, "Oslo", "NO", "1");
		new TiddaScore().updateChallengeScore("d2", "rt_game", "Cy <&> #ld;", 90, "Rome", "IT", "1");
		assertEquals("success", post.status);
		TiddaScore top = new TiddaScore();
		top.getChallengeTopScorer("rt_game", 10, 0, (short) 1);
		assertEquals("success", top.status);
		assertEquals(2, top.listScore.size());
		assertEquals("Cy <&> #ld;", top.listScore.get(0).player);
		assertEquals(40f, top.listScore.get(1).score, 0f);
	}
}
