/*
 * An Android screen that lists the online players of a game session, handles login and logout, and
 * sends short text messages to a chosen player. onCreate reads stored credentials through usageDB,
 * installs a MessageListner as the shared INGames callback and calls JoinGame. A successful join
 * sets playerJoined, starts the StartListen polling loop and refreshes the list through
 * ShowPlayers. Almost all state is static and shared between the UI thread and worker threads,
 * notably pid, userid, gameName, playerJoined, the RadioGroup grp and the current wait object
 * gameWait. Every TiddaNG network call runs on a new thread, and results return to the UI through
 * runOnUiThread or a Handler.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.social.LayoutUtils.Layout;
import com.ts.social.TiddaNG.player;
import com.ts.social.TiddaService.ParseDataSet;
import com.ts.utility.usageDB;

import java.util.List;

import org.json.JSONObject;
import org.xml.sax.Attributes;

public class NPlayersActivity extends Activity implements ILoginUpdate {
	
	private static int RowPadding = 5;
	
	/**
	 * Callback that the StartListen loop invokes after each successful wait; while it is null, a
	 * successful wait ends the loop and clears playerJoined.
	 */
	public static INGames gameInterface = null;
	
	/**
	 * Most recently created instance; JoinGame and StartListen post UI work to it, so they depend
	 * on onCreate having run first.
	 */
	public static NPlayersActivity thisActivity;
	
	/**
	 * Mirror of the values stored in usageDB; an empty pid means "not logged in", which onCreate,
	 * showFirstScreen and the login button all test.
	 */
	public static String userid = "";
	public static String password = "";
	public static String pid = "";
	/**
	 * Has effect only when copied into usageDB.dbPath, which onCreate, JoinGame and the login
	 * thread do before each read.
	 */
	public static String dbPath = "a";
	public static void setDBPath(String path){
		dbPath = path;
	}
	
	public static String gameName = "";
	public static String playerName = "";
	
	public static String gameid = "";
	/**
	 * Recipient pid for the next outgoing message, set by a radio button click, by the Send
	 * Message button or by Reply in a received-message box.
	 */
	public static String pidTo = "";
	
	/**
	 * Paging offset moved by count through the arrow buttons and reset in onCreate; for example,
	 * two Next clicks give index 10, and two Previous clicks bring it back to 0, which disables
	 * Previous.
	 */
	public static int index = 0;
	public static int indexCurrent = 0;
	public static int count = 5;
	
	/**
	 * Holds one radio button per online player, tagged with that player's pid; ShowPlayers
	 * rebuilds it and the listening loop empties it on a "plerror".
	 */
	static RadioGroup grp = null;
	
	static Button btLogin;
	static TextView tvTitle;
	static ImageView appIcon;
	
	static LinearLayout layout;
	static Dialog dialogPost = null;
	
	/**
	 * Guards JoinGame (it starts a thread only when false) and UnJoinGame (only when true), and
	 * keeps the StartListen loop alive while true.
	 */
	public static boolean playerJoined = false;
	/**
	 * Copied into the wait object on every loop iteration, so a change applies from the next wait
	 * onward.
	 */
	public static int sleepTime = 400;
	/**
	 * Wait object of the current listening loop; setting its bWait to false makes that loop exit
	 * once its current wait returns.
	 */
	public static TiddaNG gameWait = null;
	
	/**
	 * Both start true and become false only in onResume; the listening loop skips UI work while
	 * stopped and ends on "disconnect" only when closed.
	 */
	public static boolean bActivityClosed = true;
	public static boolean bActivityStopped = true;
	
	//method called when activity closed
	@Override 
	public void onDestroy(){
		
		// The polling loop is told to stop before the activity is marked closed, so a late
		// "disconnect" result cannot find the loop still expected to run.
		breakWaitLoop();
		bActivityClosed = true;
		
		super.onDestroy();
	}
	
	@Override 
	public void onStop(){
		
		bActivityStopped = true;
		
		super.onStop();
	}
	
	@Override
	public void onResume(){
		
		bActivityClosed = false;
		bActivityStopped = false;
		
		super.onResume();
	}
	
	public static void setGameName(String name){
		gameName = name;
	}
	
	/**
	 * A new MessageListner replaces the old one both here and in TiddaNG.interfaceNPGame; its
	 * oldMessage starts empty, so the last message seen before may be shown again.
	 */
	public static void listenMessages(int nSleep,Activity currActivity,boolean bShowPlayers){
		
		sleepTime = nSleep;
		MessageListner listener = new MessageListner();
		listener.currentActivity = currActivity;
		gameInterface = listener;
		TiddaNG.interfaceNPGame = gameInterface;
		
		JoinGame(bShowPlayers);
	}
	
	//create activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before any content view is set, and setContentView
		// happens later in showFirstScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// Static fields outlive an activity instance within the process, so a new instance resets
		// the session and paging values here.
		gameName = "TChat";
		playerJoined = false;
		
		index = 0;
		indexCurrent = 0;
		count = 5;
		gameWait = null;
		
		thisActivity = this;
		// Registers this instance so that the login result comes back through updateUserPassword.
		LoginForm.loginUpdate = this;
		
		usageDB.dbPath = dbPath;
		userid = usageDB.getValue("userid", "");
		password = usageDB.getValue("password", "");
		pid = usageDB.getValue("pid","");
		
		// The join runs on its own thread, so the screen below is built before it completes;
		// ShowPlayers then posts to thisActivity, which is already set.
		listenMessages(500, this, true);
		
		// nVal is 1 when a stored pid exists and 0 otherwise.
		nVal = pid.compareTo("") != 0 ? 1 : 0;
		showFirstScreen(this);
		showAppIcon();
	}
	
	int nVal = 0;
	int fontSize = 20;
	
	int min = 2;
	int max = 4;
	
	boolean bFirst = true;
	
	/**
	 * Builds the paging header: a << button and a title on the left and a >> button right-aligned
	 * in a nested panel. Each arrow moves index by count and reloads the list through ShowPlayers;
	 * the buttons are kept in static fields so each handler can enable the other.
	 */
	View GetOnlinePlayers(final Activity activity){
	
		LinearLayout panel3 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel3);
    	panel3.setOrientation(LinearLayout.VERTICAL); 	
    	((LinearLayout.LayoutParams) panel3.getLayoutParams()).setMargins(0, 0, 5, 100);
		
    	LinearLayout panel31 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel31);
    	panel31.setOrientation(LinearLayout.HORIZONTAL); 	
    	((LinearLayout.LayoutParams) panel31.getLayoutParams()).setMargins(5, 0, 5, 0);
    	
    	btPrevious = new Button(activity);
    	btPrevious.setText("<<");
    	btPrevious.setTextSize(24);
    	Layout.WidthWrap_HeightWrap.applyTableRowParams(btPrevious);
    	btPrevious.setEnabled(false);
    	btPrevious.setOnClickListener(
    		new Button.OnClickListener() {
    	    	public void onClick(View v) {
    	    		// Previous is disabled only when index lands exactly on 0, the first page.
    	    		index -= count;
    	    		if(index==0){
    	    			btPrevious.setEnabled(false);
    	    		}
    	    		btNext.setEnabled(true);
    	    		ShowPlayers(activity);
    	    	}
    	    }
    	);
    	
    	TextView tvTitle = new TextView(activity);
    	tvTitle.setText("Online Players");
    	tvTitle.setTextSize(16);
    	tvTitle.setTextColor(Color.BLACK);
    	Layout.WidthWrap_HeightWrap.applyTableRowParams(tvTitle);
    	
    	panel31.addView(btPrevious);
    	panel31.addView(tvTitle);
    	
    	LinearLayout panel32 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel32);
    	panel32.setOrientation(LinearLayout.HORIZONTAL);
    	panel32.setGravity(Gravity.RIGHT);
    	
    	btNext = new Button(activity);
    	btNext.setText(">>");
    	btNext.setTextSize(24);
    	Layout.WidthWrap_HeightWrap.applyTableRowParams(btNext);
    	btNext.setOnClickListener(
    			new Button.OnClickListener() {
    		    	public void onClick(View v) {
    		    		// Next has no upper bound and is never disabled here; it only re-enables
    		    		// Previous.
    		    		index += count;
    		    		btPrevious.setEnabled(true);
    		    		ShowPlayers(activity);
    		    	}
	    	    }
	    	);
         
    	panel32.addView(btNext);
    	
    	panel31.addView(panel32);
    	
    	return panel31;
	}
	
	//main screen with login state and player list
	void showFirstScreen(final Activity activity){
    	
    	// Stacks, top to bottom, a bar with the icon, the login state and the Login/Logout button,
    	// the paging header, a scrollable player list, and the action buttons. The list panel
    	// keeps a 100 px bottom margin, and the button panel's -100 top margin pulls it up into
    	// that space.
    	LinearLayout panel3 = new LinearLayout(activity);
    	Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel3);
    	panel3.setOrientation(LinearLayout.VERTICAL); 	
    	((LinearLayout.LayoutParams) panel3.getLayoutParams()).setMargins(0, 0, 5, 100);
		
    	LinearLayout panel31 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel31);
    	panel31.setOrientation(LinearLayout.HORIZONTAL); 	
    	((LinearLayout.LayoutParams) panel31.getLayoutParams()).setMargins(5, 0, 5, 0);
    	
    	String titleText = "Not logged in";
    	tvTitle = new TextView(activity);
    	tvTitle.setText(titleText);
    	tvTitle.setTextSize(16);
    	tvTitle.setTextColor(Color.BLACK);
    	Layout.WidthWrap_HeightWrap.applyTableRowParams(tvTitle);
    	
    	appIcon = new ImageView(activity); 
    	Layout.WidthWrap_HeightWrap.applyTableRowParams(appIcon);
    	
    	panel31.addView(appIcon);
    	panel31.addView(tvTitle);
    	
    	LinearLayout panel32 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel32);
    	panel32.setOrientation(LinearLayout.HORIZONTAL);
    	panel32.setGravity(Gravity.RIGHT);
    	
    	btLogin = new Button(activity);
        btLogin.setText("Login");
        // The title and button text reflect pid only at build time; updateUserPassword and the
        // logout branch change them afterwards.
        if(pid.compareTo("") != 0){
	        titleText = "Welcome "+userid;
	    	tvTitle.setText(titleText);
        	btLogin.setText("Logout");
        }
        btLogin.setTextSize(16);

    	Layout.WidthWrap_HeightWrap.applyTableRowParams(btLogin);
    	btLogin.setOnClickListener(
    	    	new Button.OnClickListener() {
    	    	    	
    	    	    	public void onClick(View v) {
    	    	    		
    	    	    		// Logout branch: oldpid is captured because pid is cleared below
    	    	    		// before the unjoin thread is likely to run, and the unjoin needs the
    	    	    		// previous value.
    	    	    		if(pid.compareTo("") != 0){
    	    	    			final TiddaNG ng = new TiddaNG();
    	    	    			final String oldpid = pid;
    	    	        		Thread runMethod = new Thread() {
    	    						public void run() {
    	    							ng.unjoin(gameName, oldpid);
    	        						if(ng.status.compareToIgnoreCase("success")==0){
    	        							activity.runOnUiThread(new Runnable() {
    	    	 			 					   public void run() {
    	    	 			 						   ShowPlayers(activity);
    	    	 			 					   }
    	    	 			 				});
    	        						}
    	    						}
    	        		};
    	        		// The thread runs in the background, and the local and stored credentials
    	        		// are cleared at once without waiting for its result; the list reloads
    	        		// only if the unjoin reports "success".
    	        		runMethod.start();
    	        		
    	        		playerJoined = false;
    	        		
    	    	    		userid = "";
    	    	    		password = "";
    	    	    		pid = "";
    	    	    		
    	    	    		// Clearing the stored values means the next onCreate or JoinGame sees
    	    	    		// a logged-out user and skips the join.
    	    	    		usageDB.updateValue("userid", "");
    	    	    		usageDB.updateValue("password", "");
    	    	    		usageDB.updateValue("pid", "");
    	    	    		
    	    	    		tvTitle.setText("Not logged in");
    	    	        	btLogin.setText("Login");
    	    	    	}else{
    	    	    		// Login branch: the result arrives later through updateUserPassword,
    	    	    		// which updates this same button and title.
    	    	    		LoginForm.showLoginForm(activity);
    	    	    	}
    	    	    }
    	    	});
    	
    	panel32.addView(btLogin);
    	
    	panel31.addView(panel32);
    	
    	
    	ScrollView scrollPane = new ScrollView(activity);
    	Layout.WidthFill_HeightFill.applyViewGroupParams(scrollPane);
    	scrollPane.setPadding(0, 0, 0, 0);
    	scrollPane.setScrollContainer(true);
    	scrollPane.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	
    	
    	// createWidgetPanel replaces the static grp and layout, so rebuilding this screen detaches
    	// any earlier radio group.
    	View table = createWidgetPanel(activity);
    	
    	scrollPane.addView(table);
    	
    	panel3.addView(scrollPane);
    	
    	LinearLayout panel2 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
    	panel2.setOrientation(LinearLayout.VERTICAL); 	
    	((LinearLayout.LayoutParams) panel2.getLayoutParams()).setMargins(0, -100, 0, 0);
    	
    	View buttons = createButton(activity);
    	
    	panel2.addView(buttons);
    	
    	LinearLayout panel = new LinearLayout(activity);
    	Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
    	panel.setOrientation(LinearLayout.VERTICAL);
    	
    	panel.addView(panel31);
    	panel.addView(GetOnlinePlayers(activity));
    	panel.addView(panel3);
    	panel.addView(panel2);
    	panel.setBackgroundColor(Color.rgb(184, 160, 56));
		
		activity.setContentView(panel);
    }
	
	/**
	 * Builds the bottom action bar, with Refresh, Send Message and Close in one table row whose
	 * three columns all stretch to share the width.
	 */
	private static View createButton(final Activity activity){
		LinearLayout panel2 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
    	panel2.setOrientation(LinearLayout.HORIZONTAL); 	
    	
		TableLayout table = new TableLayout(activity);
    	Layout.WidthFill_HeightFill.applyViewGroupParams(table);
    	table.setColumnStretchable(1, true);
    	table.setColumnStretchable(2, true);
    	table.setColumnStretchable(0, true);
    	
		Button refreshButton = new Button(activity);
		refreshButton.setText("Refresh");
		refreshButton.setOnClickListener(
				new Button.OnClickListener() {
    			    	public void onClick(View v) {
    			    		
    			    		// When not joined, Refresh attempts a join, which shows the players on
    			    		// success; when already joined, it only reloads the list.
    			    		if(!playerJoined){
    			    			JoinGame(true);
    			    		}else{
    			    			ShowPlayers(activity);
    			    		}
    			    	}
    		    	}
    		    );
		
		Button sendButton = new Button(activity);
		sendButton.setText("Send Message");
		sendButton.setOnClickListener(
				new Button.OnClickListener() {
    			    	public void onClick(View v) {
    			    		// The checked button is looked up by id; if no button is found,
    			    		// nothing is sent and no dialog opens.
    			    		int nid = grp.getCheckedRadioButtonId();
    		    	        RadioButton checkedButt = (RadioButton)activity.findViewById(nid);
    			    		if(checkedButt != null){
    			    			// The tag is the player's pid, set when ShowPlayers created the
    			    			// radio button.
    			    			pidTo = checkedButt.getTag().toString();
    			    			showPostMessageDialog(activity);
    			    		}
    			    	}
    		    	}
    		   );
		
		Button btClose = new Button(activity);
		btClose.setText("Close");
		btClose.setOnClickListener(
				new Button.OnClickListener() {
    			    	public void onClick(View v) {
    			    		// Finishing leads to onDestroy, which stops the listening loop.
    			    		activity.finish();
    			    	}
    		    	}
    		   );
		
		TableRow row = new TableRow(activity);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(refreshButton);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(sendButton);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(btClose);
		
		row.addView(refreshButton);
		row.addView(sendButton);
		row.addView(btClose);
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		table.addView(row);
		
		panel2.addView(table);
		
		panel2.setBackgroundColor(Color.rgb(184, 160, 56));
		
		return panel2;
	}
	
	/**
	 * Creates a fresh RadioGroup inside a vertical container, storing both in static fields so
	 * that ShowPlayers can refill the group and animate the container.
	 */
	public static View createWidgetPanel(Activity activity) {
		    	  
		grp = new RadioGroup(activity);		
		
		layout = new LinearLayout(activity);
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.addView(grp);
		
        return layout;
	}
	
	/**
	 * The dialog is kept in the static dialogPost so the Send handler and Cancel can dismiss it;
	 * opening another one replaces the reference.
	 */
	private static void showPostMessageDialog(final Activity activity){
		dialogPost = new Dialog(activity);
		dialogPost.setContentView(createMessageEditForm(activity));
		dialogPost.setTitle("Send Message");
		
		dialogPost.show();
	}
	
	private static View createMessageEditForm(final Activity activity){
		
		LinearLayout panel = new LinearLayout(activity);
		Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		TextView lbMessage = new TextView(activity);
		lbMessage.setText("Enter Message:");
		lbMessage.setTextColor(Color.BLACK);
		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
		// Width and height are set in pixels, not density-independent units.
		lbMessage.setWidth(320);
		
		final EditText edtMessage = new EditText(activity); 
		edtMessage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(120);
		
		LinearLayout panel2 = new LinearLayout(activity);
    	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
    	panel2.setOrientation(LinearLayout.HORIZONTAL); 
    	
		TableLayout table = new TableLayout(activity);
    	Layout.WidthFill_HeightFill.applyViewGroupParams(table);
    	table.setColumnStretchable(0, true);
    	table.setColumnStretchable(1, true);
    	
		Button sendButton = new Button(activity);
		sendButton.setText("Send");
		sendButton.setOnClickListener(
				new Button.OnClickListener() {
    			    	public void onClick(View v) {
    			    	
    			    	    // The progress dialog can be cancelled by the user, but the send
    			    	    // thread keeps running regardless.
    			    	    final ProgressDialog dialog = ProgressDialog.show(activity, "", "Sending message...", true);
    	    	            dialog.setCancelable(true); 
    	    	    	    final TiddaNG msg = new TiddaNG();
    	    	    	    // The text is read on the UI thread before the worker starts, because
    	    	    	    // views are only touched on the UI thread.
    	    	    	    final String messageText = edtMessage.getText().toString();
    	    	    	    
    	    	    	    // The Handler is created inside onClick on the UI thread, so
    	    	    	    // handleMessage already runs there, and the runOnUiThread call inside
    	    	    	    // it runs its block immediately.
    	    	    	    final Handler handler = new Handler() {
    	    					public void handleMessage(Message msg1) {
    	    						super.handleMessage(msg1);
    	    								
	    						activity.runOnUiThread(new Runnable(){
									public void run() {
	    	    	    	    		dialog.dismiss();
	    	    	    	    		// Both the progress and compose dialogs close whatever the
	    	    	    	    		// result; an alert with msg.error appears only when the
	    	    	    	    		// status is "error".
	    	    	    	    		dialogPost.dismiss();
	    	    	    	    		
	    	    	    	    		if(msg.status.compareToIgnoreCase("error")==0){
	    	    	    	    			new AlertDialog.Builder(activity)
	    	    		                .setTitle("Message")
	    	    		                .setMessage(msg.error)
	    	    		                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
	    	    			                public void onClick(DialogInterface dialog, int id) {
	    	    			                	
	    	    			                }})
	    	    		                .show();
	    	    	    	    		}
	    	    	    	    	}
    	    	    	    	});
    	    						
    	    					}
    	    			    	
    	    	    	    };
    	    	    	    
    	    	    	    Thread runMethod = new Thread() {
    	    						public void run() {
    	    							
    	    							// The text goes out wrapped by encodeMessage, from the
    	    							// current pid to pidTo; the empty message 0 only signals
    	    							// completion to the handler.
    	    							msg.sendData(gameName,pid,pidTo,encodeMessage(messageText,pid));
    	    							handler.sendEmptyMessage(0);
    	    						}
    	    			        };
    	    			        
    	    			        runMethod.start();
    			    	    	
    			    		}
    		    	}
    		   );
		
		Button cancelButton = new Button(activity);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(
				new Button.OnClickListener() {
    			    	public void onClick(View v) {
    			    		dialogPost.dismiss();
    			    	}
    		    	}
    		   );
		
		TableRow row = new TableRow(activity);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(sendButton);
		Layout.WidthWrap_HeightWrap.applyTableRowParams(cancelButton);
		
		row.addView(sendButton);
		row.addView(cancelButton);
		
		Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		table.addView(row);
		
		panel2.addView(table);
		
		panel.addView(lbMessage);
		panel.addView(edtMessage);
		panel.addView(panel2);
		
		panel.setBackgroundColor(Color.rgb(184, 160, 56));
				
		return panel;
	}
	
	/**
	 * Fetches the player list for gameName on a worker thread and then, on the UI thread, either
	 * shows the error or rebuilds grp. For example, a list of three players yields three radio
	 * buttons, each labelled with a name and tagged with a pid.
	 */
	static void ShowPlayers(final Activity activity){
		 final ProgressDialog dialog = ProgressDialog.show(activity, "", "Loading players...", true);
		 dialog.setCancelable(true);
	    	    
	    final TiddaNG msg = new TiddaNG();
	    
	    final Handler handler = new Handler() {
			public void handleMessage(Message msgTo) {
				super.handleMessage(msgTo);
						
				activity.runOnUiThread(new Runnable(){
					 public void run() {
						 dialog.dismiss();
			    			
			    		 if(msg.status.compareToIgnoreCase("error")==0){
			    			new AlertDialog.Builder(activity)
			                .setTitle("Players")
			                .setMessage(msg.error)
			                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                	
				                }
			                	})
			                .show();
			    		 }else{
			    			AnimUtils.setLayoutAnim_slideupfrombottom(layout, activity);
			    			
			    			List<player> players = msg.listPlayers;
			    			
			    			// Removing the old entries first keeps repeated refreshes from
			    			// stacking duplicate buttons.
			    			grp.removeAllViews();
			    			
				        	grp.setOrientation(LinearLayout.VERTICAL);
				        	Layout.WidthFill_HeightWrap.applyLinearLayoutParams(grp);
				        	
				        	for(int i=0; i < players.size(); i++){
				        		player pl = players.get(i);
				        		
				        		RadioButton bt = new RadioButton(activity);
				        		bt.setOnClickListener(new View.OnClickListener() {
				                    @Override
				                    public void onClick(View v) {
				                        // A click records the recipient at once, so Send Message
				                        // and this value normally agree.
				                        pidTo = v.getTag().toString();
				                    }
				                });
				        		bt.setText(pl.name);
				        		bt.setTag(pl.pid);
				        		
				        		grp.addView(bt);
				        	}
				         }
					}
				});
			}
		 };
		    	    	    
	    Thread runMethod = new Thread() {
				public void run() {
					msg.getPlayerList(gameName);
					handler.sendEmptyMessage(0);
				}
	    };
			        
	    runMethod.start();
	         
	}
    
	//show login UI
    void showLoginUI(final Activity activity){
    	// Builds a screen holding just one centered Login button, which opens the login form; it
    	// replaces the whole content view.
    	LinearLayout panel = new LinearLayout(activity);
    	Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
    	panel.setOrientation(LinearLayout.VERTICAL);
    	panel.setGravity(Gravity.CENTER);
    	
    	Button btLogin = new Button(activity);
    	btLogin.setText("Login");
    	btLogin.setWidth(120);
        btLogin.setHeight(50);
        btLogin.setOnClickListener(
        	    	new Button.OnClickListener() {
        	    	    	public void onClick(View v) {
        	    	    		LoginForm.showLoginForm(activity);
        	    	    	}
        	    	});
        
        panel.addView(btLogin);
        
        setContentView(panel);
        
    }
    
	//show app icon
    void showAppIcon(){
    	
    }
	
	/**
	 * Login result callback. When bValid is true, it reloads the stored credentials, updates the
	 * title and button, then on a worker thread unjoins the previous session if one was active,
	 * joins with the new pid, and on success restarts listening and reloads the list. When bValid
	 * is false, nothing changes.
	 */
	@Override
	public void updateUserPassword(boolean bValid,final String newPid) {
		if(bValid){
			// The old pid is kept so that the earlier session can be unjoined under its own id.
			final String oldPid = pid;
			pid = newPid;
			userid = usageDB.getValue("userid", "");
    		password = usageDB.getValue("password", "");
    		pid = usageDB.getValue("pid","");
    		
    		btLogin.setText("Logout");
    		tvTitle.setText("Welcome "+userid);
    		
    		final TiddaNG ng = new TiddaNG();
    		Thread runMethod = new Thread() {
						public void run() {
							
							usageDB.dbPath =dbPath;
							userid = usageDB.getValue("userid", "");
							
							// playerJoined is cleared before the unjoin, so the old listening loop
							// stops on its next check.
							if(playerJoined){
								playerJoined = false;
								ng.unjoin(gameName, oldPid);
							}
							
							ng.join(gameName,pid,userid);
							
							if(ng.status.compareToIgnoreCase("success")==0){
								playerJoined = true;
								
								StartListen(gameName);
								
								NPlayersActivity.this.runOnUiThread(new Runnable() {
			 			 					   public void run() {
			 			 						   ShowPlayers(NPlayersActivity.this);
			 			 					   }
								});
							}else{
								playerJoined = false;
								
							}
						}
    				 };
    				 
            runMethod.start();
    		
		}
		
	}
	
	/**
	 * On a worker thread, rereads the credentials and does nothing if pid is empty. Otherwise it
	 * joins as userid, with "Anonymous" used when userid is empty. A successful join sets
	 * playerJoined, starts listening and, if asked, shows the players on thisActivity.
	 */
	public static void JoinGame(final boolean bShowPlayers){
		final TiddaNG ng = new TiddaNG();
		
		Thread runMethod = new Thread() {
					public void run() {
						
						usageDB.dbPath =dbPath;
						userid = usageDB.getValue("userid", "");
						password = usageDB.getValue("password", "");
						pid = usageDB.getValue("pid", "");
						
						if(pid.compareTo("") != 0){
							if(userid.compareTo("")==0)
								userid = "Anonymous";
							
							ng.join(gameName,pid,userid);
							
							if(ng.status.compareToIgnoreCase("success")==0){
								playerJoined = true;
								
								StartListen(gameName);
								
								if(bShowPlayers){
									thisActivity.runOnUiThread(new Runnable() {
										public void run() {
											ShowPlayers(thisActivity);
										}
									});
								}
							}else{
								playerJoined = false;
								
							}
						}
						
					}
		};
		
		// The thread starts only when not already joined, so calling this while joined does
		// nothing.
		if(!playerJoined)
			runMethod.start();
	}
	
	/**
	 * On a worker thread, unjoins the current pid; on success it clears playerJoined and stops the
	 * current wait loop. It runs only while joined.
	 */
	public static void UnJoinGame(){
		final TiddaNG ng = new TiddaNG();
		
		Thread runMethod = new Thread() {
						public void run() {
							
							ng.unjoin(gameName, pid);
							
							if(ng.status.compareToIgnoreCase("success")==0){
								playerJoined = false;
								
								if(gameWait != null)
									gameWait.bWait = false;
							}
						}
    	};
			
		if(playerJoined)
			runMethod.start();
	}
	
	/**
	 * Each field is escaped before being placed in its element, so a message holding "<" or "&"
	 * cannot break the XML; for example "a<b" is sent as <msg>a&lt;b</msg>. A null field is left
	 * as null by escapeXmlText.
	 */
	public static String encodeMessage(String msg,String playerPid){
		String result = "<cmsg>";
		result += "<msg>";
		result += escapeXmlText(msg);
		result += "</msg>";
		
		result += "<pid>";
		result += escapeXmlText(playerPid);
		result += "</pid>";
		
		// The sender name comes from the static userid, not from a parameter, so it is whoever is
		// logged in when the message is encoded.
		result += "<uid>";
		result += escapeXmlText(userid);
		result += "</uid>";
		
		result += "</cmsg>";
		
		return result;
	}
	
	/**
	 * Returns null for null input; otherwise each of the five XML special characters becomes its
	 * entity, so "x&y" becomes "x&amp;y".
	 */
	private static String escapeXmlText(String text){
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Stops the current listening loop, if any, by clearing its wait flag; the loop exits after
	 * its current wait returns.
	 */
	public static void breakWaitLoop(){
		if(gameWait != null)
			gameWait.bWait = false;
	}
	
	/**
	 * Stops any previous loop, then starts a new one bound to its own local wait object, so a
	 * later StartListen ends this loop without affecting the next. Each pass copies sleepTime,
	 * waits for data for the current pid and acts on the status and error strings.
	 */
	public static void StartListen(final String gameIdToWait){
		
		if(gameWait != null)
			gameWait.bWait = false;
		
		final TiddaNG wait = gameWait = new TiddaNG();
		Thread listenThread = new Thread(new Runnable() {
	    	public void run() {
	    		
	    		while(playerJoined && wait.bWait){
	    			wait.sleepTime = sleepTime;
	    			wait.waitForData(gameIdToWait, pid);
	    		
	    		
		    		// "success" hands off to the callback; "plerror" drops the player and empties
		    		// the list; "oldwait" exits, leaving playerJoined unchanged; "disconnect"
		    		// exits only when the activity is closed; any other error simply loops again.
		    		if(wait.status.compareTo("success") == 0 ){
		    			
		    			if(gameInterface != null){
		    				gameInterface.messageReceived();
		    			}else{
		    				playerJoined = false;
		    				break;
		    			}
		    		
		    		}else if(wait.error.compareTo("plerror") == 0 && playerJoined ){

	    				
	    				playerJoined = false;
	    			    				
	    				// View changes have to happen on the UI thread, and they are skipped
	    				// entirely while the activity is stopped.
	    				if(grp != null && !bActivityStopped)
	    					thisActivity.runOnUiThread(new Runnable() {
	    	  			 					   public void run() {
	    	  			 						   grp.removeAllViews();
	    	  			 					   }
	    	  				});
	    				
	    				
	    				break;
		    			
		    		}else if( playerJoined && wait.error.compareTo("oldwait") == 0 ){
		    			
	    				break;
		    			
		    		}else if( playerJoined && wait.error.compareTo("disconnect") == 0 && bActivityClosed){
		    			
		    			playerJoined = false;
	    				break;
		    		}
	    		}
	    	}
        });
		listenThread.start();
	}
	
	/**
	 * Shows a received message. Reply sets pidTo to the sender's pid and opens the compose dialog;
	 * Close only dismisses the box.
	 */
	public static void showMessageBox(final Activity activity,String msg,String title,final String replyPid){
		
		new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(msg)
        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	
            	
            }})
        .setPositiveButton("Reply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            	pidTo = replyPid;
            	
            	showPostMessageDialog(activity);
            }
         })
            .show();
			
	}
	
	/**
	 * Turns the parsed XML into a ChatMsg. The start of a cmsg element creates a fresh object, the
	 * starts of msg, pid and uid reset the parser's collected text, and their ends store that text
	 * in the matching field.
	 */
	public static class MessageListner implements INGames{

		public Activity currentActivity;
		public ChatMsg msg = new ChatMsg();
		public String oldMessage = "";
			
		public boolean messageReceived(){
				
			// Returns true only when a new, non-empty message is shown; otherwise it returns
			// false.
			boolean bRead = false;
				
			if(msg != null){
				if(msg.msg.compareTo("") != 0){
					// Matching ignores case, so after "Hi" has been shown, a following "hi" is
					// treated as a repeat and suppressed.
					if(msg.msg.compareToIgnoreCase(oldMessage) != 0 ){
						oldMessage = msg.msg;
							
						bRead = true;
							
						// currentActivity has to be set beforehand, as listenMessages does,
						// because the box is posted to it.
						currentActivity.runOnUiThread(new Runnable() {
		  			 					   public void run() {
		  			 						  NPlayersActivity.showMessageBox(currentActivity,msg.msg,
		  			 						  		"Message from: "+msg.uid,msg.pid);
		  			 					   }
		  			 				});
					}
				}
			}
				
			return bRead;
		}
			
		public void xmlStartElement(ParseDataSet parseDataSet, String namespaceURI, 
				String localName, String qName,Attributes atts){
				
			if(localName.equals("msg")){
				parseDataSet.resetsllExtractedString();
			}else if(localName.equals("pid")){
				parseDataSet.resetsllExtractedString();
			}else if(localName.equals("uid")){
				parseDataSet.resetsllExtractedString();
			}else if(localName.equals("cmsg")){
				msg = new ChatMsg();
			}
			
		}
		
		public void  xmlEndElement(ParseDataSet parseDataSet, String namespaceURI,
								String localName, String qName){
			
			if(localName.equals("msg")){
				msg.msg = parseDataSet.getsllExtractedString();
			}else if(localName.equals("pid")){
				msg.pid = parseDataSet.getsllExtractedString();
			}else if(localName.equals("uid")){
				msg.uid = parseDataSet.getsllExtractedString();
			}

		}
		
		/**
		 * JSON game data is not handled here; it is always reported as not consumed.
		 */
		public boolean gameDataReceived(JSONObject json){
			return false;
		}
	}
	
	public static class ChatMsg{
		/**
		 * All three fields start as empty strings, so messageReceived can compare a freshly
		 * created object without a null check.
		 */
		public String msg = "";
		public String pid = "";
		public String uid = "";
	}
	
	/**
	 * These are replaced each time GetOnlinePlayers runs, and both click handlers refer to the
	 * latest pair.
	 */
	static Button btNext;
	static Button btPrevious;
}
