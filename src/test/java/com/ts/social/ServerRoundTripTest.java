/*
 * Runs the SDK's REST account client, its SOAP score client and a raw TiddaService request against
 * GameServer, started before each test. The tests check the status and error strings that each
 * client object keeps. closedPort points a client at a port with no listener to force a failed
 * request. The last test serves one reply by hand, sending the headers and the body apart.
 */
package com.ts.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ts.stubs.GameServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project's own SOAP and REST clients against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

	@Before
	public void server() {
		// start returns at once after its first call, so one server and its data last across all
		// tests of the run.
		GameServer.start();
	}

	@Test
	public void restAccountCreatedThenValid() throws Exception {
		TiddaUser1 user = new TiddaUser1();
		user.createAccount("Ann", "rt_ann", "ann@example.org", "pw1", 0);
		assertEquals("success", user.status);
		assertTrue(new TiddaUser1().isValid("rt_ann", "pw1"));
		TiddaUser1 wrong = new TiddaUser1();
		assertFalse(wrong.isValid("rt_ann", "pw2"));
		TiddaUser1 again = new TiddaUser1();
		// The same user id with a different password is still refused.
		again.createAccount("Ann", "rt_ann", "", "x", 0);
		assertEquals("error", again.status);
		assertEquals("User id already exists", again.error);
		// a request that fails gives no reply, not the last one
		user.port = closedPort();
		assertNull(user.executePostRequest("/users.svc/Rest/account"));
		assertEquals("error", user.status);
	}

	@Test
	public void soapScoresStoredThenListedBestFirst() throws Exception {
		TiddaScore post = new TiddaScore();
		post.updateChallengeScore("d1", "rt_game", "Bo", 40, "Oslo", "NO", "1");
		// The player name holds markup characters and a #ld; marker; it must come back exactly as
		// sent.
		new TiddaScore().updateChallengeScore("d2", "rt_game", "Cy <&> #ld;", 90, "Rome", "IT", "1");
		assertEquals("success", post.status);
		TiddaScore top = new TiddaScore();
		top.getChallengeTopScorer("rt_game", 10, 0, (short) 1);
		assertEquals("success", top.status);
		assertEquals(2, top.listScore.size());
		// 90 ranks above 40, so this row comes first.
		assertEquals("Cy <&> #ld;", top.listScore.get(0).player);
		assertEquals(40f, top.listScore.get(1).score, 0f);
		post.port = closedPort();
		post.updateChallengeScore("d1", "rt_game", "Bo", 50, "Oslo", "NO", "1");
		assertEquals("error", post.status);
	}

	static int closedPort() throws Exception {
		// Port 0 gets a free port; once it is closed, connections to it are refused.
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	@Test
	public void replyArrivingInPartsIsReadWhole() throws Exception {
		final ServerSocket slow = new ServerSocket(0);
		new Thread() {
			public void run() {
				try (Socket s = slow.accept()) {
					InputStream in = s.getInputStream();
					StringBuilder request = new StringBuilder();
					// Reads until the envelope's closing tag, since this server parses no headers.
					while (!request.toString().endsWith("Envelope>"))
						request.append((char) in.read());
					String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
							+ "<keyValueResponse xmlns=\"http://tempuri.org/\"><value>K1</value><status>success</status></keyValueResponse></soap:Body></soap:Envelope>";
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n").getBytes("UTF-8"));
					out.flush();
					// The pause splits the reply: the headers go first and the body 300 ms later,
					// so a client that stops at its first read misses the body.
					Thread.sleep(300);
					out.write(body.getBytes("UTF-8"));
				} catch (Exception e) {
				}
			}
		}.start();
		TiddaService key = new TiddaService("localhost", "/contactservice.asmx");
		key.port = slow.getLocalPort();
		key.getKeyValue("k");
		slow.close();
		// deviceID is taken from the value element, so it is K1 only if the delayed body was read.
		assertEquals("K1", key.deviceID);
	}
}
