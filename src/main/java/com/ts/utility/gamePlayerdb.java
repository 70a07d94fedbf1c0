/*
 * Keeps the player record in its fields and moves it to and from row id 1 of the player table,
 * through usageDB.open. Every database access holds the usageDB.class lock, as usageDB's
 * synchronized methods do, so they never overlap. loadPlayerInfo records the path that updateScore
 * later writes to.
 */
package com.ts.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local player record (name, city, country and device key), one row in the database file
 * that usageDB uses.
 */
public class gamePlayerdb {

	public String name = "";
	public String city = "";
	public String country = "";
	public String devID = "";
	public String dbPath = "";

	public static void init(Context context, String path) {
		synchronized (usageDB.class) {
			usageDB.open(path).close();
		}
	}

	public void loadPlayerInfo(String path) {
		// Kept even when no row exists, so a later updateScore can create the row.
		dbPath = path;
		synchronized (usageDB.class) {
			SQLiteDatabase db = usageDB.open(path);
			Cursor c = db.rawQuery("SELECT name, city, country, devid FROM player WHERE id = 1", null);
			// With no row, the fields keep their current values.
			if (c.moveToFirst()) {
				name = text(c, 0);
				city = text(c, 1);
				country = text(c, 2);
				devID = text(c, 3);
			}
			c.close();
			db.close();
		}
	}

	public void updateScore() {
		synchronized (usageDB.class) {
			SQLiteDatabase db = usageDB.open(dbPath);
			// INSERT OR REPLACE on id 1 creates the row or overwrites it, so there is at most one
			// player.
			db.execSQL("INSERT OR REPLACE INTO player (id, name, city, country, devid) VALUES (1, ?, ?, ?, ?)",
					new Object[] { name, city, country, devID });
			db.close();
		}
	}

	private static String text(Cursor c, int column) {
		// NULL columns read as "", so the fields never become null.
		return c.isNull(column) ? "" : c.getString(column);
	}
}
