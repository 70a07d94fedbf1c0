/*
 * Takes a player from the app's start screen to a game table and then supports that table while
 * the game runs. onCreate reads the stored user id and pid and shows either a login button or a
 * main menu. Table lists are fetched by NGService on worker threads, and the results come back to
 * the UI through a Handler and runOnUiThread. Joining a table saves its id and name and hands
 * control to the game through the static IGames callback. Static helpers let the game fetch,
 * broadcast and poll game data, open chat and option dialogs, and leave the table, so most state
 * is static and shared by the activity, the helpers and their threads.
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
import android.view.ViewGroup;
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
 * Implements ILoginUpdate so LoginForm can report a login result back to this activity; onCreate
 * registers the instance as LoginForm.loginUpdate.
 */
public class NGamesActivity1 extends Activity implements
		ILoginUpdate {
	
	/**
	 * Callbacks into the running game. Screens and static helpers call it directly, so it must be
	 * assigned before the activity starts or any helper is called.
	 */
	public static IGames gameInterface=null;
	/**
	 * Only StartListen uses it: after each successful wait, messageReceived decides whether
	 * polling continues or the connection is reported as lost.
	 */
	public static INGames dataInterface=null;
	/**
	 * Loaded in onCreate and after a login through the toolbar button. It is shown in the room
	 * list, put in front of chat messages and sent with every join.
	 */
	static String userid="";
	/**
	 * Copied into usageDB.dbPath in onCreate before any stored value is read.
	 */
	public static String dbPath="";
	public static String gameName="";
	/**
	 * Passed to getRoomGames in showGames and to getGameData. setAppName changes it together with
	 * NGService.app.
	 */
	public static String appName="teen";
	/**
	 * Id of the current table. onCreate clears it, showMenuUI reloads the stored "gameid", and
	 * picking a room in showRooms overwrites it. getGameData and sendDataAnyWay send it to the
	 * service.
	 */
	public static String gameid="";
	/**
	 * The logged-in player's id. An empty string means no login, and showFirstScreen then shows
	 * the login screen.
	 */
	public static String pid="";
	/**
	 * Set by tapping an entry in the table or player lists. showPlayers also passes it to
	 * playerSelected.
	 */
	public static String pidTo="";
	/**
	 * Default body text placed in the invite form's message box.
	 */
	public static String messageText="";
	/**
	 * Subject passed to sendemailmsg when an invite is sent.
	 */
	public static String strSubject="";
	/**
	 * Shared state of the current game; null means no game is loaded. The chat Send button, the
	 * moderator buttons and sendDataAnyWay skip their work while it is null, and showunjoinUI
	 * needs it set.
	 */
	public static gameBaseData gamedata; 
	/**
	 * Index into gamedata.listPlayers of the moderator. The unjoin-player and free-table buttons
	 * compare that entry's pid with our own pid.
	 */
	public static int moderator=0; 
	/**
	 * One slot shared by the invite and chat dialogs. Opening either one overwrites it, so the
	 * Send and Close buttons always act on the dialog opened most recently.
	 */
	static Dialog dialogPost=null;
	/**
	 * NGService of the listening thread that is currently active. StartListen swaps it and
	 * UnJoinGame clears its bWait, and an older loop stops once this no longer points at its own
	 * instance.
	 */
	public static NGService gameWait=null;
	/**
	 * Copied into each NGService before every waitForData call, so a change takes effect on the
	 * next poll.
	 */
	public static int sleepTime=400;
	/**
	 * Maps names such as "back", "close" or "send" to drawable resource ids. It must be filled
	 * before any screen is built, because a missing key returns null and unboxing that into
	 * setBackgroundResource throws NullPointerException.
	 */
	public static Hashtable<String, Integer> buttonIds=null;
	
	/**
	 * Callbacks the game implements. Several are called straight from worker threads
	 * (updateConnectionStatus and maximumPlayerReached in getGameData and StartListen,
	 * getGameDataJson in sendDataAnyWay), so any of these that touch views need to switch to the
	 * UI thread themselves.
	 */
	public interface IGames
	{
		/**
		 * When true, showDisconnectMessageBox shows nothing.
		 */
		boolean isGamePaused();
		/**
		 * Checked after each wait in StartListen; true ends the polling loop.
		 */
		boolean isGameQuit();
		void play(String str);
		void gameSelected(String gid);
		/**
		 * Called with a table id and a player id on resume, after a successful join, and from the
		 * player list.
		 */
		void playerSelected(String gid,String pid);
		/**
		 * Called by the moderator's Free Table action just before an empty state is broadcast.
		 */
		boolean freeTable();
		/**
		 * Gates sendData, UnJoinGame and every pass of the polling loop.
		 */
		boolean isPlayerJoined();
		/**
		 * A false result keeps the options dialog open and shows a message.
		 */
		boolean unjoinGame();
		String encodeGameData();
		/**
		 * Serialized with toString and broadcast by sendDataAnyWay unless the broadcast is a
		 * clear.
		 */
		JSONObject getGameDataJson();
		
		boolean unjoinAPlayer(String pid);
		/**
		 * Every call in this class passes false for bConnected. The second flag says whether an
		 * error message should be shown.
		 */
		void updateConnectionStatus(Boolean bConnected,boolean bShowErrorMessage);
		/**
		 * Runs on the UI thread after a fetch and join succeed (with the caller's bListen) and
		 * after each message received by the polling loop (with false).
		 */
		void getGameDataDone(boolean bListen);
		/**
		 * Called when a join fails with the error "maxplayer".
		 */
		void maximumPlayerReached();
	}
	/**
	 * The window feature is requested and the flags are set before showFirstScreen adds content,
	 * because a feature request made after content exists throws. The stored database path is
	 * installed before the first getValue call.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    // Cleared so that no stale table id is used before showMenuUI reloads the stored one.
	    gameid="";
	    LoginForm.loginUpdate=this;
	    usageDB.dbPath=dbPath;
	    userid=usageDB.getValue("userid", "");
	    pid=usageDB.getValue("pid", "");
	    
	    // nVal becomes 0 only when both values are empty, but showFirstScreen shows the login
	    // screen when either one is empty. For example, pid "" with userid "u7" gives nVal 1 yet
	    // still shows the login screen.
	    if(pid.compareTo("")==0 && userid.compareTo("")==0)
	    	nVal=0;
	    else
	    	nVal=1;
	    showFirstScreen();	    
	}
	
	/**
	 * Both pid and userid have to be non-empty for the menu to appear; otherwise a login button is
	 * shown.
	 */
	void showFirstScreen()
	{
		if(pid.compareToIgnoreCase("")==0 || userid.compareToIgnoreCase("")==0)
			showLoginUI(this);
		else
			showMenuUI(this);
	}
	/**
	 * Builds the main menu as a vertical, centered column. The resume label and button appear only
	 * when a table id is stored. The 150-pixel top margin goes on whichever element comes first,
	 * the label or New Game, so the column starts at the same height either way.
	 */
	void showMenuUI(final Activity activity){
		gameid=usageDB.getValue("gameid", "");
		LinearLayout panel=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
	    panel.setBackgroundResource(buttonIds.get("onlinemain"));
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		boolean bTopMargin=false;
		if(gameid.compareToIgnoreCase("")!=0){
			TextView tvGame=new TextView(this);
	        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvGame);
	        String strGame=usageDB.getValue("gname", "");
	        tvGame.setText("Last game played: "+strGame);
	        tvGame.setGravity(Gravity.CENTER_HORIZONTAL);
	        bTopMargin=true;
	        // The cast only succeeds if the params set by the previous call are
	        // LinearLayout.LayoutParams.
	        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) tvGame.getLayoutParams();
	        p1.topMargin=150;
	        p1.bottomMargin=10;
	        Button btResume=new Button(activity);
	        btResume.setBackgroundResource(buttonIds.get("resume"));
	        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btResume);
	        btResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Resumes the stored table with the current pid and then finishes, leaving the
                    // game in charge.
                    gameInterface.playerSelected(gameid, pid);
                    finish();
                }});

	        panel.addView(tvGame);
	        panel.addView(btResume);
		}
        // New Game first swaps the content for a loading panel with a close button, then calls
        // showGames. That panel stays underneath the table dialog that showGames opens later.
        Button btSelect=new Button(activity);
        btSelect.setBackgroundResource(buttonIds.get("newgame"));
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btSelect);
		if(bTopMargin==false)
		{
	        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) btSelect.getLayoutParams();
	        p1.topMargin=150;				
		}
        btSelect.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 LinearLayout panel=new LinearLayout(activity);
            	 LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
                 panel.setBackgroundResource(buttonIds.get("back"));
            	 panel.setOrientation(LinearLayout.VERTICAL);
                 panel.setGravity(Gravity.CENTER);
                 TextView tvStatus=new TextView(activity);
                 tvStatus.setText("Loading games data...");
                 tvStatus.layout(0, 0, 0, 25);
                 LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
                 
                 Button btClose=new Button(activity);
                 LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
                 btClose.setBackgroundResource(buttonIds.get("closebig"));
                 btClose.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View arg0) {
                    	 finish();
                     }
                 });
                 panel.addView(tvStatus);
                 panel.addView(btClose);
                		 
                 setContentView(panel);  
                 
	            NGamesActivity1.this.showGames(activity);
	        }
	    });
        panel.addView(btSelect);
        // Set to GONE, so it takes no space in the column. Its handler would open the login form.
        Button btFindSeat=new Button(activity);
        btFindSeat.setBackgroundResource(buttonIds.get("findtable"));
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btFindSeat);
        btFindSeat.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 LoginForm.showLoginForm(activity);
	        }
	    });
        btFindSeat.setVisibility(View.GONE);
        panel.addView(btFindSeat);
        
        // Opens the invite-by-email dialog over the menu.
        Button btInvite=new Button(activity);
        btInvite.setBackgroundResource(buttonIds.get("invite"));
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btInvite);
        btInvite.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 showInviteDialog(activity);
	        }
	    });
        panel.addView(btInvite);
        
        Button btClose=new Button(activity);
        btClose.setBackgroundResource(buttonIds.get("closebig"));
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               finish();
            }
        });
        panel.addView(btClose);        
        setContentView(panel);
	}
	/**
	 * 1 when a login is on record and 0 otherwise. It is written in onCreate and by the login and
	 * logout handlers in showRooms.
	 */
	int nVal=0;
	/**
	 * Shows a single login button. LoginForm reports the result through LoginForm.loginUpdate,
	 * which onCreate set to this activity, so a valid login ends up in updateUserPassword and then
	 * showGames.
	 */
	void showLoginUI(final Activity activity){
		LinearLayout panel=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
	    panel.setBackgroundResource(buttonIds.get("onlinemain"));
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);

        Button btLogin=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btLogin);
        btLogin.setBackgroundResource(buttonIds.get("loginbig"));
        btLogin.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 LoginForm.showLoginForm(activity);
	        }
	    });
        panel.addView(btLogin);        
        setContentView(panel);		
	}
	
	int fontSize=20;
	int min=2;
	int max=4;
	/**
	 * Fetches the table list for appName on a worker thread and then opens the showRoomGames
	 * dialog. The Handler is created without a Looper argument, so it binds to the calling
	 * thread's looper; every caller here runs on the UI thread.
	 */
	void showGames(final Activity activity){
	    // Final so the worker can fill it and the handler can later read listRoomGames from the
	    // same object.
	    final NGService game1=new NGService();
	    
        final ProgressDialog dialog = ProgressDialog.show(activity, "", 
                "Loading...", true);
        // Back closes the spinner, but the worker keeps running and the table dialog still opens
        // when it finishes.
        dialog.setCancelable(true);
        
        final Handler handler = new Handler(){
			@Override
	        public void handleMessage(Message msg) {
				super.handleMessage(msg);
				activity.runOnUiThread(new Runnable() {
		    	      public void run() {
		    	          dialog.dismiss();
		    	          showRoomGames(activity,game1.listRoomGames);
		    	      }
		    	  });
	        }
	    };

	    Thread runMethod = new Thread() {
	        public void run() {
	        	game1.getRoomGames(appName);
	            // Sent only after getRoomGames returns, so the handler sees the finished list.
	            handler.sendEmptyMessage(0);
	        }
	    };
	    runMethod.start();	    
	    
	}
	
	/**
	 * Full-screen room list. Each radio button is tagged with the room's rid and labelled "name
	 * (tables)", so a room "Lobby" with 3 tables reads "Lobby (3)". The Table button loads the
	 * games of the checked room.
	 */
	void showRooms(final Activity activity,List<NGService.room> games){
        LinearLayout panel=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(buttonIds.get("back"));
        LinearLayout panelStatus=new LinearLayout(activity);
        panelStatus.setOrientation(LinearLayout.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
        panelStatus.layout(5, 10, 5, 3);
        panelStatus.setGravity(Gravity.CENTER);
        
        final TextView tvStatus=new TextView(activity);
        tvStatus.setText("Logged in as "+userid);
        tvStatus.setHeight(45);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
        tvStatus.setTextSize(20);
        tvStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        
        TextView tvStatus1=new TextView(activity);
        tvStatus1.setText("Select a Room and Tap table to see game tables");
        tvStatus1.setHeight(55);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus1);
        tvStatus1.setTextSize(16);
        tvStatus1.setGravity(Gravity.CENTER_HORIZONTAL);
        
        panelStatus.addView(tvStatus);
        panelStatus.addView(tvStatus1);
        
        final RadioGroup grp=new RadioGroup(activity);
        grp.setOrientation(RadioGroup.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
	    for(int i=0;i<games.size();i++)                           
	    {
	    	NGService.room pl=games.get(i);
	    	RadioButton bt=new RadioButton(activity);
	    	bt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Tapping a room writes its rid into the static gameid, not into a local
	                // variable.
	                gameid=v.getTag().toString();
	            }});
	    	
	        bt.setText(pl.name +" ("+pl.tables+")");
	        bt.setTag(pl.rid);
	        grp.addView(bt);
	    }
	    LinearLayout panel2=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
        // One button toggles between login and logout; its image depends on whether pid is empty.
        final Button btLogin=new Button(activity);
        if(pid.compareTo("")!=0)
            btLogin.setBackgroundResource(buttonIds.get("logout"));
        else
            btLogin.setBackgroundResource(buttonIds.get("login"));
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btLogin);
        btLogin.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 // Logout clears the stored userid, password and pid plus the in-memory pid, then
                 // switches the button back to its login image.
                 if(pid.compareTo("")!=0)
                 {
                      usageDB.updateValue("userid", "");
                      usageDB.updateValue("password", "");
                      usageDB.updateValue("pid","");
                      pid="";
                      tvStatus.setText("Not logged in");
                      btLogin.setBackgroundResource(buttonIds.get("login"));
                      nVal=0;
                 }
                 else
                 {
                     // Replaces the registered listener with this local one, so a login here
                     // updates this button instead of running the activity's updateUserPassword,
                     // which would reload the list. The activity stays unregistered after this.
                     LoginForm.loginUpdate=new ILoginUpdate() {
                         
                         @Override
                         public void updateUserPassword(boolean bValid,String pid) {
                             if(bValid){
                                 btLogin.setBackgroundResource(buttonIds.get("logout"));
                                 userid=usageDB.getValue("userid", "");
                                 // Qualified because the callback's own pid parameter hides the
                                 // static field. The value is read from storage, not from that
                                 // parameter.
                                 NGamesActivity1.pid=usageDB.getValue("pid", "");
                                 if(NGamesActivity1.pid.compareTo("")!=0){
                                     nVal=1;
                                    }
                                 else{
                                     nVal=0;
                                    }
                             }
                         }
                     };
                     LoginForm.showLoginForm(activity);
                 }

            }
        });
        
        Button btRefresh=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btRefresh);
        btRefresh.setBackgroundResource(buttonIds.get("refresh"));
        btRefresh.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 // Refresh rebuilds the list through showGames, which opens the table dialog
                 // again.
                 showGames(activity);
             }});
        
        Button btCreate=new Button(activity);
        btCreate.setText("New Game");
        btCreate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 LinearLayout panel=new LinearLayout(activity);
                 LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
                 panel.setOrientation(LinearLayout.VERTICAL);
                 EditText edt=new EditText(activity);
                 LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(edt);

                 LinearLayout panel1=new LinearLayout(activity);
                 LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
                 final Dialog dlg=new Dialog(activity);
                 Button btOK=new Button(activity);
                 btOK.setText("OK");
                 btOK.setWidth(100);
                 btOK.setHeight(50);
                 btOK.setOnClickListener(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View arg0) {
                         final NGService game1=new NGService();
                         
                         final ProgressDialog dialog = ProgressDialog.show(activity, "", 
                                  "Progress...", true);
                          dialog.setCancelable(true);
                          
                          final Handler handler = new Handler(){
              	             @Override
              	             public void handleMessage(Message msg) {
              	                 super.handleMessage(msg);
              	                 activity.runOnUiThread(new Runnable() {
              	                    public void run() {
              	                        dialog.dismiss();
              	                        dlg.dismiss();
              	                        showGames(NGamesActivity1.this);
                                     }
                                  });
              	             }
              	         };

              	         // This worker only posts the message, so pressing OK closes the spinner
              	         // and both dialogs and reloads the list almost at once.
              	         Thread runMethod = new Thread() {
              	             public void run() {
              	                 handler.sendEmptyMessage(0);
              	             }
              	         };
              	         runMethod.start();      
                     }
                 });
                 Button btCancel=new Button(activity);
                 LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
                 btCancel.setBackgroundResource(buttonIds.get("close"));
                 
                 btCancel.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View arg0) {
                        dlg.dismiss();
                     }
                 });
                 
                 panel1.addView(btOK);
                 panel1.addView(btCancel);
                 panel.addView(edt);
                 panel.addView(panel1);
                 dlg.setTitle("Create New Game");
                 dlg.setContentView(panel);
                 dlg.show();
                 
             }});
        
        panel2.addView(btLogin);
        panel2.addView(btRefresh);
        final LinearLayout panel1=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
        Button btOK=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btOK);
        btOK.setBackgroundResource(buttonIds.get("table"));
        // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById(-1) returns
        // null, and the tap does nothing. The lookup goes through the activity because this panel
        // becomes its content view at the end of the method.
        btOK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 int nid=grp.getCheckedRadioButtonId();
            	 RadioButton checkedButt=(RadioButton)findViewById(nid);
            	 if(checkedButt!=null)
            	 {
            		// This local gameid hides the static field. It holds the checked room's rid
            		// and is passed to getRoomGames.
            		final String gameid=checkedButt.getTag().toString();  
	            	 final NGService game1=new NGService();
	            	 
	 		        final ProgressDialog dialog = ProgressDialog.show(activity, "", 
	 		                 "Loading...", true);
	 		         dialog.setCancelable(true);
	 		         
	 		         final Handler handler = new Handler(){
	 		             @Override
	 		             public void handleMessage(Message msg) {
	 		                 super.handleMessage(msg);
	 		                 activity.runOnUiThread(new Runnable() {
	 		                     public void run() {
	 		                         dialog.dismiss();
	 		                         // The table dialog opens only when status equals "success",
	 		                         // ignoring case; on any other status the spinner just closes.
	 		                         if(game1.status.compareToIgnoreCase("success")==0)
	 		                             showRoomGames(activity,game1.listRoomGames);
	 		                      }
	 		                  });
	 		             }
	 		         };

	 		         Thread runMethod = new Thread() {
	 		             public void run() {
	 		            	game1.getRoomGames(gameid);
	 		                 handler.sendEmptyMessage(0);
	 		            }
	 		          };
	 		          runMethod.start();
            	 }
	        }
	    });
        Button btCancel=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
        btCancel.setBackgroundResource(buttonIds.get("close"));
        btCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                finish();
             }
        });
        
        // A 50-pixel bottom margin on the scroll view, plus a -50 top margin on the button bar,
        // pulls the bar up into that space. This keeps the bar visible under a list that fills the
        // screen. The same pattern appears in the other list screens.
        ScrollView scrView=new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
        p1.setMargins(0, 0, 0, 50);
        
        p1 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
        p1.setMargins(0, -50, 0, 0);

        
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
	 * Dialog listing tables, each tagged with its gid. Join sends the join on a worker thread. On
	 * success it saves the table id and name, calls playerSelected and finishes the activity.
	 */
	void showRoomGames(final Activity activity,List<NGService.roomGames> players){
        LinearLayout panel=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(buttonIds.get("back"));
        
        final RadioGroup grp=new RadioGroup(activity);
        grp.setOrientation(RadioGroup.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
	    for(int i=0;i<players.size();i++)                           
	    {
	    	NGService.roomGames pl=players.get(i);
	    	RadioButton bt=new RadioButton(activity);
	    	bt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pidTo=v.getTag().toString();
	            }});
	    	// For a table "T1" with 2 players and lastActivity "x", the label reads "T1 (2)
	    	// Last played: x". The last-played part is left out when lastActivity is empty.
	    	String strText= " ("+pl.players +")"; 
	    	if(pl.lastActivity.compareTo("")!=0)
	    		strText+= "    Last played: "+pl.lastActivity;
	    	
	    	bt.setText(pl.name + strText);
	        bt.setTag(pl.gid);
	        grp.addView(bt);
	    }
        final Dialog dlg=new Dialog(activity);
	    dlg.setTitle("Select a Table");

	    
	    LinearLayout panel1=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
        Button btOK=new Button(activity);
        btOK.setText("Show Players");
        btOK.setWidth(100);
        btOK.setHeight(50);
        btOK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
             }
        });
        Button btInvite=new Button(activity);
        btInvite.setText("Invite");
        btInvite.setWidth(100);
        btInvite.setHeight(50);
        btInvite.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
             }
        });
        
        Button btPlay=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btPlay);
        btPlay.setBackgroundResource(buttonIds.get("join"));
        btPlay.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 int nid=grp.getCheckedRadioButtonId();
                 // The lookup goes through dlg because the radio buttons live in the dialog's
                 // window, not in the activity's content.
                 RadioButton checkedButt=(RadioButton)dlg.findViewById(nid);
                 if(checkedButt!=null)
                 {
                     final String gid=checkedButt.getTag().toString();  
                     // This local gameName hides the static field. It holds the full label, player
                     // count included.
                     final String gameName=checkedButt.getText().toString();
                     final NGService game1=new NGService();
	            	 
	 		        final ProgressDialog dialog = ProgressDialog.show(activity, "", 
	 		                 "Progress...", true);
	 		         dialog.setCancelable(true);
	 		         
	 		         final Handler handler = new Handler(){
	 		             @Override
	 		             public void handleMessage(Message msg) {
	 		                 super.handleMessage(msg);
	 		                 activity.runOnUiThread(new Runnable() {
	 		                     public void run() {
	 		                         dialog.dismiss();
	 		                         if(game1.status.compareToIgnoreCase("success")==0)
	 		                         {
	 		                             usageDB.updateValue("gameid", gid);
	 		                             // Every label built above contains " (", so nPos is at
	 		                             // least 0. "T1 (2)" is stored as "T1 " with its trailing
	 		                             // space. A name that itself contains "(" is cut at its
	 		                             // first "(".
	 		                             int nPos=gameName.indexOf("(");
		 		                         String strTemp=gameName.substring(0, nPos);
	 		                             usageDB.updateValue("gname", strTemp);
	 		                             // Uses the static pid, while the join itself was sent
	 		                             // with the same pid and userid.
	 		                             gameInterface.playerSelected(gid,pid);
	 		                             finish();
	 		                         }
	 		                      }
	 		                  });
	 		             }
	 		         };
	 		          Thread runMethod = new Thread() {
	 		             public void run() {
	 		            	game1.join(gid,NGamesActivity1.pid,userid);//get players and join
	 		                handler.sendEmptyMessage(0);
	 		            }
	 		          };
	 		          runMethod.start();
                 }
             }
        });
        Button btCancel=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
        btCancel.setBackgroundResource(buttonIds.get("close"));
        btCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 dlg.dismiss();
             }
        });
        // Opens the same invite dialog from inside the table dialog.
        Button btInvite1=new Button(activity);
        btInvite1.setWidth(70);
        
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btInvite1);
        btInvite1.setBackgroundResource(buttonIds.get("invitesmall"));
        btInvite1.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 showInviteDialog(activity);
             }
        });
        
        ScrollView scrView=new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
        p1.setMargins(0, 0, 0, 50);
        
        p1 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
        p1.setMargins(0, -50, 0, 0);

        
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
	 * Dialog listing players, each tagged with its pid. The Close button also confirms: if a
	 * player is checked, it stores their pid in pidTo and calls playerSelected with the current
	 * gameid before closing.
	 */
	void showPlayers(Activity activity,List<TiddaNG.player> players){
        LinearLayout panel=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(buttonIds.get("back"));
        
        final RadioGroup grp=new RadioGroup(activity);
        grp.setOrientation(RadioGroup.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
	    for(int i=0;i<players.size();i++)                           
	    {
	    	TiddaNG.player pl=players.get(i);
	    	RadioButton bt=new RadioButton(activity);
	    	bt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                pidTo=v.getTag().toString();
	            }});
	        bt.setText(pl.name);
	        bt.setTag(pl.pid);
	        grp.addView(bt);
	    }
        panel.addView(grp);
	    LinearLayout panel1=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
        Button btOK=new Button(activity);
        btOK.setText("Show Players");
        btOK.setWidth(100);
        btOK.setHeight(50);
        btOK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
             }
        });
        Button btInvite=new Button(activity);
        btInvite.setText("Invite");
        btInvite.setWidth(100);
        btInvite.setHeight(50);
        btInvite.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
             }
        });
        final Dialog dlg=new Dialog(activity);
        dlg.setTitle("Game Players");
        Button btCancel=new Button(activity);
        btCancel.setText("Close");
        btCancel.setWidth(100);
        btCancel.setHeight(50);
        btCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 int btid=grp.getCheckedRadioButtonId();
                 RadioButton bt=(RadioButton)dlg.findViewById(btid);
                 if(bt!=null)
                 {
                     pidTo=bt.getTag().toString();
                     gameInterface.playerSelected(gameid, pidTo);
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
	 * LoginForm calls this with the result. On a valid login it stores the given pid and loads the
	 * table list; an invalid login leaves the login screen as it is.
	 */
	@Override
	public void updateUserPassword(boolean bValid,String pid) {
		if(bValid){
			NGamesActivity1.pid=pid;
			 showGames(this);
		}
	}
	
	
	/**
	 * Keeps the activity's app name and NGService.app equal.
	 */
	public static void setAppName(String ap){
		appName=ap;
		NGService.app=ap;
	}
	private void showInviteDialog(Activity activity)
	{
		// Stored in the shared slot so the form's own buttons can dismiss it.
		dialogPost=new Dialog(activity);
		dialogPost.setContentView(createInviteForm(activity));
		dialogPost.setTitle("Invite Friends");
		dialogPost.show();
	}	

	/*	form for inviting a friend by email. */
  	private View createInviteForm(final Activity activity) {
  		LinearLayout panel=new LinearLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
  		panel.setOrientation(LinearLayout.VERTICAL);
  		panel.setGravity(Gravity.CENTER_HORIZONTAL);
  		
  		TextView lbMessage=new TextView(activity);
  		lbMessage.setText("Enter your friend's email id:");
  		lbMessage.setTextColor(Color.WHITE);
  		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
  		lbMessage.setWidth(320);
  		
  		final TextView lbErrorMsg=new TextView(activity);
  		lbErrorMsg.setText("");
  		lbErrorMsg.setTextColor(Color.RED);
  		lbErrorMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbErrorMsg);
  		lbErrorMsg.setWidth(320);
  		
  	
		final EditText edtMessage=new EditText(activity);
		edtMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(45);

		TextView lbMessage1=new TextView(activity);
  		lbMessage1.setText("Message:");
  		lbMessage1.setTextColor(Color.WHITE);
  		lbMessage1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage1);
  		lbMessage1.setWidth(320);
		
		final EditText edtMessage1=new EditText(activity);
		edtMessage1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtMessage1.setHeight(125);
		edtMessage1.setText(messageText);
		
		LinearLayout panel2=new LinearLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
  		panel2.setOrientation(LinearLayout.HORIZONTAL);
  		
 		TableLayout table=new TableLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);

 		Button b1=new Button(activity);
 		b1.setBackgroundResource(buttonIds.get("send"));
		// Only an empty address is refused, with the red error line; any other text is used as is.
		// The body is read on the worker thread when Send runs, and the worker also closes
		// dialogPost once the send returns.
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
					final String emailid=edtMessage.getText().toString();
					if(emailid.compareTo("")!=0){
						Thread runMethod = new Thread() {
				            public void run() {
				            	TiddaNG ng=new TiddaNG();
				            	ng.sendemailmsg(emailid,strSubject,edtMessage1.getText().toString());
				            	dialogPost.dismiss();
				            }
				        };
				        runMethod.start();	            	
					}
					else
						lbErrorMsg.setText("Enter a valid email id");
			}
		});
		 		
 		Button b2=new Button(activity);
 		b2.setBackgroundResource(buttonIds.get("close"));
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialogPost.dismiss();
			}
		});
		
  		// Send and Close sit side by side in one table row.
  		TableRow row=new TableRow(activity);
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
  		
  		
  		
  		// Every invite form gets the same "back" background.
  		panel.setBackgroundResource(buttonIds.get("back"));
		return panel;
  	}
  	
  	
  	
  	/**
  	 * Static so the game can open the chat box from its own activity; it uses the shared
  	 * dialogPost slot.
  	 */
  	@SuppressWarnings("deprecation")
	public static void showPostMessageDialog(Activity activity)
	{
		dialogPost=new Dialog(activity);
		dialogPost.setContentView(createMessageEditForm(activity));
		dialogPost.setTitle("Send Message");
		dialogPost.show();
	}	

	/*	form for sending a short chat message to the table. */
  	private static View createMessageEditForm(Activity activity) {
  		LinearLayout panel=new LinearLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
  		panel.setOrientation(LinearLayout.VERTICAL);
  		panel.setGravity(Gravity.CENTER_HORIZONTAL);
  		
  		TextView lbMessage=new TextView(activity);
  		lbMessage.setText("Enter Message (32 characters max):");
  		lbMessage.setTextColor(Color.WHITE);
  		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
  		lbMessage.setWidth(320);
  		
  		
  	
		final EditText edtMessage=new EditText(activity);
		edtMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(80);

		
		LinearLayout panel2=new LinearLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
  		panel2.setOrientation(LinearLayout.HORIZONTAL);
  		
 		TableLayout table=new TableLayout(activity);
  		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);

 		Button b1=new Button(activity);
 		b1.setBackgroundResource(buttonIds.get("send"));
		// Text past 32 characters is cut, keeping indices 0 to 31, and userid is put in front. For
		// user "u7", a 40-character entry becomes "u7 > " plus its first 32 characters. The state
		// is then broadcast through sendData(false). With no gamedata the dialog just closes.
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(gamedata!=null){
					String messageText=edtMessage.getText().toString();
					if(messageText.length()>32)
						messageText=messageText.substring(0, 32);
					
					gamedata.message=userid+" > "+messageText;
					sendData(false);
					
				}	            	
				dialogPost.dismiss();
			}
		});
		 		
 		Button b2=new Button(activity);
 		b2.setBackgroundResource(buttonIds.get("close"));
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialogPost.dismiss();
			}
		});
		
  		TableRow row=new TableRow(activity);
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
  	 * On a worker thread it fetches the game for appName and gameid, and joins only if that
  	 * succeeds. A successful join calls getGameDataDone(bListen) on the UI thread. A join error
  	 * "maxplayer" calls maximumPlayerReached, and any other failure reports a disconnect without a
  	 * message. With bListen true, a disconnect with an error message is reported first, on the
  	 * calling thread.
  	 */
  	public static void getGameData(final Activity activity,final boolean bListen)
 	{
  		if(bListen)
  			gameInterface.updateConnectionStatus(false,true);
 		final NGService tNG=new NGService();
 		Thread runMethod = new Thread() {
            public void run() {
            	
                tNG.getGameData(appName,NGamesActivity1.gameid);
                if(tNG.status.compareToIgnoreCase("success")==0)
               {
                	tNG.join(NGamesActivity1.gameid,NGamesActivity1.pid,userid);
                	
                	if(tNG.status.compareToIgnoreCase("success")==0){
                		activity.runOnUiThread(new Runnable() {
	 		                 public void run() {
	 		                	gameInterface.getGameDataDone(bListen);
	 		                 }
                		}); 		                    
                	}
                	else
                	{
                		if(tNG.error.compareToIgnoreCase("maxplayer")==0)
                			gameInterface.maximumPlayerReached();
                		else
                			gameInterface.updateConnectionStatus(false,false);
                	}
                }else
                	gameInterface.updateConnectionStatus(false,false);
            }

        };
        runMethod.start();
	        
 	}
  	
  	
	/**
	 * Options dialog shown during play. The red tvMsg line explains why an action was refused, and
	 * most buttons clear it first.
	 */
	public static void showGameMenu(final Activity activity)
 	{	final Dialog dlg=new Dialog(activity);
 		dlg.setCancelable(true);
 		LinearLayout panel=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(buttonIds.get("back"));
        
 		
 		
        LinearLayout panelStatus=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
        panelStatus.layout(5, 10, 5, 10);
        panelStatus.setGravity(Gravity.CENTER);        
        final TextView tvMsg=new TextView(activity);
        tvMsg.setText("");
        tvMsg.setTextColor(Color.RED);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvMsg);
        tvMsg.setTextSize(18);
        panelStatus.addView(tvMsg);
        
        final LinearLayout panel1=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
        panel1.setOrientation(LinearLayout.VERTICAL);
        panel1.setGravity(Gravity.CENTER);
        
 		Button btRefresh=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btRefresh);
 		btRefresh.setBackgroundResource(buttonIds.get("refreshbig"));
 		// Refresh and Reconnect both call getGameData. They differ only in the bListen flag, which
 		// decides the first status report and is passed on to getGameDataDone.
 		btRefresh.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 tvMsg.setText("");
            	 getGameData(activity,false);
            	 dlg.dismiss();	  
             }
         });
 		
 		Button btConnect=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btConnect);
 		btConnect.setBackgroundResource(buttonIds.get("reconnect"));
 		btConnect.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 
            	 tvMsg.setText("");
            	 getGameData(activity,true);
            	 dlg.dismiss();	 
             }
         });
 			               			
 		Button btQuitGame=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btQuitGame);
 		btQuitGame.setBackgroundResource(buttonIds.get("quitgame"));
 		btQuitGame.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 tvMsg.setText("");
            	// When unjoinGame refuses, the dialog stays open with the reason.
            	if(gameInterface.unjoinGame()==false)
            		tvMsg.setText("You can unjoin after finishing this game");
            	else 
            		dlg.dismiss();	 
             }
         });

 		Button btunjoinPlayer=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btunjoinPlayer);
 		btunjoinPlayer.setBackgroundResource(buttonIds.get("unjoinplayer"));
 		btunjoinPlayer.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	
            	tvMsg.setText("");
            	 // Nothing happens without game data or with an empty player list. With moderator
            	 // 0, the first player's pid is compared to ours, ignoring case; only on a match
            	 // does the unjoin screen open.
            	 if(gamedata!=null && gamedata.listPlayers.size()>0) 
            	 {
		            basePlayerInfo pinf=gamedata.listPlayers.get(moderator);
		            if(pinf.pid.compareToIgnoreCase(pid)==0)
		            {
		            	dlg.dismiss();
		            	showunjoinUI(activity);
		            }
		            else
            			tvMsg.setText("Only moderator "+pinf.name+" can unjoin a player");
            	 }
             }
         });
 		
 		Button btFreeTable=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btFreeTable);
 		btFreeTable.setBackgroundResource(buttonIds.get("freetable"));
 		btFreeTable.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	
            	tvMsg.setText("");
            	 if(gamedata!=null && gamedata.listPlayers.size()>0) 
            	 {
		            basePlayerInfo pinf=gamedata.listPlayers.get(moderator);
		            if(pinf.pid.compareToIgnoreCase(pid)==0)
            		{
	            		// The table is freed locally first, then sendData(true) broadcasts an
	            		// empty string to the other players.
	            		gameInterface.freeTable();
	            		sendData(true);
	            		dlg.dismiss();
            		}
            		else
            			tvMsg.setText("Only moderator '"+pinf.name+"' can free table");
            	 }
             }
         });
 		
 		Button btClose=new Button(activity);
 		LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btClose);
 		btClose.setBackgroundResource(buttonIds.get("closebig"));
 		btClose.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                	tvMsg.setText("");
                	dlg.dismiss();
             }
         });

 		ScrollView scrView=new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
        p1.setMargins(0, 0, 0, 50);
        
        p1 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
        p1.setMargins(0, -50, 0, 0);

        
        // The buttons go into panel1, which sits inside the scroll view so all of them can be
        // reached on short screens.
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
	 * On a worker thread. With bClear false it serializes the game's JSON, and with true it sends
	 * an empty string. The broadcast happens only when gamedata exists, and its player count adds
	 * the waiting list to the players: 3 players plus 1 waiting gives np=4. getGameDataJson is
	 * called on this thread even when nothing is sent.
	 */
	public static void sendDataAnyWay(final boolean bClear)
 	{
 		final NGService ng=new NGService();
		Thread runMethod = new Thread() {
            public void run() {
            	String strText="";
        		if(bClear==false) {
        			JSONObject json=gameInterface.getGameDataJson();
        			strText=json.toString();
        		}
	            
        		if(gamedata!=null){
        			
            		int np=gamedata.listPlayers.size()+gamedata.listWaiting.size();
		            ng.Broadcast(gameid,pid,strText,np);
		            ng.status.compareToIgnoreCase("success");
        		}
            }
        };
        
        runMethod.start();
 	}
	/**
	 * Broadcasts only while the player is joined; otherwise nothing is sent.
	 */
	public static void sendData(boolean bClear)
 	{	if(gameInterface.isPlayerJoined())
 			sendDataAnyWay(bClear);
 	}

  	
	/**
	 * Lists gamedata.listPlayers, so gamedata must be non-null. showGameMenu opens it only after
	 * checking that gamedata exists and that we are the moderator.
	 */
	public static void showunjoinUI(final Activity activity){
		LinearLayout panel=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
	    panel.setOrientation(LinearLayout.VERTICAL);
	    panel.setBackgroundResource(buttonIds.get("back"));
        
        
        LinearLayout panelStatus=new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panelStatus);
        panelStatus.layout(5, 10, 5, 10);
        panelStatus.setGravity(Gravity.CENTER);
        
        TextView tvStatus=new TextView(activity);
        tvStatus.setText("Select player you want to unjoin ( this action should be performed"+
        		" when a player is not responding )");
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(tvStatus);
        tvStatus.setTextSize(15);
        
        panelStatus.addView(tvStatus);
        
        final RadioGroup grp=new RadioGroup(activity);
        grp.setOrientation(RadioGroup.VERTICAL);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
	    for(int i=0;i<gamedata.listPlayers.size();i++)                           
	    {
	    	basePlayerInfo pl=gamedata.listPlayers.get(i);
	    	RadioButton bt=new RadioButton(activity);
	    	bt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            }});
	    		        
	        bt.setText(pl.name);
	        bt.setTag(pl.pid);
	        grp.addView(bt);
	    }
        final Dialog dlg=new Dialog(activity);
	    LinearLayout panel1=new LinearLayout(activity);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
	    
        Button btOK=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btOK);
        btOK.setBackgroundResource(buttonIds.get("quitgame"));
        btOK.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
            	 int nid=grp.getCheckedRadioButtonId();
            	 RadioButton checkedButt=(RadioButton)dlg.findViewById(nid);
            	 if(checkedButt!=null)
            	 {
            		 // This local pid hides the static one and holds the selected player's id. The
            		 // loop stops right after the remove, so removing during the index loop never
            		 // skips or reuses an entry.
            		 String pid=checkedButt.getTag().toString();//Unjoin this player
            		 for(int i=0;i<gamedata.listPlayers.size();i++)
                     {
                        basePlayerInfo pinf=gamedata.listPlayers.get(i);	 
                        if(pid.compareToIgnoreCase(pinf.pid)==0)
     	        	    {
     	        	    	gameInterface.unjoinAPlayer(pid);
     	        	    	gamedata.listPlayers.remove(pinf);
     	        	    	sendData(false);
     	        	    	break;
     	        	    }
                     }
            		 // The dialog closes only when a player was checked; with nothing checked it
            		 // stays open.
            		 dlg.dismiss();
            	 }
             }
        });
        Button btCancel=new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(btCancel);
        btCancel.setBackgroundResource(buttonIds.get("closebig"));
        btCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {
                 dlg.dismiss();
             }
        });
        
        ScrollView scrView=new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(scrView);
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) scrView.getLayoutParams();
        p1.setMargins(0, 0, 0, 50);
        
        p1 = (LinearLayout.LayoutParams) panel1.getLayoutParams();
        p1.setMargins(0, -50, 0, 0);

        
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
	 * Starts a polling thread for gameid. Any previous loop is told to stop first by clearing its
	 * bWait, and that loop finishes after its current wait.
	 */
	public static void StartListen(final Activity activity,final String gameid){
    	if(gameWait!=null)
    		gameWait.bWait=false;
    	
    	// The chained assignment makes the new instance both the loop's own handle and the static
    	// current one.
    	final NGService wait=gameWait=new NGService(); 
        
        Thread th=new Thread(new Runnable(){
        	public void run()
            {
        		// The loop runs only while its own NGService's bWait flag is true. StartListen, the network-status callbacks and UnJoinGame stop it by
        		// clearing bWait instead of interrupting the thread.
        		while(gameInterface.isPlayerJoined() && wait.bWait){
        			// Read on every pass, so changing sleepTime changes the next poll's interval.
        			wait.sleepTime=sleepTime;
        			wait.waitForData(gameid, pid);
        			// A newer StartListen has taken over and reports the connection from now on.
        			if (gameWait != null && gameWait != wait)
        				break;
        			// gameWait is static and can be cleared while waitForData blocks, so it and
        			// this loop's own bWait are checked again after each wait. If the game has
        			// quit or the wait was cancelled, a disconnected status is reported with no
        			// error message.
        			if (gameWait == null || gameInterface.isGameQuit() || wait.bWait == false) {
        				gameInterface.updateConnectionStatus(false,false);
        				break;
        			}
        			// After a success, getGameDataDone(false) is posted to the UI thread and
        			// polling goes on. If messageReceived returns false, a disconnect is reported
        			// with no message and the loop ends.
        			if(wait.status.compareTo("success")==0){
        				if(dataInterface.messageReceived())
        					activity.runOnUiThread(new Runnable() {
		                	 	public void run() {
		                	 		gameInterface.getGameDataDone(false);
		                	 	}
        					});
        				else{
        					gameInterface.updateConnectionStatus(false,false);
        					break;
        				}
        			}
        			else{
        				// A "plerror" while joined, or being no longer joined, reports a
        				// disconnect with an error message and ends the loop. Any other failure
        				// just starts the next wait.
        				if(wait.error.compareTo("plerror")==0 && gameInterface.isPlayerJoined()){
        					
        					gameInterface.updateConnectionStatus(false,true);
        					break;
        				}
        				else if(!gameInterface.isPlayerJoined()){
        					gameInterface.updateConnectionStatus(false,true);
        					break;
        				}
        			}
        		}
            	
             }	
        });
        th.start();
    }

	/**
	 * Shows nothing while the game is paused. Close only closes the box, and Re-Connect runs
	 * getGameData with bListen true.
	 */
	public static void showDisconnectMessageBox(final Activity activity,final String msg, final String title,final String pid)
	{
		if(gameInterface.isGamePaused() ==false)
		{	new AlertDialog.Builder(activity)
	        .setTitle(title)
	        .setMessage(msg)
	        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface arg0, int arg1) 
	            {
	                
	            }
	            
	        })
	        .setPositiveButton("Re-Connect", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface arg0, int arg1) {
	                arg0.dismiss();
	                NGamesActivity1.getGameData(activity,true);
	            }
	        })
	        .show();
		}
	}
	/**
	 * Starts only while the player is joined. It unjoins the table recorded in gamedata.gameid,
	 * not the static gameid. On success it clears the current listener's bWait so polling stops
	 * after its present wait. With no gamedata the thread does nothing.
	 */
	public static void UnJoinGame()
	{	final NGService ng=new NGService();
		Thread runMethod = new Thread() {
            public void run() {
            	if(gamedata!=null )
	            {
            		
            		ng.unjoin(gamedata.gameid,pid);
            		if(ng.status.compareToIgnoreCase("success")==0 && gameWait!=null)  
            			gameWait.bWait = false;
	            }
            }

        };
        if(gameInterface.isPlayerJoined())
        	runMethod.start();
	}


}
