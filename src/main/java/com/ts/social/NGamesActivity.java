/*
 * Runs the lobby and in-game network actions of an online multiplayer card game from one
 * full-screen activity plus static helpers. On create it reads the stored login ids and shows
 * either a login button or the main menu. From the menu the player fetches rooms, then a room's
 * tables, then joins a table, which hands the chosen game id back through the static gameInterface
 * callback and closes the activity. During play, the static methods open option, message and
 * unjoin dialogs, fetch game data, broadcast encoded game state and run a polling loop, each
 * network call on its own thread. State is shared through static fields such as gameid, pid,
 * userid, gamedata and gameWait, so gameInterface, dataInterface and buttonIds must be assigned
 * before the screens and helpers that read them run.
 */
package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.utility.usageDB;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ILoginUpdate so that LoginForm can report a finished login back through
 * updateUserPassword while this activity is the registered receiver.
 */
public class NGamesActivity extends Activity implements ILoginUpdate {
	
	/**
	 * Host game callbacks; every in-game helper below calls it without a null check.
	 */
	static public IGames gameInterface=null;
	/**
	 * Read only by the polling loop in StartListen, which asks messageReceived after each
	 * successful wait.
	 */
	static public INGames dataInterface=null;
	
	/**
	 * Package-private, unlike its neighbours; it is loaded from usageDB on create and after a
	 * login, and it prefixes chat messages sent by createMessageEditForm.
	 */
	static String userid = "";
	static public String dbPath = "";
	static public String gameName = "";
	static public String appName = "teen";
	/**
	 * Current room or game id: cleared in onCreate, replaced by the stored "gameid" in showMenuUI,
	 * by a room tap in showRooms and by a successful join, and passed to join, listen and
	 * broadcast calls.
	 */
	static public String gameid = "";
	static public String pid = "";
	/**
	 * Set from the tag of a tapped row in the table and player lists.
	 */
	static public String pidTo = "";
	/**
	 * Prefilled into the message box of the invite form.
	 */
	static public String messageText = "";
	static public gameBaseData gamedata=null;
	/**
	 * Index into gamedata.listPlayers of the player who may unjoin others or free the table; it is
	 * used with get(), so it must stay inside the list's bounds.
	 */
	static public int moderator;
	
	/**
	 * Shared by the invite and message dialogs: opening either one overwrites it, and the Send and
	 * Close buttons of both dismiss whatever dialog is stored here at that moment.
	 */
	static Dialog dialogPost=null;
	
	/**
	 * Most recent polling session; StartListen replaces it and clears bWait on the previous
	 * session, and UnJoinGame clears bWait on it.
	 */
	static public TiddaNG gameWait = null;
	/**
	 * Copied into the polling session before every wait, so a new value takes effect on the loop's
	 * next pass.
	 */
	static public int sleepTime = 400;
	
	/**
	 * Maps names such as "back" or "close" to drawable resource ids; the Integer is unboxed by
	 * setBackgroundResource, so a missing key throws NullPointerException.
	 */
	static public Hashtable<String,Integer> buttonIds = null;
	
	
	
	
	public interface IGames{
		void gameSelected(String gameId);
		JSONObject getGameDataJson();
		boolean isPlayerJoined();
		boolean isGameQuit();
		void getGameDataDone(boolean bListen);
		boolean isGamePaused();
		void maximumPlayerReached();
		void play(String data);
		boolean freeTable();
		boolean unjoinGame();
		boolean unjoinAPlayer(String pid);
		void updateConnectionStatus(Boolean bOnline,boolean bRetry);
		void playerSelected(String gameId,String pid);
		String encodeGameData();
	}
	
	/**
	 * Window flags and the no-title feature are set before any content view, because
	 * showFirstScreen calls setContentView and requestWindowFeature has to come first.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		gameid = "";
		// Makes a completed login call updateUserPassword here; showRooms may later replace this
		// receiver with its own handler.
		LoginForm.loginUpdate = this;
		// usageDB has to point at dbPath before the getValue reads that follow.
		usageDB.dbPath = dbPath;
		userid = usageDB.getValue("userid", "");
		pid = usageDB.getValue("pid", "");
		// nVal is 0 only when both ids are empty, while showFirstScreen needs both to be non-empty
		// for the menu: with pid "" and userid "bob", nVal becomes 1 but the login screen is
		// shown.
		if ( pid.compareTo("") == 0 && userid.compareTo("") == 0)
		{
			nVal = 0;
		}
		else
		{
			nVal = 1;
		}
		showFirstScreen();
		
	}
	
	int nVal=0;
	/**
	 * Compares both ids against the empty string; if either one is missing, the player sees the
	 * login screen.
	 */
	void showFirstScreen(){
		
		if ( pid.compareToIgnoreCase("" ) == 0 || userid.compareToIgnoreCase("") == 0){
			showLoginUI(this);
		}
		else{
			showMenuUI(this);
		}
		
	}
	
	int fontSize = 20;
	
	/**
	 * Builds the main menu: an optional resume entry, then New Game, a hidden find-table button,
	 * Invite and Close.
	 */
	void showMenuUI(final Activity activity){
		
		// Reloads gameid from storage, so the resume entry only appears after a successful join
		// has saved one.
		gameid = usageDB.getValue("gameid", "");
				
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setBackgroundResource(buttonIds.get("onlinemain"));
		
		
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		
		// Whichever element comes first gets the 150 top margin: the last-game label when a game
		// is stored, otherwise the New Game button.
		boolean bTopMargin=false;
		
		if ( gameid.compareToIgnoreCase("") != 0 ){
			
			TextView tvGame = new TextView(this);
			LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvGame);
			
			String strGame = usageDB.getValue("gname","");
			tvGame.setText("Last game played: "+strGame);
			tvGame.setGravity(Gravity.CENTER_HORIZONTAL);
			bTopMargin=true;
			
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvGame.getLayoutParams();
		 	p.topMargin=150;
		 	p.bottomMargin = 10;
			
			
			
			Button btResume = new Button(activity);
			btResume.setBackgroundResource(buttonIds.get("resume"));
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btResume);
			
			
			// Resume hands the stored gameid and the current pid to the host and closes the
			// activity.
			btResume.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					gameInterface.playerSelected(gameid,pid);
					finish();
				}
				
			});
			
			panel.addView(tvGame);
			panel.addView(btResume);
			
			
		}
		
		
		Button btSelect = new Button(activity);
		btSelect.setBackgroundResource(buttonIds.get("newgame"));
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btSelect);
		if ( bTopMargin == false)
		{
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) btSelect.getLayoutParams();
			p.topMargin=150;
		}
		
		// Replaces the menu with a loading panel at once, then showGames swaps in the room list
		// once the fetch returns.
		btSelect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				LinearLayout panel = new LinearLayout(activity);
				LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
				
				panel.setBackgroundResource(buttonIds.get("back"));
				
				panel.setOrientation(LinearLayout.VERTICAL);
				panel.setGravity(Gravity.CENTER);
				
				
				
				TextView tvStatus = new TextView(activity);
				tvStatus.setText("Loading games data...");
				tvStatus.layout(0, 0, 0, 25);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
				
				Button btClose = new Button(activity);
				LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
				btClose.setBackgroundResource(buttonIds.get("closebig"));
				
				btClose.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						finish();
					}
					
				});
				
				panel.addView(tvStatus);
				panel.addView(btClose);
				
				
				
				setContentView(panel);
				
				showGames(activity);
			}
			
			
			
		});
		panel.addView(btSelect);
		
		
			
		Button btFindSeat =  new Button(activity);
		btFindSeat.setBackgroundResource(buttonIds.get("findtable"));
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btFindSeat);
		
		btFindSeat.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				LoginForm.showLoginForm(activity);
			}
			
		});
		
		// GONE keeps the button out of the layout entirely, so it takes no space although it is
		// still built and added.
		btFindSeat.setVisibility(View.GONE);
		panel.addView(btFindSeat);
		
		
		
		Button btInvite = new Button(activity);
		btInvite.setBackgroundResource(buttonIds.get("invite"));
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btInvite);
		
		btInvite.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showInviteDialog(activity);
				
			}
			
		});
		panel.addView(btInvite);
		
		
		
		Button btClose = new Button(activity);
		btClose.setBackgroundResource(buttonIds.get("closebig"));
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
		
		btClose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		panel.addView(btClose);
		
		
		setContentView(panel);
	}
	
	/**
	 * Shown when either stored id is missing; the button opens LoginForm, whose result arrives in
	 * updateUserPassword and goes straight to the room fetch.
	 */
	void showLoginUI( final Activity activity )
	{
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setBackgroundResource(buttonIds.get("onlinemain"));
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		
		Button btLogin = new Button(activity);
		btLogin.setBackgroundResource(buttonIds.get("loginbig"));
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btLogin);
		btLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				LoginForm.showLoginForm(activity);
				
			}
			
		});
		panel.addView(btLogin);
		
		setContentView(panel);

	}
	
	
	
	/**
	 * Fetches the room list on a worker thread and shows it when the fetch ends; it is always
	 * called on the UI thread, so the Handler created here posts back to that thread.
	 */
	void showGames(final Activity activity)
	{	
		// A fresh TiddaNG per request; its listRooms is read only after getRooms has returned on
		// the worker thread.
		final TiddaNG game1 = new TiddaNG();
		final ProgressDialog dialog = ProgressDialog.show(activity, "",
				"Loading...", true);
		// Cancelling hides only the progress dialog; the fetch still finishes and showRooms still
		// replaces the content.
		dialog.setCancelable(true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				activity.runOnUiThread(new Runnable() {
					public void run() {					
					dialog.dismiss();
					showRooms(activity,game1.listRooms);
					}
				});
			}
		};
		Thread runMethod = new Thread() {
			public void run() {
				game1.getRooms(appName);
				handler.sendEmptyMessage(0);
			}
		};
		runMethod.start();
	}
	
	/**
	 * Shows the logged-in user, a login/logout toggle, refresh, a radio list of rooms, and the
	 * Table and Close buttons.
	 */
	void showRooms(final Activity activity, List<TiddaNG.room> games)
	{
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		panel.setBackgroundResource(buttonIds.get("back"));
		
		
		LinearLayout panelStatus = new LinearLayout(activity);
		panelStatus.setOrientation(LinearLayout.VERTICAL);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
		panelStatus.layout(5, 10, 5, 3);
		
		panelStatus.setGravity(Gravity.CENTER);
		
	
		final TextView tvStatus = new TextView(activity);
		tvStatus.setText("Logged in as "+userid);
		tvStatus.setHeight(45);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
		tvStatus.setTextSize(20);
		tvStatus.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		TextView tvStatus1 = new TextView(activity);
		tvStatus1.setText("Select a Room and Tap table to see game tables");
		tvStatus1.setHeight(55);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus1);
		tvStatus1.setTextSize(16);
		tvStatus1.setGravity(Gravity.CENTER_HORIZONTAL);
		
		panelStatus.addView(tvStatus);
		panelStatus.addView(tvStatus1);
		
		
		final RadioGroup grp = new RadioGroup(activity);
		grp.setOrientation(LinearLayout.VERTICAL);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
		
		// Each room becomes a radio button labelled "name (tables)" and tagged with its rid; a
		// room "Lobby" with tables 3 reads "Lobby (3)".
		for ( int i=0 ; i < games.size() ; i++){
			TiddaNG.room pl = games.get(i);
			
			RadioButton bt = new RadioButton(activity);
			
			
			bt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Tapping a room already sets the shared gameid to that rid, before Table is
					// pressed.
					gameid = v.getTag().toString();
					
				}
				
			});
			
			bt.setText(pl.name+" ("+pl.tables+")");
			bt.setTag(pl.rid);
			
			grp.addView(bt);
			
		}
		
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		
		final Button btLogin = new Button(activity);
		// The background shows the button's current role: logout when a pid is known, login
		// otherwise.
		if ( pid.compareTo("" ) != 0 ){
			btLogin.setBackgroundResource(buttonIds.get("logout"));
		}
		else{
			btLogin.setBackgroundResource(buttonIds.get("login"));
		}
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btLogin);
		btLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The role is decided again at click time from pid, so after a logout the same
				// button acts as login.
				if (pid.compareTo("" ) != 0 ){
					// Logout clears the stored userid, password and pid and the static pid, but
					// the static userid keeps its value.
					usageDB.updateValue("userid","");
					usageDB.updateValue("password", "");
					usageDB.updateValue("pid", "");
					pid = "";
					tvStatus.setText("Not logged in");
					btLogin.setBackgroundResource(buttonIds.get("login"));
					nVal = 0;
					
				}
				else{
					// Replaces the activity as login receiver, so a login from this screen only
					// swaps the button and reloads ids instead of refetching rooms as the
					// activity's own updateUserPassword does; this receiver stays registered
					// afterwards.
					LoginForm.loginUpdate = new ILoginUpdate(){

						@Override
						public void updateUserPassword(boolean bValid, String pid1) {
							if ( bValid ){
								btLogin.setBackgroundResource(buttonIds.get("logout"));
								
								userid = usageDB.getValue("userid", "");
								pid = usageDB.getValue("pid", "");
								if ( pid.compareTo("") != 0 )
									nVal = 1;
								else
									nVal = 0;
								
							}
							
						}
						
					};
					LoginForm.showLoginForm(activity);
				}
			}
			
		});
		
		
		
		Button btRefresh = new Button(activity);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btRefresh);
		btRefresh.setBackgroundResource(buttonIds.get("refresh"));
		
		btRefresh.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showGames(activity);
				
			}
			
		});
		
		Button btCreate = new Button(activity);
		
		
		
		btCreate.setText("New Game");
		// OK calls createGame with the typed name, pid, userid and the bounds as strings ("2" and
		// "4" by default), then closes both dialogs and refetches rooms with showGames.
		btCreate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				LinearLayout panel = new LinearLayout(activity);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
				panel.setOrientation(LinearLayout.VERTICAL);
				
				final EditText edt = new EditText(activity);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(edt);
				
				LinearLayout panel2 = new LinearLayout(activity);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
				
				final Dialog dlg = new Dialog(activity);
				
				Button btOK = new Button(activity);
				btOK.setText("OK");
				btOK.setWidth(100);
				btOK.setHeight(50);
				btOK.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						final TiddaNG game1 = new TiddaNG();
						final ProgressDialog dialog = ProgressDialog.show(activity, "",
								"Progress...", true);
						dialog.setCancelable(true);
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								activity.runOnUiThread(new Runnable() {
									public void run() {					
									dialog.dismiss();
									dlg.dismiss();
									showGames(NGamesActivity.this);
									
									}
								});
							}
						};
						Thread runMethod = new Thread() {
							public void run() {
								game1.createGame(edt.getText().toString(),pid,userid,min+"",max+"");											
								handler.sendEmptyMessage(0);
							}
						};
						runMethod.start();
						
					}
					
				});
				
				Button btCancel = new Button(activity);
				LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
				btCancel.setBackgroundResource(buttonIds.get("close"));
				
				btCancel.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						dlg.dismiss();
					}
					
				});
				
				panel2.addView(btOK);
				panel2.addView(btCancel);
				
				panel.addView(edt);
				panel.addView(panel2);
				
				
				dlg.setTitle("Create New Game");
				dlg.setContentView(panel);
				dlg.show();
				
			}
			
		});
		
		panel2.addView(btLogin);
		panel2.addView(btRefresh);
		
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		
		Button btOK = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btOK);
		btOK.setBackgroundResource(buttonIds.get("table"));
		// Looks the checked button up in the activity's views, which works because the radio group
		// is part of the content set at the end of this method; with nothing checked the id is -1,
		// the lookup returns null and the tap does nothing.
		btOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				int nid = grp.getCheckedRadioButtonId();
				RadioButton checkedButt = (RadioButton) findViewById(nid);
				if ( checkedButt !=null ){
					final String gameid1 = checkedButt.getTag().toString();
					final TiddaNG game1 = new TiddaNG();
					final ProgressDialog dialog = ProgressDialog.show(activity, "",
							"Loading...", true);
					dialog.setCancelable(true);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							activity.runOnUiThread(new Runnable() {
								public void run() {					
								dialog.dismiss();
								// Only a "success" status opens the tables dialog; any other
								// result just removes the progress dialog and leaves the room list
								// in place.
								if ( game1.status.compareToIgnoreCase("success")==0)
									showRoomGames(activity,game1.listRoomGames);
								}
							});
						}
					};
					Thread runMethod = new Thread() {
						public void run() {
							game1.getRoomGames(gameid1);
							handler.sendEmptyMessage(0);
						}
					};
					runMethod.start();									
				}
			}
			
		});
		
		Button btCancel = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
		btCancel.setBackgroundResource(buttonIds.get("close"));
		
		btCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		
		// The scroll view fills the height minus a 50-pixel bottom margin, and the button row's
		// -50 top margin pulls it up into that gap, so the buttons stay visible under a long list.
		ScrollView scrView = new ScrollView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
		
		LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
		p11.setMargins(0,0,0,50);
		
		LinearLayout.LayoutParams p12 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
		p12.setMargins(0, -50, 0, 0);
		
		
		
		scrView.addView(grp);
		panel1.addView(btOK);
		panel1.addView(btCancel);
		
		panel.addView(panelStatus);
		panel.addView(panel2);
		panel.addView(scrView);
		panel.addView(panel1);
		
		
		setContentView(panel);
	}
	
	
	
	/**
	 * Shows a room's tables as a radio list in a dialog with Join, Invite and Close; joining a
	 * table ends the activity.
	 */
	void showRoomGames(final Activity activity, List<TiddaNG.roomGames> players)
	{
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(buttonIds.get("back"));
		
		final RadioGroup grp = new RadioGroup(activity);
		grp.setOrientation(LinearLayout.VERTICAL);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
		
		for ( int i=0 ; i < players.size() ; i++){
			TiddaNG.roomGames pl = players.get(i);
			
			RadioButton bt = new RadioButton(activity);
			
			
			bt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Stores the row's tag, which is the table's gid, in pidTo.
					pidTo = v.getTag().toString();					
				}
				
			});
			
			// A table "T1" with players "3" reads "T1 (3)"; when lastActivity is non-empty, "
			// Last played: " and that value are appended.
			String strText=" ("+pl.players+")";
			if ( pl.lastActivity.compareTo("")!=0 )
				strText+= "    Last played: "+pl.lastActivity;
			bt.setText(pl.name+strText);
			bt.setTag(pl.gid);
			grp.addView(bt);
			
		}
		
		
		final Dialog dlg = new Dialog(activity);
		
		dlg.setTitle("Select a Table");
		
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		
		
		
		Button btOK = new Button(activity);
		btOK.setText("Show Players");
		btOK.setWidth(100);
		btOK.setHeight(50);
		btOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				
			}
			
		});
		
		Button btInvite = new Button(activity);
		btInvite.setText("Invite");
		btInvite.setWidth(100);
		btInvite.setHeight(50);
		btInvite.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				
			}
			
		});
		
		Button btPlay = new Button(activity);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btPlay);
		btPlay.setBackgroundResource(buttonIds.get("join"));
		// Join runs on a worker thread; the checked button is found through the dialog, because
		// the list lives in the dialog's content, not in the activity's.
		btPlay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				int nid = grp.getCheckedRadioButtonId();
				RadioButton checkedButt = (RadioButton) dlg.findViewById(nid);
				if ( checkedButt !=null )
				{
					final String gid = checkedButt.getTag().toString();
					final String gameName = checkedButt.getText().toString();
					final TiddaNG game1 = new TiddaNG();
					final ProgressDialog dialog = ProgressDialog.show(activity, "",
							"Progress...", true);
					dialog.setCancelable(true);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							activity.runOnUiThread(new Runnable() {
								public void run() {					
								dialog.dismiss();
								// On success the join is saved: gameid in storage and in the
								// static field, and the label cut before its first "(" as gname,
								// so "T1 (3)" is stored as "T1 " for the menu's last-game line.
								if ( game1.status.compareToIgnoreCase("success") == 0 )
								{
									usageDB.updateValue("gameid", gid);
									gameid = gid;
									int nPos = gameName.indexOf("(");
									String strTemp = gameName.substring(0,nPos);
									usageDB.updateValue("gname",strTemp);
									
									// The host receives the table id with the player's own pid,
									// and the activity then closes.
									gameInterface.playerSelected(gid,pid);
									
									finish();
								}
								}
							});
						}
					};
					Thread runMethod = new Thread() {
						public void run() {
							game1.join(gid,pid,userid);											
							handler.sendEmptyMessage(0);
						}
					};
					runMethod.start();
					
				}
				
			}
			
		});
		
		Button btCancel = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
		btCancel.setBackgroundResource(buttonIds.get("close"));
		
		btCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
			
		});
		
		Button btInvite1 = new Button(activity);
		btInvite1.setWidth(70);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btInvite1);
		btInvite1.setBackgroundResource(buttonIds.get("invitesmall"));
		btInvite1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showInviteDialog(activity);
			}
			
		});
		
		ScrollView scrView = new ScrollView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
		
		LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
		p11.setMargins(0,0,0,50);
		
		LinearLayout.LayoutParams p12 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
		p12.setMargins(0, -50, 0, 0);
		
		scrView.addView(grp);
		panel.addView(scrView);
		
		panel1.addView(btPlay);
		panel1.addView(btInvite1);
		panel1.addView(btCancel);
		
		panel.addView(panel1);
		
		dlg.setContentView(panel);
		dlg.show();
		
	}
	
	/**
	 * Lists a game's players in a dialog; the Close button also acts as the selection, passing
	 * gameid and the checked player's pid to the host when one is checked.
	 */
	void showPlayers(final Activity activity, List<TiddaNG.player> players)
	{
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		panel.setBackgroundResource(buttonIds.get("back"));
		
		final RadioGroup grp = new RadioGroup(activity);
		grp.setOrientation(LinearLayout.VERTICAL);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
		
		for ( int i=0 ; i < players.size() ; i++){
			TiddaNG.player pl = players.get(i);
			
			RadioButton bt = new RadioButton(activity);
			
			
			bt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					pidTo = v.getTag().toString();
				}
				
			});
			
			bt.setText(pl.name);
			bt.setTag(pl.pid);
			
			grp.addView(bt);
			
		}
		
		panel.addView(grp);
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		
		
		
		Button btOK = new Button(activity);
		btOK.setText("Show Players");
		btOK.setWidth(100);
		btOK.setHeight(50);
		btOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				
			}
			
		});
		
		Button btInvite = new Button(activity);
		btInvite.setText("Invite");
		btInvite.setWidth(100);
		btInvite.setHeight(50);
		btInvite.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				
			}
			
		});
		
		final Dialog dlg = new Dialog(activity);
		dlg.setTitle("Game Players");
		Button btCancel = new Button(activity);
		btCancel.setText("Close");
		btCancel.setWidth(100);
		btCancel.setHeight(50);
		btCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// With nothing checked, findViewById returns null and the dialog just closes
				// without calling the host.
				int btid = grp.getCheckedRadioButtonId();
				RadioButton bt = (RadioButton)dlg.findViewById(btid);
				
				if ( bt != null )
				{
					pidTo = bt.getTag().toString();
					gameInterface.playerSelected(gameid,pidTo);
					
				}
				dlg.dismiss();
			}
			
		});
		panel1.addView(btCancel);
		
		panel.addView(panel1);
		dlg.setContentView(panel);
		dlg.show();
		
	}
	
	/**
	 * Called by LoginForm while this activity is the receiver; on a valid login it adopts the
	 * given pid, reloads userid from storage and goes straight to the room fetch, and on an
	 * invalid one it does nothing.
	 */
	@Override
	public void updateUserPassword(boolean bValid, String pid1) {
		if ( bValid )
		{
			pid = pid1;
			userid = usageDB.getValue("userid", "");
			showGames(this);
		}
		
	}
	
	/**
	 * Keeps appName and TiddaNG.app in step; appName is passed to getRooms and getGameData.
	 */
	static public void setAppName(String ap){
		appName = ap;
		TiddaNG.app = ap;
	}
	
	/**
	 * Opens the invite form in the shared dialogPost, replacing any dialog reference held there.
	 */
	private void showInviteDialog(Activity activity){
		
		
		dialogPost = new Dialog(activity);
									
		dialogPost.setContentView(createInviteForm(activity));
		dialogPost.setTitle("Invite Friends");
		dialogPost.show();
	}
	
	private View createInviteForm(Activity activity){
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);;
		
		
		TextView lbMessage = new TextView(activity);
		lbMessage.setText("Enter your friend's email id:");
		lbMessage.setTextColor(Color.WHITE);
		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LayoutUtils.Layout.WidthWrap_HeightWrap
				.applyViewGroupParams(lbMessage);
		lbMessage.setWidth(320);
		
		final TextView lbErrorMsg = new TextView(activity);
		lbErrorMsg.setText("");
		lbErrorMsg.setTextColor(Color.RED);
		lbErrorMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LayoutUtils.Layout.WidthWrap_HeightWrap
				.applyViewGroupParams(lbErrorMsg);
		lbErrorMsg.setWidth(320);
		
		
		final EditText edtMessage = new EditText(activity);
		edtMessage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(45);
				
		
		TextView lbMessage1 = new TextView(activity);
		lbMessage1.setText("Message:");
		lbMessage1.setTextColor(Color.WHITE);
		lbMessage1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LayoutUtils.Layout.WidthWrap_HeightWrap
				.applyViewGroupParams(lbMessage1);
		lbMessage1.setWidth(320);
		
		
		final EditText edtMessage1 = new EditText(activity);
		edtMessage1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		edtMessage1.setHeight(125);
		
		edtMessage1.setText(messageText);
		
		
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		
		
		TableLayout table = new TableLayout(activity);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		
		Button b1 = new Button(activity);
		b1.setBackgroundResource(buttonIds.get("send"));
		
		b1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// The only check is that the address is non-empty; any other text is sent with the
				// fixed subject and the typed message, and the dialog closes without waiting for a
				// result.
				String emailid = edtMessage.getText().toString();
				if (emailid.compareTo("") != 0) {
					TiddaNG ng = new TiddaNG();
					ng.sendemailmsg(emailid, "Teen Patti", edtMessage1.getText().toString());
					dialogPost.dismiss();
				}
				else{
					// On empty input the dialog stays open and the red label below the buttons
					// shows the error.
					lbErrorMsg.setText("Enter a valid email id");
				}
				
				
				
				
			}
			
		});
		
		Button b2 = new Button(activity);
		b2.setBackgroundResource(buttonIds.get("close"));
		b2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
				dialogPost.dismiss();
				
			}
			
		});
		
		
		TableRow row = new TableRow(activity);
		
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
		
		row.addView(b1);
		row.addView(b2);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		table.addView(row);
		
		
		panel2.addView(table);
		
		panel.addView(lbMessage);
		panel.addView(edtMessage);
		
		panel.addView(lbMessage1);
		panel.addView(edtMessage1);
		
		panel.addView(panel2);
		panel.addView(lbErrorMsg);
		
		panel.setBackgroundResource(buttonIds.get("back"));
		
		
		return panel;
	}
	
	
	
	/**
	 * Static so the running game can open the chat box without this activity; the form goes into
	 * the shared dialogPost.
	 */
	public static void showPostMessageDialog(Activity activity){
		
		
		dialogPost = new Dialog(activity);
									
		dialogPost.setContentView(createMessageEditForm(activity));
		dialogPost.setTitle("Send Message");
		dialogPost.show();
	}
	
	private static View createMessageEditForm(Activity activity){
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);;
		
		
		TextView lbMessage = new TextView(activity);
		lbMessage.setText("Enter Message (32 characters max):");
		lbMessage.setTextColor(Color.WHITE);
		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LayoutUtils.Layout.WidthWrap_HeightWrap
				.applyViewGroupParams(lbMessage);
		lbMessage.setWidth(320);
		
		final EditText edtMessage = new EditText(activity);
		edtMessage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(80);
				
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		
		
		TableLayout table = new TableLayout(activity);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		
		Button b1 = new Button(activity);
		b1.setBackgroundResource(buttonIds.get("send"));
		
		b1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
				// With no gamedata nothing is sent, but the dialog still closes.
				if (gamedata != null)
				{
					// The local messageText shadows the static field. Input is cut to 32
					// characters, so a 40-character entry keeps its first 32, and is stored as
					// "userid > text" before sendData(false) broadcasts the host's encoded game
					// data.
					String messageText = edtMessage.getText().toString();
					if ( messageText.length() > 32)
						messageText = messageText.substring(0,32);
					gamedata.message = userid+" > " + messageText;
					sendData(false);
				}
				
				dialogPost.dismiss();
				
			}
			
		});
		
		Button b2 = new Button(activity);
		b2.setBackgroundResource(buttonIds.get("close"));
		
		b2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
				dialogPost.dismiss();
				
			}
			
		});
		
		
		TableRow row = new TableRow(activity);
		
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
		
		row.addView(b1);
		row.addView(b2);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		table.addView(row);
		
		
		panel2.addView(table);
		
		panel.addView(lbMessage);
		panel.addView(edtMessage);
		
		
		panel.addView(panel2);
		
		panel.setBackgroundResource(buttonIds.get("back"));
		
		
		return panel;
	}
	
	
	/**
	 * Fetches game data and then rejoins on a worker thread; both calls must report "success"
	 * before getGameDataDone(bListen) runs on the UI thread.
	 */
	public static void getGameData(final Activity activity,final boolean bListen)
	{
		// With bListen the host is first told it is offline with retry, so a reconnect shows that
		// state while the fetch runs.
		if ( bListen )
			gameInterface.updateConnectionStatus(false,true);
		
		final TiddaNG tNG = new TiddaNG();
		Thread runMethod = new Thread() {
			public void run() {
				
				tNG.getGameData(appName,gameid);
				if ( tNG.status.compareToIgnoreCase("success") == 0)
				{
					tNG.joinNG(gameid, pid, userid);
					if ( tNG.status.compareToIgnoreCase("success") == 0)
					{
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								gameInterface.getGameDataDone(bListen);
							}
		
						});
						
					}
					else
					{
						// A join error of "maxplayer" goes to maximumPlayerReached and any other
						// error to offline without retry; these failure callbacks run on the
						// worker thread, unlike the success callback.
						if ( tNG.error.compareToIgnoreCase("maxplayer")==0)
							gameInterface.maximumPlayerReached();
						else
							gameInterface.updateConnectionStatus(false,false);
					}
				}
				else
				{
					gameInterface.updateConnectionStatus(false,false);
				}
																
			}
		};
		runMethod.start();
	}
	
	/**
	 * Player bounds that the New Game dialog passes to createGame as strings.
	 */
	int min = 2;
	int max=4;
	
	/**
	 * Builds the in-game options dialog; every button clears the red message line first, and the
	 * moderator-only actions write their refusal there.
	 */
	public static void showGameMenu(final Activity activity)
	{
		final Dialog dlg = new Dialog(activity);
		dlg.setCancelable(true);
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(buttonIds.get("back"));
		
		LinearLayout panelStatus = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
		panelStatus.layout(5,10,5,10);
		panelStatus.setGravity(Gravity.CENTER);
		
		final TextView tvMsg = new TextView(activity);
		tvMsg.setText("");
		tvMsg.setTextColor(Color.RED);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvMsg);
		tvMsg.setTextSize(18);
		panelStatus.addView(tvMsg);
		
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		panel1.setOrientation(LinearLayout.VERTICAL);
		panel1.setGravity(Gravity.CENTER);
		
		Button btRefresh = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btRefresh);
		btRefresh.setBackgroundResource(buttonIds.get("refreshbig"));
		btRefresh.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tvMsg.setText("");
				// Refresh fetches without the offline-with-retry notice, while Reconnect passes
				// true to show it; both close the dialog at once, before the result arrives.
				getGameData(activity,false);
				dlg.dismiss();
			}
			
		});
		
		Button btConnect = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btConnect);
		btConnect.setBackgroundResource(buttonIds.get("reconnect"));
		btConnect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tvMsg.setText("");
				getGameData(activity,true);
				dlg.dismiss();
			}
			
		});
		 
		Button btQuitGame = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btQuitGame);
		btQuitGame.setBackgroundResource(buttonIds.get("quitgame"));
		btQuitGame.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tvMsg.setText("");
				// When the host refuses the unjoin, the dialog stays open with the explanation; it
				// closes only when unjoinGame returns true.
				if ( gameInterface.unjoinGame() == false )
				{
					tvMsg.setText("You can unjoin after finishing this game");
				}
				else{
					dlg.dismiss();
				}
			}
			
		});
		 
		Button btunjoinPlayer = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btunjoinPlayer);
		btunjoinPlayer.setBackgroundResource(buttonIds.get("unjoinplayer"));
		btunjoinPlayer.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tvMsg.setText("");
				
				// Only the player whose pid matches the moderator entry, compared without case,
				// gets the unjoin screen; with no gamedata or no players the tap does nothing.
				if (gamedata != null && gamedata.listPlayers.size() > 0) {
					
					basePlayerInfo pinf = gamedata.listPlayers.get(moderator);
					if ( pinf.pid.compareToIgnoreCase(pid)==0 ){
						dlg.dismiss();
						showunjoinUI(activity);
					}
					else
					{
						tvMsg.setText("Only moderator "+pinf.name+" can unjoin a player");
					}
				}
				
			}
			
		});
		 
		Button btFreeTable = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btFreeTable);
		btFreeTable.setBackgroundResource(buttonIds.get("freetable"));
		btFreeTable.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				tvMsg.setText("");
				
				if (gamedata != null && gamedata.listPlayers.size() > 0) {
					
					basePlayerInfo pinf = gamedata.listPlayers.get(moderator);
					if ( pinf.pid.compareToIgnoreCase(pid)==0 ){
						// Frees the table and then broadcasts with bClear true, which sends an
						// empty string instead of encoded game data.
						gameInterface.freeTable();
						sendData(true);
						dlg.dismiss();
					}
					else
					{
						tvMsg.setText("Only moderator '"+pinf.name+ "' can free table");
					}
				}
				
				
			}
			
		});
		 
		Button btClose = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
		btClose.setBackgroundResource(buttonIds.get("closebig"));
		btClose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tvMsg.setText("");
				dlg.dismiss();
			}
			
		});
		 
		
		ScrollView scrView = new ScrollView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
		
		LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
		p11.setMargins(0,0,0,50);
		
		LinearLayout.LayoutParams p12 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
		p12.setMargins(0, -50, 0, 0);
		scrView.addView(panel1);
		
		
		panel1.addView(btRefresh);
		panel1.addView(btConnect);
		
		panel1.addView(btQuitGame);
		panel1.addView(btunjoinPlayer);
		
		panel1.addView(btFreeTable);
		
		panel1.addView(btClose);		
		
		panel.addView(panelStatus);
		panel.addView(scrView);
		
		dlg.setContentView(panel);
		dlg.setTitle("Game Options");
		dlg.show();
	}
	
	
	/**
	 * Broadcasts without checking whether the player has joined; the encoding happens on the
	 * worker thread. The count sent is seated plus waiting players, so 3 seated and 1 waiting send
	 * 4. Nothing is sent when gamedata is null, and the returned status has no effect.
	 */
	public static void sendDataAnyWay(final boolean bClear){
		
		final TiddaNG ng = new TiddaNG();
		Thread runMethod = new Thread() {
			public void run() {
				
				String strText="";
				if ( bClear == false )
					strText = gameInterface.encodeGameData();
				if ( gamedata != null )
				{
					int np = gamedata.listPlayers.size() + gamedata.listWaiting.size();
					ng.Broadcast(gameid,pid,strText,np);
						
					if ( ng.status.compareToIgnoreCase("success") ==0 ){
																
					}
				}
								
			}
		};
		runMethod.start();
		
	}
	
	/**
	 * Sends only while the host reports the player as joined; otherwise the call does nothing.
	 */
	public static void sendData(final boolean bClear)
	{
		if ( gameInterface.isPlayerJoined() == false)
			return;
		sendDataAnyWay(bClear);
	}
	
	
	
	/**
	 * Reads gamedata.listPlayers directly, so gamedata must be set; it is opened only after the
	 * moderator check in showGameMenu.
	 */
	public static void showunjoinUI(final Activity activity)
	{
		
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(buttonIds.get("back"));
		
		LinearLayout panelStatus = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
		panelStatus.layout(5,10,5,10);
		panelStatus.setGravity(Gravity.CENTER);
		
		TextView tvStatus = new TextView(activity);
		tvStatus.setText("Select player you want to unjoin ( this action should be performed when a player is not responding )");
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
		tvStatus.setTextSize(15);
		panelStatus.addView(tvStatus);
		
		
		
		
		final RadioGroup grp = new RadioGroup(activity);
		grp.setOrientation(LinearLayout.VERTICAL);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
		
		for ( int i=0 ; i < gamedata.listPlayers.size() ; i++){
			basePlayerInfo pinf = gamedata.listPlayers.get(i);
			
			RadioButton bt = new RadioButton(activity);
			
			
			bt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
				}
				
			});
			
			bt.setText(pinf.name);
			bt.setTag(pinf.pid);
			grp.addView(bt);
			
		}
		
		
		final Dialog dlg = new Dialog(activity);
		LinearLayout panel1 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
		
		
		
		Button btOK = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btOK);
		btOK.setBackgroundResource(buttonIds.get("quitgame"));
		btOK.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				int nid = grp.getCheckedRadioButtonId();
				RadioButton checkedButt = (RadioButton) dlg.findViewById(nid);
				if ( checkedButt != null ){
					// The local pid shadows the static one and holds the chosen player's pid.
					final String pid = checkedButt.getTag().toString();
					
					for ( int i=0 ; i < gamedata.listPlayers.size() ; i++){
						basePlayerInfo pinf = gamedata.listPlayers.get(i);
						if ( pid.compareToIgnoreCase(pinf.pid) == 0 )
						{
							// The first matching entry is reported to the host, removed from the
							// local list and the change broadcast; the break stops the loop right
							// after the removal.
							gameInterface.unjoinAPlayer(pid);
							gamedata.listPlayers.remove(pinf);
							sendData(false);
							break;
						}
					}
					
					dlg.dismiss();
				}
				
			}
			
		});
		
		Button btCancel = new Button(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
		btCancel.setBackgroundResource(buttonIds.get("closebig"));
		
		btCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
			
		});
		
		ScrollView scrView = new ScrollView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
		
		LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
		p11.setMargins(0,0,0,50);
		
		LinearLayout.LayoutParams p12 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
		p12.setMargins(0, -50, 0, 0);
		
		
		
		scrView.addView(grp);
		panel1.addView(btOK);
		panel1.addView(btCancel);
		
		panel.addView(panelStatus);
		panel.addView(scrView);
		panel.addView(panel1);
		
		dlg.setContentView(panel);
		dlg.setTitle("Unjoin a Player");
		dlg.show();
		
	}
	
	
	/**
	 * Starts a polling thread for gameid1 after stopping any earlier session, so normally only the
	 * newest loop keeps calling waitForData.
	 */
	public static void StartListen(final Activity activity,final String gameid1){
		
		
		
		// The old loop sees the cleared flag only after its current waitForData call returns.
		if (gameWait != null ) gameWait.bWait = false;
						
		// The session is kept in a local as well as the static field, so the loop can tell later
		// whether it has been replaced.
		final TiddaNG wait = gameWait = new TiddaNG();
		// Polls the server for game data while the player stays joined
		Thread th = new Thread(new Runnable(){
			
			@Override
			public void run() {
				// Polls until the player leaves or another StartListen call clears bWait on this
				// session; the loop keeps its own session, so a newer one does not keep it going.
				while (gameInterface.isPlayerJoined()  && wait.bWait)
				{
					wait.sleepTime = sleepTime;
					// The static pid is read on every pass, so it changes with the player's
					// current id.
					wait.waitForData(gameid1,pid);					
					// A newer StartListen has taken over and reports the connection from now on.
					if ( gameWait != null && gameWait != wait )
						break;
					
					// When gameWait is null, the game has been quit or this session's flag is
					// cleared (for example by UnJoinGame), the loop reports offline without retry
					// and ends.
					if ( gameWait == null || gameInterface.isGameQuit() == true || wait.bWait==false){
						gameInterface.updateConnectionStatus(false, false);
						break;
					}
					
					// On success, a true messageReceived refreshes the host on the UI thread and
					// the loop polls again; false reports offline without retry and ends the loop.
					if ( wait.status.compareTo("success")==0){
						if (dataInterface.messageReceived()) {
							activity.runOnUiThread(new Runnable(){
								public void run(){
								gameInterface.getGameDataDone(false);									
								}
							});
							
						}
						else
						{
							gameInterface.updateConnectionStatus(false,false);
							break;
						}
					}
					else
					{
						// A "plerror" while joined, or any failure after the player has left,
						// reports offline with retry and ends the loop; any other error while
						// still joined polls again, so an error such as "timeout" keeps the loop
						// running.
						if ( wait.error.compareTo("plerror")==0 && gameInterface.isPlayerJoined() == true)
						{
							gameInterface.updateConnectionStatus(false, true);
						}
						else if ( gameInterface.isPlayerJoined())
						{
							continue;
						}
						else
						{
							gameInterface.updateConnectionStatus(false, true);
						}
						break;
					}
				}
				
			}
			
		});
		th.start();
		
		
	}
	
	/**
	 * Shown only while the game is not paused; Close just lets the dialog dismiss itself, and
	 * Re-Connect runs getGameData with the offline-with-retry notice.
	 */
	public static void showDisconnectMessageBox(final Activity activity, String msg, String title, String pid1){
		if ( gameInterface.isGamePaused() == false )
		{
			new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton("Close", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}})
            .setPositiveButton("Re-Connect", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					getGameData(activity,true);
				}})
            .show();
		}
		
	}
	
	
	/**
	 * Starts only while the host reports the player as joined, and it unjoins gamedata.gameid, not
	 * the static gameid.
	 */
	public static void UnJoinGame()
	{
		final TiddaNG ng = new TiddaNG();
		Thread runMethod = new Thread() {
			public void run() {
				
				if ( gamedata != null )
				{
					ng.unjoinNG(gamedata.gameid, pid);
					// A successful unjoin clears the polling flag, so the listen loop ends after
					// its current wait and reports offline without retry.
					if ( ng.status.compareToIgnoreCase("success") == 0 ){
						if ( gameWait != null )
							gameWait.bWait = false;
					}
				}
								
			}
		};
		if (gameInterface.isPlayerJoined())
			runMethod.start();
	}

}
