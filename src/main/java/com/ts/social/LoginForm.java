/*
 * Builds the account dialogs for an Android activity entirely in code: a login form, a signup
 * form, a password-recovery form and a profile editor, each a vertical LinearLayout of labels,
 * EditTexts and a table of buttons. Each server action follows one pattern: gather the inputs on
 * the UI thread, show a cancelable ProgressDialog, call a TiddaUser1 method on a new Thread, then
 * send an empty message to a Handler that dismisses the progress dialog and reads the status,
 * error and other fields the call left on that TiddaUser1 object. The open dialogs are kept in
 * static fields so listeners built earlier can dismiss them, and a successful login or signup
 * writes the credentials to usageDB.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.utility.usageDB;

/**
 * All members are static, so only one set of dialog references exists per process; opening a
 * second form of the same kind replaces the stored reference, and later dismiss calls act on the
 * newest dialog.
 */
public class LoginForm 
{
	/**
	 * Login dialog set by showLoginForm; the login form's Close button and a successful login both
	 * dismiss it through this field, so it must be assigned before those listeners fire.
	 */
	static public Dialog dialogPost=null;
	/**
	 * Signup dialog set by showCreateForm; the signup form's Cancel button, relabelled Close after
	 * success, dismisses it.
	 */
	static public Dialog dialogCreateAccount=null;
	/**
	 * Profile editor dialog, assigned only after a profile fetch in showEditProfile succeeds; the
	 * editor's Cancel/Close button dismisses it.
	 */
	static public Dialog dialogEdit=null;
	/**
	 * Password-recovery dialog, assigned by the login form's Forgot Password listener and
	 * dismissed by that form's Close button.
	 */
	static public Dialog dialogForgotPwd=null;
	/**
	 * Optional callback told about a successful login; when it is null the login still succeeds
	 * and the dialog still closes, only the notification is skipped.
	 */
	static public ILoginUpdate loginUpdate=null;
	/**
	 * Passed unchanged as the last argument of createAccount for every signup; it stays 0 unless
	 * other code assigns it.
	 */
	static public int accoutType=0;
		
	/**
	 * Creates a new Dialog on each call, so repeated calls do not reuse an earlier login dialog;
	 * only the latest is reachable through dialogPost.
	 */
	static public void showLoginForm(final Activity activity)
	{
		dialogPost=new Dialog(activity);
		dialogPost.setContentView(createLoginForm(activity));
		dialogPost.setTitle("Brightfold Login");
		dialogPost.show();
	}
	
	/**
	 * Same as showLoginForm but for the signup form; called from the login form's Signup button.
	 */
	static public void showCreateForm(final Activity activity)
	{
		dialogCreateAccount=new Dialog(activity);
		dialogCreateAccount.setContentView(createNewAccountForm(activity));
		dialogCreateAccount.setTitle("New Account");
		dialogCreateAccount.show();
	}
	
	/**
	 * Returns the login panel: a top row with Signup and Forgot Password, a status label, user
	 * name and password fields, and a bottom row with Login, Edit Profile and Close.
	 */
	static public View createLoginForm(final Activity activity)
    {
		usageDB.getValue("userid", "");
		usageDB.getValue("password", "");
		usageDB.getValue("pid", "");

		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		//Signup and Forgot passowrd 
		TableLayout table1=new TableLayout(activity);
		// Top table holds one row; two stretchable columns split the extra width between the
		// Signup and Forgot Password buttons.
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(table1);
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);

	    final Button b4 = new Button(activity);
	    b4.setText("Signup");
	    b4.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 LoginForm.showCreateForm(activity);
	         }
	     });
	    
	    // Its click listener is attached further down, after the status label and input fields it
	    // reads have been declared.
	    final Button b5 = new Button(activity);
	    b5.setText("Edit Profile");
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b5);
	    
	    
	    final Button b3 = new Button(activity);
	    b3.setText("Forgot Password");
	    b3.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 // A new recovery dialog is built on each click and stored so the recovery form's
	        	 // Close button can dismiss it.
	        	 dialogForgotPwd=new Dialog(activity);
	        	 dialogForgotPwd.setContentView(createForgotPasswordForm(activity));
	        	 dialogForgotPwd.setTitle("Password Recovery");
	        	 dialogForgotPwd.show();
	         }
	     });
	    
	    // The row is added to the table now and filled with its buttons near the end; buttons
	    // added to a row later still appear in it.
	    TableRow row1=new TableRow(activity);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b4);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row1);
	    table1.addView(row1);
		
		//Answer will be shown here
	    final TextView lbStatus = new TextView(activity);
	    // Shared message area for this form: shows the initial hint, validation messages and
	    // server errors, and is cleared at the start of each Login or Edit Profile click.
	    lbStatus.setText("Enter your Brightfold user name and password; if you do not have it, signup first");
	    lbStatus.setTextColor(Color.RED);
	    lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);
	    
		//User name
	    TextView lbMessage = new TextView(activity);
	    lbMessage.setText("User name:");
	    lbMessage.setTextColor(Color.BLACK);
	    lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
	    // Fixed 320-pixel width for the label, set after the layout params are applied.
	    lbMessage.setWidth(320);
	    final EditText edtUserid=new EditText(activity);
	    edtUserid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
		//Password
	    TextView lbPassword = new TextView(activity);
	    lbPassword.setText("Password:");
	    lbPassword.setTextColor(Color.BLACK);
	    lbPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbPassword);
	    final EditText edtPassword=new EditText(activity);
	    edtPassword.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    // Masks typed characters; the text read back from the field is still the plain password.
	    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
	    
	  //Button panel
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		// Three stretchable columns so Login, Edit Profile and Close share the row's spare width.
		final TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);

	    Button b1 = new Button(activity);
	    b1.setText("Login");
	    b1.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 lbStatus.setText("");
			    // Both values are trimmed before the check and before saving, so "  bob " is sent
			    // and stored as "bob", and a field of only spaces counts as empty.
			    String usr=edtUserid.getText().toString().trim();
			    String pwd=edtPassword.getText().toString().trim();
			    // compareTo("") is 0 only for an empty string; either field empty stops here
			    // without any request.
			    if(usr.compareTo("") == 0 || pwd.compareTo("")==0)
			    {
			    	lbStatus.setText("Specify username and password to proceed login!");
			    	return;
			    }
			    
				// A fresh TiddaUser1 per click, so the status, error and pid read below come only
				// from this attempt.
				final TiddaUser1 user = new TiddaUser1();
				// Indeterminate progress spinner with an empty title, shown until the handler
				// dismisses it.
				final ProgressDialog dialog = ProgressDialog.show(activity, "", "Login ...", true);
				// Cancelling only hides the spinner; the background call still finishes and the
				// handler still updates the form afterwards.
				dialog.setCancelable(true);
				
				// Created inside the click listener, so it is bound to the UI thread's looper and
				// handleMessage runs there.
				final Handler handler = new Handler()
				{
				    @Override
				    public void handleMessage(Message msg)
				    {
						super.handleMessage(msg);
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								// The spinner is dismissed first in every outcome, before the
								// status is inspected.
								dialog.dismiss();
								// A status equal to "success" in any letter case means the request
								// itself completed; bValid then decides whether the credentials
								// were accepted.
								if(user.status.compareToIgnoreCase("success") == 0)
								{
									if(user.bValid==true)
									{
										// Saves the trimmed user id and password and the pid
										// returned by the check, overwriting any earlier stored
										// values.
										usageDB.updateValue("userid", usr);
										usageDB.updateValue("password", pwd);
										usageDB.updateValue("pid", user.pid);
										
										if(loginUpdate!=null)
											loginUpdate.updateUserPassword(user.bValid, user.pid);
										// Closes the login dialog through the static field rather
										// than a local reference.
										dialogPost.dismiss();
									}
									else
									{
										lbStatus.setVisibility(View.VISIBLE);
										lbStatus.setText("Error - Userid or password is incorrect!");
									}
								}
								else
								{
									lbStatus.setVisibility(View.VISIBLE);
									// Any non-success status shows the error text the TiddaUser1
									// call set.
									lbStatus.setText("Error - "+user.error);
								}
							}
						});
				    }
				};
				
				Thread runMethod = new Thread() 
				{
					public void run() 
					{
						// Runs off the UI thread; the message is sent only after isValid returns,
						// so the handler reads fields that are already filled in.
						user.isValid(usr, pwd);
						handler.sendEmptyMessage(0);
					}
				};
				runMethod.start();
	         }
	     });
	    
	    final Button b2=new Button(activity);
	    b2.setText("Close");
	    b2.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				dialogPost.dismiss();
	         }
	     });
	    // Edit Profile repeats the login check with the same validation, but on success saves the
	    // credentials and opens the profile editor instead of closing the login dialog.
	    b5.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 lbStatus.setText("");
			    String usr=edtUserid.getText().toString().trim();
			    String pwd=edtPassword.getText().toString().trim();
			    if(usr.compareTo("") == 0 || pwd.compareTo("")==0)
			    {
			    	lbStatus.setText("Specify username and password to edit profile!");
			    	return;
			    }
 			    
				final TiddaUser1 user = new TiddaUser1();
				// Reuses the "Login ..." label because the first step here is the same credential
				// check.
				final ProgressDialog dialog = ProgressDialog.show(activity, "", "Login ...", true);
				dialog.setCancelable(true);
				
				final Handler handler = new Handler()
				{
				    @Override
				    public void handleMessage(Message msg)
				    {
						super.handleMessage(msg);
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								dialog.dismiss();
								if(user.status.compareToIgnoreCase("success") == 0)
								{
									if(user.bValid==true)
									{
										usageDB.updateValue("userid", usr);
										usageDB.updateValue("password", pwd);
										usageDB.updateValue("pid", user.pid);
										// Passes the login form's status label so a failed profile
										// fetch is reported on this form; the login dialog stays
										// open underneath the editor.
										showEditProfile(user.pid,activity,lbStatus);
									}
									else
									{
										lbStatus.setVisibility(View.VISIBLE);
										lbStatus.setText("Error - Userid or password is incorrect!");
									}
								}
								else
								{
									lbStatus.setVisibility(View.VISIBLE);
									lbStatus.setText("Error - "+user.error);
								}
							}
						});
				    }
				};
				
				Thread runMethod = new Thread() 
				{
					public void run() 
					{
						user.isValid(usr, pwd);
						handler.sendEmptyMessage(0);
					}
				};
				runMethod.start();	        	 
	         }
	     });
	    
	    final TableRow row=new TableRow(activity);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
	    // Row order left to right is Login, Edit Profile, Close.
	    row.addView(b1);
	    row.addView(b5);
	    row.addView(b2);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
	    table.addView(row);
	    
	    panel2.addView(table);
	    //end buttons
	    
	    //Add signup and forgot password link    
	    row1.addView(b4);
	    row1.addView(b3);
	    
	    // Top-to-bottom order of the login panel; the status label sits between the link row and
	    // the input fields.
	    panel.addView(table1);
	    panel.addView(lbStatus);
	    panel.addView(lbMessage);
	    panel.addView(edtUserid);
	    panel.addView(lbPassword);
	    panel.addView(edtPassword);
	    panel.addView(panel2);
	    
	    // Same solid background colour used by every form here.
	    panel.setBackgroundColor(Color.rgb(184, 160, 56));
        return panel;
    }

	/**
	 * Fetches the profile for pid on a background thread, then opens the editor dialog; failures
	 * are written to the caller's status label.
	 */
	static public void showEditProfile(final String pid,final Activity activity,final TextView lbStatus)
	{
		final TiddaUser1 user = new TiddaUser1();
		final ProgressDialog dialog = ProgressDialog.show(activity, "", "Login ...", true);
		dialog.setCancelable(true);
		
		final Handler handler = new Handler()
		{
		    @Override
		    public void handleMessage(Message msg)
		    {
				super.handleMessage(msg);
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						dialog.dismiss();
						if(user.status.compareToIgnoreCase("success") == 0)
						{
								// A success status with no profile object is still treated as an
								// error, so the editor is never built from a null profile.
								if(user.playerProfile!=null)
								{
									dialogEdit=new Dialog(activity);
									// The editor receives the same pid so its Modify button
									// updates the profile that was fetched.
									dialogEdit.setContentView(getEditScreen(user.playerProfile,pid,activity));
									dialogEdit.setTitle("Modify Profile");
									dialogEdit.show();									
								}
								else
								{
									lbStatus.setVisibility(View.VISIBLE);
									lbStatus.setText("Error - Could not retrieve user profile!");	
								}
						}
						else
						{
							lbStatus.setVisibility(View.VISIBLE);
							lbStatus.setText("Error - "+user.error);							
						}
					}
				});
		    }
		};
		
		Thread runMethod = new Thread() 
		{
			public void run() 
			{
				// The message is sent only after getProfile returns, so playerProfile and status
				// are already set when the handler reads them.
				user.getProfile(pid);
				handler.sendEmptyMessage(0);
			}
		};
		runMethod.start();
	}
	
	/**
	 * Builds the scrolling profile editor prefilled from profile, with its own status label
	 * separate from the login form's.
	 */
	static View getEditScreen(TiddaUser1.profile profile, final String pid,final Activity activity)
	{
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		
	    final TextView lbStatus = new TextView(activity);
	    lbStatus.setWidth(320);
	    lbStatus.setText(" ");
	    lbStatus.setTextColor(Color.RED);
	    lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
	    lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
		//Display Name
	    TextView lbName = new TextView(activity);
	    lbName.setText("User name:");
	    lbName.setTextColor(Color.BLACK);
	    lbName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbName);
	    // Labels here are 100 pixels wide and WrapLinearLayout makes each field 200, so every
	    // label and field pair occupies about 300 pixels in one row.
	    lbName.setWidth(100);
	    
	    final EditText edtName=new EditText(activity);
	    edtName.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    // Each field is prefilled from the fetched profile, so unchanged fields are sent back with
	    // their current values.
	    edtName.setText(profile.player);
	    
	    //City
	    TextView lbCity = new TextView(activity);
	    lbCity.setText("City:");
	    lbCity.setTextColor(Color.BLACK);
	    lbCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbCity);
	    lbCity.setWidth(100);
	    
	    final EditText edtCity=new EditText(activity);
	    edtCity.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    edtCity.setText(profile.city);
	    
	  //Country
	    TextView lbCountry = new TextView(activity);
	    lbCountry.setText("Country:");
	    lbCountry.setTextColor(Color.BLACK);
	    lbCountry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbCountry);
	    lbCountry.setWidth(100);
	    
	    final EditText edtCountry=new EditText(activity);
	    edtCountry.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    edtCountry.setText(profile.country);
	    
		//Password
	    TextView lbPassword = new TextView(activity);
	    lbPassword.setText("Password:");
	    lbPassword.setTextColor(Color.BLACK);
	    lbPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbPassword);
	    lbPassword.setWidth(100);

	    final EditText edtPassword = new EditText(activity);
	    edtPassword.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    edtPassword.setTransformationMethod(new PasswordTransformationMethod()); 
	    edtPassword.setText(profile.password);
	    
	    TextView emailID = new TextView(activity);
	    emailID.setText("Email address:");
	    emailID.setTextColor(Color.BLACK);
	    emailID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(emailID);
	    emailID.setWidth(100);
	    
	    final EditText edtEmail = new EditText(activity);
	    edtEmail.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    edtEmail.setText(profile.email);
	    edtEmail.setWidth(200);
	    
	    //Button panel
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		final TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		
		// Created before b1 so b1's result handler can capture it and relabel it after a
		// successful update.
		final Button b2 = new Button(activity);
		
	    final Button b1 = new Button(activity);
	    b1.setText("Modify");
	    b1.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 lbStatus.setText("");
	     	 	 // Only the password is trimmed; name, email, city and country are sent exactly as
	     	 	 // typed, and no field is checked for emptiness before the request.
	     	 	 final String name=edtName.getText().toString();
	    	 	 final String email=edtEmail.getText().toString();
	    	 	 final String city=edtCity.getText().toString();
	    	 	 final String pass=edtPassword.getText().toString().trim();
	    	 	 final String country=edtCountry.getText().toString();
	    	 	 
	    	 	final TiddaUser1 user = new TiddaUser1();
	    	 	final ProgressDialog dialog = ProgressDialog.show(activity, "", "Progress...", true);
	    		dialog.setCancelable(true);
	    		
	         	final Handler handler = new Handler()
	    		{
	    		    @Override
	    		    public void handleMessage(Message msg)
	    		    {
	    				super.handleMessage(msg);
	    				activity.runOnUiThread(new Runnable()
	    				{
	    					@Override
	    					public void run() 
	    					{
	    						dialog.dismiss();
         						lbStatus.setVisibility(View.VISIBLE);
	    						if(user.status.compareToIgnoreCase("success") == 0)
	    						{
	    							// Success disables Modify so the same update cannot be sent
	    							// twice, and relabels Cancel to Close; that button still only
	    							// dismisses dialogEdit.
	    							b1.setEnabled(false);
	    							b2.setText("Close");
	    							lbStatus.setText("Successfully modified profile");
	    						}
	    						else
	    						{
	    							lbStatus.setText("Error - "+user.error);	
	    						}
	    					}
	    				});
	    		    }
	    		};
	    		
	     		Thread runMethod = new Thread() 
	    		{
	    			public void run() 
	    			{
	    				// Sends every field at once, so a blank field is submitted as an empty
	    				// value rather than skipped.
	    				user.editProfile(pid,name,city,country,email,pass);
	    				handler.sendEmptyMessage(0);
	    			}
	    		};
	    		runMethod.start();
	         }
	     });
	    
	    b2.setText("Cancel");
	    b2.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				dialogEdit.dismiss();
	         }
	     });
	    
	    final TableRow row=new TableRow(activity);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
	    row.addView(b1);
	    row.addView(b2);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(row);
	    table.addView(row);
	    
	    panel2.addView(table);
	    
	    panel.addView(lbStatus);
	    // Each label and field pair becomes one horizontal row; WrapLinearLayout also fixes the
	    // field width at 200.
	    panel.addView(WrapLinearLayout(activity,lbName,edtName));
	    panel.addView(WrapLinearLayout(activity,lbCity,edtCity));
	    panel.addView(WrapLinearLayout(activity,lbCountry,edtCountry));
	    panel.addView(WrapLinearLayout(activity,lbPassword,edtPassword));
	    panel.addView(WrapLinearLayout(activity,emailID,edtEmail));
	    panel.addView(panel2);
	    
	    panel.setBackgroundColor(Color.rgb(184, 160, 56));
        // The panel is wrapped in a ScrollView so five field rows plus the buttons can scroll when
        // the dialog is shorter than the content.
        ScrollView scr=new ScrollView(activity);
        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(scr);
        scr.addView(panel);
        scr.setVerticalScrollBarEnabled(true);
        return scr;
	}
	
	/**
	 * Sets the field width to 200 and places the given label and field side by side in a new
	 * full-width horizontal row; the label keeps whatever width it already has.
	 */
	static View WrapLinearLayout(Activity activity,TextView tv,EditText edt)
	{
		edt.setWidth(200);
		
		LinearLayout panel5 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel5);
		panel5.setOrientation(LinearLayout.HORIZONTAL);
		panel5.addView(tv);
		panel5.addView(edt);
		return panel5;
	}
	
	/**
	 * Returns the signup form in a ScrollView: display name, user id, password, optional email and
	 * Create account/Cancel buttons.
	 */
	static public View createNewAccountForm(final Activity activity)
    {
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		//Answer will be shown here
	    final TextView lbStatus = new TextView(activity);
	    lbStatus.setText("You can use this username and password in other Brightfold apps");
	    lbStatus.setTextColor(Color.RED);
	    lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
	    lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);
	    
		//Display Name
	    TextView lbName = new TextView(activity);
	    lbName.setText("Display user name:");
	    lbName.setTextColor(Color.BLACK);
	    lbName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbName);
	    lbName.setWidth(320);
	    
	    final EditText edtName=new EditText(activity);
	    edtName.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    //User name
	    TextView lbMessage = new TextView(activity);
	    lbMessage.setText("Userid:");
	    lbMessage.setTextColor(Color.BLACK);
	    lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
	    lbMessage.setWidth(320);
	    
	    final EditText edtUserid=new EditText(activity);
	    edtUserid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    
		//Password
	    TextView lbPassword = new TextView(activity);
	    lbPassword.setText("Password:");
	    lbPassword.setTextColor(Color.BLACK);
	    lbPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbPassword);
	    
	    final EditText edtPassword = new EditText(activity);
	    edtPassword.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    edtPassword.setTransformationMethod(new PasswordTransformationMethod()); 
	    
	    //Email address will be used to recover user name and password
	    TextView emailID = new TextView(activity);
	    emailID.setText("Email address (Optional) used to recover userid and password:");
	    emailID.setTextColor(Color.BLACK);
	    emailID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(emailID);
	    
	    final EditText edtEmail = new EditText(activity);
	    edtEmail.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    //Button panel
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		final TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		
		// Created before b1 so the success handler of Create account can capture it and relabel it
		// Close.
		final Button b2 = new Button(activity);
		
	    final Button b1 = new Button(activity);
	    b1.setText("Create account");
	    b1.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 lbStatus.setText("");
	     	 	 final String name=edtName.getText().toString();
	    	 	 final String email=edtEmail.getText().toString();
	    	 	 // User id and password are trimmed before validation and sending; display name
	    	 	 // and email are passed untrimmed.
	    	 	 final String usr=edtUserid.getText().toString().trim();
	    	 	 final String pass=edtPassword.getText().toString().trim();
	    	 	 // The blank check runs before the length check, so an empty field always gets the
	    	 	 // blank-field message.
	    	 	 if(usr.compareTo("") == 0 || pass.compareTo("")==0)
	    	 	 {
						lbStatus.setVisibility(View.VISIBLE);
                        lbStatus.setText("Error - Userid and password should not be blank field");
                        return;
	    	 	 }
	    	 	 // Lengths are measured after trimming: "abcdefghij" (10 characters) passes,
	    	 	 // "abcdefghijk" (11) is rejected, and so is a password of 11 characters even when
	    	 	 // the user id is short.
	    	 	 if(usr.length() > 10 || pass.length()>10)
	    	 	 {
						lbStatus.setVisibility(View.VISIBLE);
                        lbStatus.setText("Error - Userid and password should not be more than 10 character");
                        return;
	    	 	 }
	    	 	 
	    	 	final TiddaUser1 user = new TiddaUser1();
	    	 	final ProgressDialog dialog = ProgressDialog.show(activity, "", "Progress...", true);
	    		dialog.setCancelable(true);
	    		
	         	final Handler handler = new Handler()
	    		{
	    		    @Override
	    		    public void handleMessage(Message msg)
	    		    {
	    				super.handleMessage(msg);
	    				activity.runOnUiThread(new Runnable()
	    				{
	    					@Override
	    					public void run() 
	    					{
	    						dialog.dismiss();
	    						
	    						if(user.status.compareToIgnoreCase("success") == 0)
	    						{
	    							// Stores only user id and password; no pid is saved here,
	    							// unlike after a successful login.
	    							usageDB.updateValue("userid", usr);
	    							usageDB.updateValue("password", pass);
	    							lbStatus.setText("Congratulations! Brightfold player account created successfully");
	    							// Disables Create account after success so a second click
	    							// cannot submit the same account again.
	    							b1.setEnabled(false);
	    							b2.setText("Close");
	    						}
	    						else
	    						{
	    							lbStatus.setVisibility(View.VISIBLE);
	    			                lbStatus.setText("Error - "+user.error);
	    						}
	    					}
	    				});
	    		    }
	    		};
	    		
	     		Thread runMethod = new Thread() 
	    		{
	    			public void run() 
	    			{
	    				// Called on the background thread with the static accoutType; the handler
	    				// message follows only after it returns.
	    				user.createAccount(name,usr,email,pass,accoutType);
	    				handler.sendEmptyMessage(0);
	    			}
	    		};
	    		runMethod.start();
	         }
	     });
	    
	    b2.setText("Cancel");
	    b2.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				dialogCreateAccount.dismiss();
	         }
	     });
	    
	    final TableRow row=new TableRow(activity);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
	    row.addView(b1);
	    row.addView(b2);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
	    table.addView(row);
	    
	    panel2.addView(table);
	    
	    panel.addView(lbStatus);
	    panel.addView(lbName);
	    panel.addView(edtName);
	    panel.addView(lbMessage);
	    panel.addView(edtUserid);
	   
	    panel.addView(lbPassword);
	    panel.addView(edtPassword);

	    panel.addView(emailID);
	    panel.addView(edtEmail);
	    panel.addView(panel2);
	    
	    panel.setBackgroundColor(Color.rgb(184, 160, 56));
	    ScrollView scr=new ScrollView(activity);
	    LayoutUtils.Layout.WidthFill_HeightFill.applyTableRowParams(scr);
	    scr.addView(panel);
	    scr.setVerticalScrollBarEnabled(true);
        return scr;
    }

	/**
	 * Returns the recovery panel: a status label, an email field and OK/Close buttons, without a
	 * ScrollView.
	 */
	static public View createForgotPasswordForm(final Activity activity)
    {
		LinearLayout panel = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		//Answer will be shown here
	    final TextView lbStatus = new TextView(activity);
	    lbStatus.setText("Passowrd will be send to your emailid");
	    lbStatus.setTextColor(Color.RED);
	    lbStatus.setGravity(Gravity.CENTER_HORIZONTAL);
	    lbStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbStatus);
	    
	    //Email address will be used to recover user name and password
	    TextView emailID = new TextView(activity);
	    emailID.setText("Enter emailid to recover password:");
	    emailID.setTextColor(Color.BLACK);
	    emailID.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(emailID);
	    
	    final EditText edtEmail = new EditText(activity);
	    edtEmail.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    //Button panel
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.HORIZONTAL);
		
		final TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		
		
	    final Button b1 = new Button(activity);
	    b1.setText("OK");
	    b1.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 lbStatus.setText("");
	    	 	 // The email is neither trimmed nor checked, so an empty field is still sent to
	    	 	 // forgotPassword.
	    	 	 final String email=edtEmail.getText().toString();
    	 		 // The label is made visible and emptied before the request, so only the outcome
    	 		 // text shows afterwards.
    	 		 lbStatus.setVisibility(View.VISIBLE);
    	 		 lbStatus.setText("");
    	 		 
    	 		final TiddaUser1 user = new TiddaUser1();
    	 		final ProgressDialog dialog = ProgressDialog.show(activity, "", "Progress...", true);
    	 		dialog.setCancelable(true);
	    		
    	 		final Handler handler = new Handler()
	    		{
	    		    @Override
	    		    public void handleMessage(Message msg)
	    		    {
	    				super.handleMessage(msg);
	    				activity.runOnUiThread(new Runnable()
	    				{
	    					@Override
	    					public void run() 
	    					{
	    						dialog.dismiss();
	    						
	    						if(user.status.compareToIgnoreCase("success") == 0)
	    						{
	    							lbStatus.setText("Userid and password has been send to your registered emailid!");
	    							// Disables OK after success so another recovery request cannot
	    							// be sent from this dialog; Close remains active.
	    							b1.setEnabled(false);
	    						}
	    						else
	    						{
	    			                lbStatus.setText("Error - "+user.error);
	    						}
	    					}
	    				});
	    		    }
	    		};
	    		
	     		Thread runMethod = new Thread() 
	    		{
	    			public void run() 
	    			{
	    				// Blocks off the UI thread; its status and error fields are read by the
	    				// handler once the empty message arrives.
	    				user.forgotPassword(email);
	    				handler.sendEmptyMessage(0);
	    			}
	    		};
	    		runMethod.start();
	         }
	     });
	    
	    final Button b2 = new Button(activity);
	    b2.setText("Close");
	    b2.setOnClickListener(new Button.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				// Dismisses through the static field, which the Forgot Password listener set when
				// it opened this dialog.
				dialogForgotPwd.dismiss();
	         }
	     });
	    
	    final TableRow row=new TableRow(activity);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
	    row.addView(b1);
	    row.addView(b2);
	    LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
	    table.addView(row);
	    
	    panel2.addView(table);
	    
	    panel.addView(lbStatus);
	    panel.addView(emailID);
	    panel.addView(edtEmail);
	    panel.addView(panel2);
	    
	    panel.setBackgroundColor(Color.rgb(184, 160, 56));
        return panel;
    }

}
