/*
 * Wires a game into the SDK the plain way and shows a small 2D scene. onCreate points the SDK's
 * database users at one file and hands its static hooks this activity, the shared table object and
 * the button images. It then builds a vertical panel of status text, two screen buttons, a
 * GraphicsView and an ad frame, and starts the ad rotation. Table flow: playerSelected resets the
 * table and asks for its data, and the XML handlers save the msg text into received.
 * getGameDataDone then marks the player joined, shows that text and may start listening. Each tap
 * in the scene adds credits, shown on the LCD and in the scene text.
 */
package com.ts.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.ads.TiddaAds;
import com.ts.graphics.GiftScene;
import com.ts.graphics.Graphics;
import com.ts.graphics.GraphicsView;
import com.ts.graphics.IButton;
import com.ts.graphics.IGift;
import com.ts.graphics.IGraphicsView;
import com.ts.graphics.LCDGraphics;
import com.ts.graphics.Scene;
import com.ts.graphics.TextGraphics;
import com.ts.social.INGames;
import com.ts.social.NGamesActivity;
import com.ts.social.NPlayersActivity;
import com.ts.social.TiddaNG;
import com.ts.social.TiddaService.ParseDataSet;
import com.ts.social.basePlayerInfo;
import com.ts.social.gameBaseData;
import com.ts.stubs.StubAdNetwork;
import com.ts.support.R;
import com.ts.utility.usageDB;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * The SDK's one short example: what a game hands the SDK, done in the plainest way. It gives the
 * online tables its IGames and INGames and its button images and opens them, and it shows a 2D
 * scene (a button, a flashing sprite, an LCD counter, a text and the gift box) above an ad frame
 * where the stand-in ad networks rotate.
 */
public class ExampleGame extends Activity implements NGamesActivity.IGames, INGames, IGraphicsView, IButton, IGift {

	/**
	 * Written only through show(), which posts to the UI thread, so SDK callbacks may update it
	 * from any thread.
	 */
	public TextView status;
	/**
	 * The same object is given to NGamesActivity.gamedata, so the SDK and these callbacks read and
	 * change one table; playerSelected and freeTable clear its player list.
	 */
	public final gameBaseData table = new gameBaseData();
	/**
	 * Text of the last msg element read, set by xmlEndElement and shown by getGameDataDone.
	 */
	public String received = "";
	/**
	 * Set by getGameDataDone, cleared by unjoinGame, and reported by isPlayerJoined.
	 */
	public boolean joined = false;
	public int credits = 0;
	/**
	 * These three are assigned only inside the scene's init, so onClick and updateCredits need the
	 * scene to have been initialised first.
	 */
	public Scene scene;
	public LCDGraphics lcd;
	public TextGraphics text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single database file, used by usageDB, NGamesActivity and NPlayersActivity alike.
		String db = new File(getFilesDir(), "example.db").getPath();
		usageDB.dbPath = db;
		NGamesActivity.setAppName("teen");
		NGamesActivity.dbPath = db;
		NPlayersActivity.setDBPath(db);
		// All hooks are set here, before the buttons below exist, so the SDK screens they open
		// find them filled in.
		NGamesActivity.gameInterface = this;
		NGamesActivity.dataInterface = this;
		TiddaNG.interfaceNPGame = this;
		NGamesActivity.gamedata = table;
		NGamesActivity.buttonIds = buttons();

		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setText("Not at a table");
		panel.addView(status);
		panel.addView(button("Online tables", NGamesActivity.class));
		panel.addView(button("Chat", NPlayersActivity.class));

		Scene.init(this);
		GraphicsView.iGrView = this;
		GraphicsView.Orientation = GraphicsView.PORTRAIT;
		// Height 0 with weight 1 makes the scene take whatever height the status, buttons and ad
		// frame leave.
		panel.addView(new GraphicsView(this, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		FrameLayout ads = new FrameLayout(this);
		panel.addView(ads);
		setContentView(panel);
		TiddaAds.setParentView(this, ads);
		// Both networks are registered under their keys before startAds, so the rotation can find
		// them.
		TiddaAds.adList.put(TiddaAds.MILLENIAL, new StubAdNetwork(this, TiddaAds.MILLENIAL));
		TiddaAds.adList.put(TiddaAds.FACEBOOK, new StubAdNetwork(this, TiddaAds.FACEBOOK));
		TiddaAds.startAds("example");
	}

	/**
	 * Each click starts a fresh activity of the given class through an explicit intent.
	 */
	Button button(String label, final Class<? extends Activity> screen) {
		Button b = new Button(this);
		b.setText(label);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ExampleGame.this, screen));
			}
		});
		return b;
	}

	/** The images of the online tables' buttons, by the names the SDK asks for. */
	static Hashtable<String, Integer> buttons() {
		Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
		ids.put("onlinemain", R.drawable.back1);
		ids.put("back", R.drawable.back1);
		ids.put("resume", android.R.drawable.ic_media_play);
		ids.put("newgame", android.R.drawable.ic_menu_add);
		ids.put("findtable", android.R.drawable.ic_menu_search);
		ids.put("invite", android.R.drawable.ic_menu_share);
		ids.put("invitesmall", android.R.drawable.ic_menu_share);
		ids.put("close", android.R.drawable.ic_menu_close_clear_cancel);
		ids.put("closebig", android.R.drawable.ic_menu_close_clear_cancel);
		ids.put("login", android.R.drawable.ic_lock_lock);
		ids.put("loginbig", android.R.drawable.ic_lock_lock);
		ids.put("logout", android.R.drawable.ic_lock_power_off);
		ids.put("refresh", android.R.drawable.ic_popup_sync);
		ids.put("refreshbig", android.R.drawable.ic_popup_sync);
		ids.put("reconnect", android.R.drawable.ic_menu_rotate);
		ids.put("table", android.R.drawable.ic_menu_view);
		ids.put("join", android.R.drawable.ic_input_add);
		ids.put("send", android.R.drawable.ic_menu_send);
		ids.put("quitgame", android.R.drawable.ic_menu_revert);
		ids.put("unjoinplayer", android.R.drawable.ic_menu_delete);
		ids.put("freetable", android.R.drawable.ic_menu_manage);
		return ids;
	}

	void show(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				status.setText(text);
			}
		});
	}

	// NGamesActivity.IGames: the table this player sits at

	public void playerSelected(String gameId, String pid) {
		// The table is reset to hold only this player before the data request; its answer comes
		// back in getGameDataDone with the listen flag passed here as true.
		table.gameid = gameId;
		basePlayerInfo me = new basePlayerInfo();
		me.pid = pid;
		table.listPlayers.clear();
		table.listPlayers.add(me);
		NGamesActivity.getGameData(this, true);
	}

	public void getGameDataDone(boolean bListen) {
		joined = true;
		show("At table " + table.gameid + ": " + received);
		if (bListen)
			NGamesActivity.StartListen(this, table.gameid);
	}

	/**
	 * The & is replaced first so the entities made for < and > are not escaped again: "a<b&c"
	 * becomes "a<b&amp;c", then "a&lt;b&amp;c". Replaced last, "&lt;" would turn into "&amp;lt;".
	 */
	public String encodeGameData() {
		return "<move><msg>" + table.message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</msg></move>";
	}

	public void updateConnectionStatus(Boolean bOnline, boolean bRetry) {
		// "Connecting..." while the SDK retries, "Disconnected" otherwise.
		show(bRetry ? "Connecting..." : "Disconnected");
	}

	public void maximumPlayerReached() {
		show("The table is full");
	}

	public boolean unjoinGame() {
		NGamesActivity.UnJoinGame();
		joined = false;
		return true;
	}

	public boolean isPlayerJoined() {
		return joined;
	}

	public boolean freeTable() {
		table.listPlayers.clear();
		return true;
	}

	public void gameSelected(String gameId) {
	}

	public JSONObject getGameDataJson() {
		return new JSONObject();
	}

	public boolean isGameQuit() {
		return false;
	}

	public boolean isGamePaused() {
		return false;
	}

	public void play(String data) {
	}

	public boolean unjoinAPlayer(String pid) {
		return true;
	}

	// INGames: the table's data as it is read

	public boolean messageReceived() {
		return true;
	}

	public boolean gameDataReceived(JSONObject data) {
		return false;
	}

	public void xmlStartElement(ParseDataSet dataSet, String namespaceURI, String localName, String qName, Attributes atts) {
		// The extracted text is cleared at each opening msg tag, so the closing handler below
		// reads only that element's text.
		if (localName.equals("msg"))
			dataSet.resetsllExtractedString();
	}

	public void xmlEndElement(ParseDataSet dataSet, String namespaceURI, String localName, String qName) {
		if (localName.equals("msg"))
			received = dataSet.getsllExtractedString();
	}

	// IGraphicsView, IButton, IGift: the 2D scene

	public Scene getMainScene() {
		// Every sprite is sized from one scaled unit. If getScaled(64) gives 128, the coins button
		// sits at (64, 64) and is 128 square; the flash is at w - 192; the LCD is at y 256 and 384
		// wide; the text is at y 512.
		scene = new Scene(this) {
			public void init(int w, int h) {
				super.init(w, h);
				int size = getScaled(64);
				// Setting the listener sends taps on the coins to onClick below.
				addButton(size / 2, size / 2, size, size, R.drawable.coins, "coins").listner = ExampleGame.this;
				addFlashGraphics(w - size * 3 / 2, size / 2, size, size, R.drawable.gold, "flash").showFlash();
				Paint p = new Paint();
				p.setTextSize(getScaled(20));
				p.setTextAlign(Paint.Align.RIGHT);
				lcd = addLCDDisplay(size / 2, size * 2, size * 3, size, R.drawable.back1, p, "lcd");
				text = addText("Tap the coins", size / 2, size * 4, size * 3, size, "text", new Paint());
				// initDone runs once all sprites are added; the gift box is shown after it, with
				// this activity as its IGift.
				initDone();
				GiftScene.showGift(mContext, this, w, h, ExampleGame.this);
			}
		};
		return scene;
	}

	public void onClick(Graphics grClik) {
		// Each tap adds 10; after three taps credits is 30, the LCD reads "30" and the text
		// "Credits: 30".
		updateCredits(10);
		text.setText("Credits: " + credits);
	}

	public void updateCredits(int coins) {
		// The total is shown as its decimal string, so lcd must already exist.
		credits += coins;
		lcd.setValue("" + credits);
	}
}
