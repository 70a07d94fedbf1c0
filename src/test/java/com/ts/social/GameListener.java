/*
 * Stands in for a game's ScoreListner: each callback appends a line such as "updateCoins 200 2" to
 * calls, and has looks for an exact line. getBackupJson returns whatever JSON a test put in
 * backup, and dataReceived always returns true.
 */
package com.ts.social;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** What a game hands in as its ScoreListner; records each call. */
public class GameListener implements ScoreListner {

	/**
	 * The data a backup sends; tests replace it before the backup runs.
	 */
	public JSONObject backup = new JSONObject();
	public final List<String> calls = new ArrayList<String>();

	public synchronized void updateScore(String score) {
		calls.add("updateScore " + score);
	}

	public synchronized void updateCoins(String coins, short op) {
		calls.add("updateCoins " + coins + " " + op);
	}

	public boolean dataReceived() {
		return true;
	}

	public synchronized void restoreJson(JSONObject json) {
		calls.add("restoreJson " + json);
	}

	public JSONObject getBackupJson() {
		return backup;
	}

	public synchronized void rankUpdate(boolean bNotification, String rank) {
		calls.add("rankUpdate " + bNotification + " " + rank);
	}

	public synchronized void rankImproved(String rank) {
		calls.add("rankImproved " + rank);
	}

	public synchronized boolean has(String call) {
		return calls.contains(call);
	}
}
