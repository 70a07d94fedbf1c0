package com.ts.social;

import org.json.JSONObject;

/**
 * What the game hands the score screens: score and coin updates, its state to back up and to
 * restore, and the rank the server reports.
 */
public interface ScoreListner {

	/**
	 * Score and coins arrive as text, not numbers.
	 */
	public void updateScore(String score);
	public void updateCoins(String coins, short op);
	public boolean dataReceived();
	public void restoreJson(JSONObject json);
	/**
	 * getBackupJson and restoreJson are the two halves of one backup.
	 */
	public JSONObject getBackupJson();
	public void rankUpdate(boolean bNotification, String rank);
	public void rankImproved(String rank);
}
