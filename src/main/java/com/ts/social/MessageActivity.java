/*
 * Shows a full-screen menu for the social features (log in or out, sign up, send feedback, read
 * game tips), or, when nMode is non-zero, opens MessageForm's tips screen directly. Callers set
 * the static dbPath, gameName and nMode before the activity starts. onCreate copies gameName into
 * MessageForm and registers the activity as LoginForm's login callback. Stored credentials are
 * read through usageDB, and nVal records whether both a user id and a password were found; that
 * decides the login button's text and whether feedback and tips are enabled.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ts.utility.usageDB;

import java.util.Hashtable;

public class MessageActivity extends Activity implements ILoginUpdate {
	
	public static Hashtable<String, Integer> imageIDs =  new Hashtable<String, Integer>();
	public static boolean bcustomImages = false;
	
	public static final int MENU_ITEM_START = 1;
	public static final int MENU_ITEM_PREF = 2;

	static Dialog dialogPost = null;
	
	private Button btLogin = null;
	private Button btCreateNewAccount;
	private Button btFeedback;
	private Button btGameTips;
	
	private String userid = "";
	private String password = ""; 


	public static String dbPath = "";
	public static String gameName = "";  

	/**
	 * 1 when both the stored user id and password are non-empty, 0 otherwise; the login button's
	 * click handler branches on it.
	 */
	int nVal = 0;
	int fontSize = 20;
	/**
	 * 0 shows the menu; any other value makes onCreate open MessageForm in mode 1 (tips) instead.
	 */
	public static int nMode = 0; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
         
 
		
		// Window features have to be requested before a content view is set, which showFirstScreen
		// does further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		MessageForm.gameName = gameName;
		
		LoginForm.loginUpdate = this;
		// Runs before btLogin exists, so it only loads userid and password for the non-zero-mode
		// path; the null checks in enableDisable make its disable call a no-op here.
		updateUserPassword(false,"");
		
		if (nMode == 0) 
			showFirstScreen(); 		 
		else
		{ 
			MessageForm.userName = userid;
			MessageForm.password = password;
			// A title already set on MessageForm is kept; the tips title is used only when it is
			// empty.
			if (MessageForm.titleText.compareTo("")==0)
				MessageForm.titleText = "Game Tips & Tricks";
			MessageForm.showMessageScreen(MessageActivity.this,1);		
		 
		} 
	}   
	
	
	/*
	 * ILoginUpdate interface implementation
	 */
	public void updateUserPassword(boolean bValid,String pid) {
		 
		// The bValid and pid arguments are not used; the login state comes only from what usageDB
		// holds under userid and password at the dbPath location.
		usageDB.dbPath = dbPath;
		userid = usageDB.getValue("userid", ""); 
		password = usageDB.getValue("password", ""); 
		 
		if (btLogin!=null && userid.compareTo("")!=0 && password.compareTo("")!=0)
		{ 
			nVal = 1;  
			btLogin.setText("Logout");	
			enableDisable(true);
		}
		else
		{   
			nVal = 0;
			enableDisable(false);
		}
	 }
	
	/**
	 * The buttons are null until createFirstScreen builds them, hence the checks.
	 */
	void enableDisable(boolean bEnable)
	{  
		if (btFeedback != null)
			btFeedback.setEnabled(bEnable);
		if (btGameTips != null)
			btGameTips.setEnabled(bEnable);
	}
 
	/**
	 * Method to initialize the social component,and show the opening screen
	 * of the Social networking component
	 */
	public void showFirstScreen()
	{
		
		// If nMode is non-zero by the time this runs, the activity closes instead of showing the
		// menu.
		if (nMode == 0)
		{ 
			
			usageDB.dbPath = dbPath;
			userid = usageDB.getValue("userid", "");
			
			password = usageDB.getValue("password", ""); 
			 
			if (!"".equals(userid) && !"".equals(password))
				nVal = 1; 
			else
				nVal = 0;

			View vw = createFirstScreen(this);
			setContentView(vw);
		}		
		else
			finish();
	}

	
	private View createFirstScreen(final MessageActivity activity) { 
		
		 
		
		LinearLayout panel = new LinearLayout(activity);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);

		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setBackgroundColor(Color.rgb(0xb8, 0xa0, 0x38));


		 btLogin = new Button(activity);
		btLogin.setText("Login");
		btLogin.setTextSize(fontSize);
		btLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logged in: clearing both stored values logs out, relying on usageDB.dbPath
				// having been set earlier. Logged out: LoginForm is shown, and because onCreate
				// set LoginForm.loginUpdate to this activity, the form can report back through
				// updateUserPassword.
				if (nVal == 1)
				{
					// sign out
					usageDB.updateValue("userid", "");
					usageDB.updateValue("password","");

					btLogin.setText("Login");
					nVal = 0;
					enableDisable(false);
				}
				else
				{	
					// sign in
					
					LoginForm.showLoginForm(activity);
				}
			}
		});
      
		btCreateNewAccount = new Button(activity);
		btCreateNewAccount.setText("Signup");
		btCreateNewAccount.setTextSize(fontSize);

		btCreateNewAccount.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LoginForm.showCreateForm(activity);
			}
		}); 
		
		TableLayout table1 = new TableLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);

		Button b2 = new Button(activity);

		b2.setText("Close");
		b2.setTextSize(fontSize);
		   
		b2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		btFeedback = new Button(activity);

		btFeedback.setText("Feature request/Feedback");
		btFeedback.setTextSize(fontSize);

		btFeedback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// userid and password are read at click time, so values refreshed by
				// updateUserPassword after the screen was built are passed on. Mode 0 opens the
				// feedback form; the tips button below uses mode 1.
				MessageForm.userName = userid; 
				MessageForm.password = password;
				MessageForm.titleText = "Feedback/Feature Request";
				MessageForm.showMessageScreen(activity, 0);
				
			}

		});
		
		btGameTips = new Button(activity);

		btGameTips.setText("Game Tips & Tricks");
		btGameTips.setTextSize(fontSize);

		btGameTips.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				MessageForm.userName = userid; 
				MessageForm.password = password;
				MessageForm.titleText = "Game Tips & Tricks"; 
				MessageForm.showMessageScreen(activity, 1);
				
			}

		});
		
		// Runs after all buttons exist, so a logged-out start really disables feedback and tips;
		// when logged in they keep their default enabled state.
		if (nVal == 0)
			enableDisable(false);
		else
		{
			btLogin.setText("Logout");
		}

		TableLayout table = new TableLayout(activity);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		
		// Login and Signup share one table row with both columns stretchable. The panel then
		// stacks that table, feedback, tips, an empty table and Close, top to bottom.
		TableRow row = new TableRow(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btLogin);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btCreateNewAccount);
		
		row.addView(btLogin);
		row.addView(btCreateNewAccount);

		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		table.addView(row);

		panel.addView(table);
		panel.addView(btFeedback);
		panel.addView(btGameTips);
		
	
		panel.addView(table1);
		panel.addView(b2);
		
		return panel;
	}
  
}
