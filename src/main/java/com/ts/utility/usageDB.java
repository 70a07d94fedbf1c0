package com.ts.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SDK's persistent key/value store: one SQLite table in the database file at dbPath. Every
 * call opens the file, so setting dbPath alone is enough, and calls from several threads take
 * turns on this class's lock.
 */
public class usageDB {

	public static String dbPath = "";

	public static void init(Context context, String path) {
		dbPath = path;
		synchronized (usageDB.class) {
			open(path).close();
		}
	}

	/** Opens (creating when needed) the database at path with the SDK's tables. */
	static SQLiteDatabase open(String path) {
		// The tables are created on every open, so a new file needs no separate setup.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS usage (key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS player (id INTEGER PRIMARY KEY, name TEXT, city TEXT, country TEXT, devid TEXT)");
		return db;
	}

	/**
	 * static synchronized locks usageDB.class, the same lock gamePlayerdb takes.
	 */
	public static synchronized String getValue(String key, String defaultValue) {
		String value = defaultValue;
		SQLiteDatabase db = open(dbPath);
		Cursor c = db.rawQuery("SELECT value FROM usage WHERE key = ?", new String[] { key });
		// A missing key or a NULL value returns defaultValue.
		if (c.moveToFirst() && !c.isNull(0))
			value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	public static synchronized void updateValue(String key, String value) {
		SQLiteDatabase db = open(dbPath);
		// An existing key is overwritten, so there is one row per key.
		db.execSQL("INSERT OR REPLACE INTO usage (key, value) VALUES (?, ?)", new Object[] { key, value });
		db.close();
	}
}
