/*
 * Checks the two local stores against files in the app's files directory. usageDB gives the passed
 * default for a key never written, and the last value written from another thread is read back
 * after init opens the same path again. gamePlayerdb saves a player through updateScore, and a
 * second instance loading the same path reads every field back. A record loaded before anything is
 * saved has an empty devID.
 */
package com.ts.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	@Test
	public void usageValuesPersistAndMissingKeysGiveTheDefault() throws Exception {
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "usage.db").getPath();
		usageDB.dbPath = path;
		assertEquals("false", usageDB.getValue("download", "false"));
		Thread writer = new Thread() {
			public void run() {
				usageDB.updateValue("pid", "p1");
				usageDB.updateValue("pid", "p2");
			}
		};
		writer.start();
		writer.join();
		usageDB.init(RuntimeEnvironment.getApplication(), path);
		assertEquals("p2", usageDB.getValue("pid", ""));
	}

	@Test
	public void playerRecordSurvivesANewInstance() {
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "player.db").getPath();
		gamePlayerdb.init(RuntimeEnvironment.getApplication(), path);
		gamePlayerdb fresh = new gamePlayerdb();
		fresh.loadPlayerInfo(path);
		assertEquals("", fresh.devID);
		fresh.name = "Ann";
		fresh.city = "Pune";
		fresh.country = "IN";
		fresh.devID = "d1";
		fresh.updateScore();
		gamePlayerdb again = new gamePlayerdb();
		again.loadPlayerInfo(path);
		assertEquals("Ann/Pune/IN/d1", again.name + "/" + again.city + "/" + again.country + "/" + again.devID);
	}
}
