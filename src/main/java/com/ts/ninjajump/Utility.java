package com.ts.ninjajump;

/**
 * The game's settings that ScoreWrapper reads; dbPath is set by the game at start.
 */
public class Utility {

	/**
	 * Empty until AppActivity or TimeAlarm builds it from dbName.
	 */
	public static String dbPath = "";
	public static String dbName = "ninjajump.db";
	public static String gameName = "ninjajump";
	public static String supportID = "ninjajump";
}
