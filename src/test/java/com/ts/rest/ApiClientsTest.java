/*
 * Checks REST client classes whose calls report results mostly through public fields such as
 * status, error, syncID and the list fields, so each assert reads fields after a call. setUp takes
 * a fresh id from Sdk.unique, and tests use it as the game, user or group key. The exact counts
 * asserted depend on that key being unused. Each sequence checks that one call's writes show up in
 * later reads, including updates, filters, paging and error replies.
 */
package com.ts.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ts.Sdk;
import com.ts.services.NeedService;
import com.ts.social.TiddaMessages1;
import com.ts.utility.GameScore;
import com.ts.utility.GameSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each client's calls against the stand-in server: what one call stores, the next reads back. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

	String id;

	@Before
	public void setUp() {
		Sdk.start();
		id = Sdk.unique("api");
	}

	@Test
	public void gameSettingsAndSimpleScores() {
		// A new id's settings read as success, with an interval of 30, 3 times and five ad flags.
		GameSettings settings = new GameSettings();
		settings.getData(id);
		assertEquals("success", settings.servicestatus);
		assertEquals(30, settings.nInterval);
		assertEquals(3, settings.nTimes);
		assertEquals("[0, 1, 1, 0, 0]", Arrays.toString(settings.adOnOff));

		// Mode 0 lists one row per player at that player's best score, highest first, so the later
		// 40 does not appear. Mode 1 with a limit of one returns the 40, the lowest score posted,
		// and all scores come back as floats.
		new GameScore().updateScore(id, "Ann", 50, "Pune", "IN");
		new GameScore().updateScore(id, "Bo", 70, "Rome", "IT");
		GameScore last = new GameScore();
		last.updateScore(id, "Ann", 40, "Pune", "IN");
		assertEquals("success", last.status);
		GameScore top = new GameScore();
		top.getTopScorer(id, 10, 0);
		assertEquals("success", top.status);
		assertEquals("Bo 70.0 Rome IT, Ann 50.0 Pune IN", rows(top));
		GameScore lowest = new GameScore();
		lowest.getTopScorer(id, 1, 1);
		assertEquals("Ann 40.0 Pune IN", rows(lowest));
		// a list longer than one read's buffer is read whole
		for (int i = 0; i < 50; i++)
			new GameScore().updateScore(id + "big", "P" + i, i, "City", "CC");
		GameScore all = new GameScore();
		all.getTopScorer(id + "big", 50, 0);
		assertEquals(50, all.listScore.size());
	}

	/**
	 * Joins player, score, city and country for each row with ", " in list order, so the compared
	 * string also checks ordering.
	 */
	static String rows(GameScore s) {
		List<String> r = new ArrayList<String>();
		for (GameScore.score sc : s.listScore)
			r.add(sc.player + " " + sc.score + " " + sc.city + " " + sc.country);
		return String.join(", ", r);
	}

	@Test
	public void collaborationItemsSyncByGroup() {
		TiddaCollaborationService c = new TiddaCollaborationService();
		// An empty group needs no sync, and after one add that group does while another group
		// still does not. Reading since "0" returns the item, and reading since the returned
		// syncID returns none. Once the item's state changes and it is added again, reading since
		// the older syncID returns it with state 2, while a full read still holds one item, so
		// re-adding an itemid updates it.
		assertFalse(c.isSyncNeeded(id, "g", "0"));
		List<TiddaCollaborationService.item> items = new ArrayList<TiddaCollaborationService.item>();
		TiddaCollaborationService.item milk = c.new item();
		milk.itemid = "milk";
		milk.state = 1;
		milk.strJson = "{\"qty\":2}";
		items.add(milk);
		c.add(id, "g", items, 0);
		assertEquals("success", c.status);
		assertTrue(c.isSyncNeeded(id, "g", "0"));
		assertFalse(c.isSyncNeeded(id, "other", "0"));
		c.getMessages(id, "g", "0", 10);
		assertEquals(1, c.listItems.size());
		assertEquals("{\"qty\":2}", c.listItems.get(0).strJson);
		String seen = c.syncID;
		c.getMessages(id, "g", seen, 10);
		assertEquals(0, c.listItems.size());
		milk.state = 2;
		c.add(id, "g", items, 0);
		c.getMessages(id, "g", seen, 10);
		assertEquals(2, c.listItems.get(0).state);
		c.getMessages(id, "g", "0", 10);
		assertEquals(1, c.listItems.size());
	}

	@Test
	public void quotesAddedThenRead() {
		TiddaQouteService q = new TiddaQouteService();
		// The syncID after an add parses as an integer, and reading from one below it returns the
		// new quote and leaves syncID at the added value. A time one second ahead needs no sync,
		// while "0" does.
		q.add(3, 1, 2, "Keep going " + id);
		assertEquals("success", q.status);
		String added = q.syncID;
		q.getMessages("" + (Integer.parseInt(added) - 1), 10);
		assertEquals("Keep going " + id, q.listItems.get(0).message);
		assertEquals(3, q.listItems.get(0).catid);
		assertEquals(added, q.syncID);
		assertFalse(q.isSyncNeeded("" + (System.currentTimeMillis() + 1000)));
		assertTrue(q.isSyncNeeded("0"));
	}

	@Test
	public void shopOrdersVendorsAndLocations() {
		TiddaShoppingService shop = new TiddaShoppingService();
		// updateOrder sets the order's state. After the order moves to 2, the customer's query
		// with 0 as third argument finds nothing, while the vendor's query with 2 finds it. A
		// lookup by coordinates finds v2 with 2 as last argument but nothing with 1, and an
		// unknown vendor yields an empty order id together with an error.
		shop.getCountry();
		assertEquals("India", shop.itemlist.get(0).name);
		shop.getCities("IN");
		assertEquals(2, shop.itemlist.size());
		shop.getVendors("IN", "Pune", 1);
		assertEquals("v1 Fresh Mart Kothrud", shop.vendorlist.get(0).id + " " + shop.vendorlist.get(0).name + " " + shop.vendorlist.get(0).area);

		String oid = shop.createOrder(id, "v1", "12 Main St", "Flat 4", 1);
		assertFalse(oid.isEmpty());
		shop.getAddress(oid);
		assertEquals("12 Main St/Flat 4", shop.addr1 + "/" + shop.addr2);
		shop.getOrders(id, 1, 0, 0);
		assertEquals(1, shop.listItems.size());
		assertEquals("Fresh Mart", shop.listItems.get(0).name);
		shop.updateOrder(id, "v1", oid, 2);
		shop.getOrders(id, 1, 0, 0);
		assertEquals(0, shop.listItems.size());
		shop.getOrders("v1", 1, 2, 0);
		assertEquals(oid, shop.listItems.get(0).orderID);

		shop.updateVendorsLocation("v2", 18.52, 73.85);
		assertEquals(18.52, shop.getVendorsLocation("v2").latt, 0);
		shop.getVendors(18.53, 73.85, 5, 2);
		assertEquals("v2", shop.vendorlist.get(0).id);
		shop.getVendors(18.53, 73.85, 5, 1);
		assertTrue(shop.vendorlist.isEmpty());

		assertEquals("", shop.createOrder(id, "v9", "", "", 1));
		assertEquals("error", shop.status);
		assertEquals("Unknown vendor", shop.error);
	}

	@Test
	public void needsAddedListedAndDeleted() {
		NeedService needs = new NeedService();
		// Needs are listed in insertion order, with amounts as floats. Deleting by the first
		// item's server id leaves the other item, and an unknown id gives an error.
		needs.AddNeed(id, "Milk", "l", "dairy", 2);
		needs.AddNeed(id, "Rice", "kg", "grain", 5);
		needs.GetNeeds(id, 0, 10);
		assertEquals(2, needs.listItems.size());
		assertEquals("Rice 5.0 kg grain", needs.listItems.get(1).name + " " + needs.listItems.get(1).amount + " "
				+ needs.listItems.get(1).unit + " " + needs.listItems.get(1).category);
		needs.DeleteNeed(id, needs.listItems.get(0).id);
		needs.GetNeeds(id, 0, 10);
		assertEquals("Rice", needs.listItems.get(0).name);
		assertEquals(1, needs.listItems.size());
		needs.DeleteNeed(id, 999999);
		assertEquals("error", needs.status);
		assertEquals("No such item", needs.error);
	}

	@Test
	public void reviewsCommentsAndBookmarks() {
		String pack = "com.ts." + id;
		TiddaMessages1 m = new TiddaMessages1();
		// Two comments on one package, with ranks 4 and 2, list as a single review with two
		// comments and rank 3, their mean. Matching the first comment's density and screen size
		// gives rank 4 alone, and a blank comment is refused. Adding a bookmark returns 1 and
		// adding it again returns 0, while the same call with 2 as last argument leaves the list
		// empty.
		m.addComment("Game " + id, pack, "p1", 0, "Fun", "u1", 160, 480, 800, 4, 4f);
		assertTrue(m.retCode > 0);
		m.addComment("Game " + id, pack, "p2", 0, "Ok", "u2", 240, 720, 1280, 2, 2f);
		m.getReviews(id, 1, 0, 10);
		assertEquals(1, m.listviewComment.size());
		assertEquals(2, m.listviewComment.get(0).commentCount);
		assertEquals(3f, m.listviewComment.get(0).rank, 0);
		assertEquals(pack, m.listviewComment.get(0).packagename);
		m.getCompatibleReviews(id, 1, 160, 480, 800, 0, 10);
		assertEquals(4f, m.listviewComment.get(0).rank, 0);
		m.getMyComments("Game " + id, "u2", 1, 0, 10);
		assertEquals("Ok", m.listComment.get(0).msg);
		m.addComment("Game " + id, pack, "p1", 0, " ", "u1", 160, 480, 800, 4, 4f);
		assertEquals("error", m.status);

		List<TiddaMessages1.bookmark> marks = new ArrayList<TiddaMessages1.bookmark>();
		TiddaMessages1.bookmark b = m.new bookmark();
		b.appName = "Bingo";
		b.packagename = "com.ts.bingo";
		marks.add(b);
		m.addBookmarks(marks, id, 1, 1);
		assertEquals("[1]", m.listRet.toString());
		m.addBookmarks(marks, id, 1, 1);
		assertEquals("[0]", m.listRet.toString());
		assertEquals("com.ts.bingo", m.getBookmarks(id, 1, 0, 10).get(0).packagename);
		m.addBookmarks(marks, id, 1, 2);
		assertTrue(m.getBookmarks(id, 1, 0, 10).isEmpty());

		m.uploadImage("iVBORw0KGgo=", id + ".png");
		assertEquals("success", m.status);
		m.uploadImage("", "");
		assertEquals("Nothing to upload", m.error);
	}
}
