/*
 * Screen for submitting the current game score with the player's name, city and country, and for
 * backing up, restoring and syncing that data under a player id stored in usageDB under the key
 * "pid". Player details are loaded from gamePlayerdb when the screen opens and written back when
 * submitted values differ from the last known ones. Each network request runs on a new thread and
 * then posts an empty message to a Handler, which dismisses the progress dialog and updates a
 * status label on the UI thread. When no id is stored, a login form is shown first, and its
 * ILoginUpdate callback carries the action on with the id it returns.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

import org.json.JSONObject;

public class submitscore extends Activity {
	/**
	 * Score parsed from the score label on the last submit click; text that cannot be parsed
	 * leaves it at 0.
	 */
	float fScore = 0;
	EditText  editName;
	EditText  editCity;
	EditText  editCountry;
	TextView  editScore;
	TextView  status;
	Button btSubmit;
	
	Button btPassword;
	Button btRestore;
	/**
	 * Status label of the backup dialog, reassigned each time showBackupDialog opens it;
	 * backupScore and recoverScore write here only when they were started from that dialog.
	 */
	TextView backupStatus;
	/**
	 * Set after a successful backup, or when the dialog opens in backup mode with an id already
	 * stored; in backup mode a click with an empty id and this flag set clears the stored id
	 * instead of logging in.
	 */
	boolean backupActive = false;
	
	gamePlayerdb oScore;
	/**
	 * Last known player details, used as the baseline for change detection on submit; the submit
	 * thread also sends pName.
	 */
	String pName, pCity, pCountry;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitscore);
        // usageDB has to be initialised before the stored id can be read.
        usageDB.init(this, scoreMain.DBPath);
        scoreMain.pid = usageDB.getValue("pid", "");
        btPassword = (Button)findViewById(R.id.scorPasswd);
        btPassword.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		// The id is read again on each click because a backup or restore may have stored a
        		// new one since the screen opened; passing a null button routes the result to the
        		// main status label.
        		scoreMain.pid = usageDB.getValue("pid", "");
                if (scoreMain.pid.compareTo("") != 0)
                	backupScore(null, submitscore.this, scoreMain.pid);
                else {
                	showBackupDialog(true);
                }
        	}
         });
        
        
        btRestore = (Button)findViewById(R.id.scorRestore);
        btRestore.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		scoreMain.pid = usageDB.getValue("pid", "");
                if (scoreMain.pid.compareTo("") != 0) {
                	// false sends the restore result to the main status label rather than to the
                	// dialog.
                	recoverScore(submitscore.this, scoreMain.pid, false);
                }
                else {
                	showBackupDialog(false);
                }
        	}
         });
        
        
        
        Button btHeyzap;
        btHeyzap = (Button)findViewById(R.id.scorHeyZap);
        btHeyzap.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
	        	// Parses the displayed score into a local that shadows the field; unparsable text
	        	// gives 0.
	        	String sScore= editScore.getText().toString(); 
	        	float fScore=0;
	        	try {
	        		fScore = Float.parseFloat(sScore);
	        	}
	        	catch(Exception e) {
	        		fScore=0;
	        	}
        	}
        });
        
        editName    =(EditText) findViewById(R.id.plName);
        editCity    =(EditText) findViewById(R.id.plCity);
        editCountry =(EditText) findViewById(R.id.plCountry);
        editScore   =(TextView) findViewById(R.id.plScore);
        status=(TextView) findViewById(R.id.lbStatus);
        status.setText("");
        
        btSubmit = (Button)findViewById(R.id.scorSubmit);
        btSubmit.setOnClickListener(new OnClickListener() {
        	public void onClick(final View view) {
        		
        		status.setText("");
        		// With no game name set, submit returns without any message.
        		if (scoreMain.gameName.compareTo("") == 0) return;
        		final TiddaScore2 score = new TiddaScore2();
            	
        		
	        	final String Name = editName.getText().toString(); 
	        	final String City = editCity.getText().toString();
	        	final String Country = editCountry.getText().toString(); 
	        	String sScore = editScore.getText().toString();
	        	
	        	// Non-numeric score text, such as an empty label, is submitted as 0.
	        	fScore=0;
	        	try {
	        		fScore = Float.parseFloat(sScore);
	        	}
	        	catch(Exception e) {
	        		fScore=0;
	        	}
	        	
	        	// Length limits of 32, 16 and 16 characters are checked before the empty-name
	        	// check, so a 33-character name reports the name-size message.
	        	if (Name.length() > 32) {
	        		status.setText(getString(R.string.namesize));
	        		return;
	        	}
	        	if (City.length() > 16) {
	        		status.setText(getString(R.string.citysize));
	        		return;
	        	}
	        	if (Country.length() > 16) {
	        		status.setText(getString(R.string.countrysize));
	        		return;
	        	}
	        	if (Name.compareTo("") == 0) {
	        		status.setText(getString(R.string.nameincorrect));
	        		return;
	        	}
	        	// The stored record is rewritten only when a field differs ignoring case, so
	        	// "paris" against a saved "Paris" writes nothing; the baseline fields are updated
	        	// in either case.
	        	if (City.compareToIgnoreCase(pCity) != 0 || 
	        		Country.compareToIgnoreCase(pCountry) !=0 || Name.compareToIgnoreCase(pName) != 0) {
	                   	oScore.name = Name;
		        	   	oScore.city = City;
		        	   	oScore.country = Country;
		        	   	oScore.updateScore();
		        	}
		        	pName = Name;
		        	pCity = City;
		        	pCountry = Country;
	        	
	        	
	        	// Re-enabled only on failure, so after a successful submit the button stays
	        	// disabled.
	        	btSubmit.setEnabled(false);
        		// Cancelling only closes the dialog; the request thread keeps running and its
        		// result still reaches the status label.
        		final ProgressDialog dialog = ProgressDialog.show(submitscore.this, "", getString(R.string.waitsubmit), true);
        		final Activity activity = submitscore.this;
        		dialog.setCancelable(true);
        		
        		// Created in the click handler, so the Handler is bound to the UI thread's looper
        		// and runOnUiThread runs the Runnable at once.
        		final Handler handler = new Handler() {
        			 public void handleMessage(Message msg) {
        			     super.handleMessage(msg);
        			     activity.runOnUiThread(new Runnable() {
        	         			public void run() {
        	         				dialog.dismiss();			         					
				         			// Any status other than "success" (ignoring case) shows the
				         			// error text and lets the user submit again.
				         			if (score.status.compareToIgnoreCase("success") == 0) {
				                      	status.setText(getString(R.string.scoreupdated));
				         			}
				         			else {
				         				btSubmit.setEnabled(true);
				         				status.setText(getString(R.string.error) + ": " + score.error);
				         			}

        			      	}
        	         	});
        			     
        			 }
        		};
	        
                
	        	// Copies the score field into a final local that the thread captures.
	        	final float fScore1=fScore;
	        	
        		final String city = City;
        		final String country = Country;
        		Thread runMethod = new Thread() {
        			public void run() {
        				String data="";
        			    // When the game registered a listener, its backup JSON is sent as a string
        			    // along with the score; otherwise an empty string is sent.
        			    if (scoreMain.scoreListner != null) {
        			    	JSONObject jObj = scoreMain.scoreListner.getBackupJson();
        			    	 data = jObj.toString();
        			    }
        			    score.backupData(scoreMain.devKey, 
	         	    			scoreMain.gameName, 
	         	    			pName, 
	         	    			"" + fScore1, 
	         	    			city, 
	         	    			country,
	         	    			data);

        			    
        			    // Sent whether or not the request succeeded; the handler decides from
        			    // score.status.
        			    handler.sendEmptyMessage(0);
        			}
        		};
        		runMethod.start();
                
        	}
         });
        
        
        Button bt  = (Button)findViewById(R.id.scorCancel);
        bt.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		finish();
        	}
         });
        
        
        // gamePlayerdb has to be initialised before loadPlayerInfo; the loaded values become the
        // change-detection baseline.
        gamePlayerdb.init(this, scoreMain.DBPath);
        oScore = new gamePlayerdb();
    	
    	oScore.loadPlayerInfo(scoreMain.DBPath);
    	pName=oScore.name;
    	pCity=oScore.city;
    	pCountry=oScore.country;
    	
		editName.setText(oScore.name);
		editCity.setText(oScore.city);
		editCountry.setText(oScore.country);
		editScore.setText(scoreMain.gameScore);
        
        // Without a developer key, backup cannot be set up, so its button is disabled.
        if (scoreMain.devKey.compareTo("") == 0) {
        	btPassword.setEnabled(false);
        	
        }
        
        // Submit is enabled only when both a score and a developer key exist; in that case, with
        // no scheduled backup, the score is sent automatically on opening if a name is stored.
        if (scoreMain.gameScore.compareTo("") == 0 ||
        		scoreMain.devKey.compareTo("") == 0) 
        	btSubmit.setEnabled(false);
        else {
        	if (scoreMain.devKey.compareTo("") == 0) {
        		scoreMain.retrieveUniqueID();
        		return;
        	}
        	btSubmit.setEnabled(true);
        	if (!scoreMain.bScheduleBackup) {

            	
		    	if (pName.compareTo("") != 0)
		    		this.sendScoreUpdate(pName, pCity, pCountry);
		    	else
		    		status.setText("Enter name!");
        	}
        }
        
        Button btSync;
        btSync= (Button)findViewById(R.id.sync);
	    btSync.setOnClickListener(new OnClickListener() {
         	public void onClick(View view){
         		scoreMain.pid = usageDB.getValue("pid", "");
                if (scoreMain.pid.compareTo("") != 0) {
                	syncProfile(scoreMain.pid);
             	}
                else {
                	
                	// The login callback syncs with the id it returns, or reports an
                	// authentication failure.
                	LoginForm.loginUpdate = new ILoginUpdate() {
	                		public void updateUserPassword(boolean bValid, String pid) {
	                			if (bValid) {
	                				syncProfile(pid);
	                				}
	                			else {
	                				status.setText(getString(R.string.authFail));
	                			}
	                		}
	                }
               ; // end Listner
           
 
                LoginForm.showLoginForm(submitscore.this);
        
                }
         	}
        });
         
    }
    
    /**
     * Fire-and-forget upload with no result reported: returns early when the parsed score is 0 or
     * less (unparsable text stays 0) or the name is empty; otherwise it sends the raw gameScore
     * string, so "12.5" is sent as "12.5".
     */
    public static void sendScoreUpdate(final String plName, final String city, final String country) {
		Float fScore1 = (float) 0;
		try {
			 		fScore1 = Float.parseFloat(scoreMain.gameScore);
			}
			catch(Exception e) {
			
			}
			if (fScore1 <= 0 || plName.compareTo("") == 0) return;
			
		Thread runMethod = new Thread() {
	 			public void run() {
				    TiddaScore2 score = new TiddaScore2();
			    	String data = "";
		 		    if (scoreMain.scoreListner != null) {
		 		    	JSONObject jObj = scoreMain.scoreListner.getBackupJson();
		 		    	 data = jObj.toString();
		 		    }
		 		   score.backupData(scoreMain.devKey, scoreMain.gameName, plName, scoreMain.gameScore, city, country, data);


			    }
				
			};
			
		runMethod.start();
        	
	}
    
	/**
	 * Fetches the profile for pid on a background thread; on success it fills the three fields and
	 * saves them to gamePlayerdb. pName, pCity and pCountry are not refreshed here, so the next
	 * submit compares against the values from before the sync.
	 */
	void  syncProfile(final String pid) {
		final TiddaUser1 user = new TiddaUser1();
		final ProgressDialog dialog = ProgressDialog.show(submitscore.this, "", "Retrieving info ...", true);
		dialog.setCancelable(true);
		
		final Activity activity = submitscore.this;
		final Handler handler = new Handler() {
			 public void handleMessage(Message msg1) {
			     super.handleMessage(msg1);
			     activity.runOnUiThread(new Runnable() {
        			public void run() {
	       	     			dialog.dismiss();
			     			if (user.status.compareToIgnoreCase("success") == 0) {
			     				// A success status with no profile object is reported as its own
			     				// error.
			     				if (user.playerProfile != null) {
			     					dialog.dismiss();	
			     					
			     					editName.setText(user.playerProfile.player);
			     					editCity.setText(user.playerProfile.city);
			     					editCountry.setText(user.playerProfile.country);
			     					
			     					
		            	        	oScore.name = user.playerProfile.player;
			     					oScore.city = user.playerProfile.city;
			     					oScore.country = user.playerProfile.country;
		            	        	oScore.updateScore();
		            	        	status.setText("Profile syncd successfully");
			    				}
			     				else {
			     					status.setVisibility(View.VISIBLE);
				     			 	status.setText("Error - Could not retrieve user profile!");
			     					}
		     					}
		     				else {
		     					status.setVisibility(View.VISIBLE);
		     					status.setText("Error - " + user.error);
			     			}
			      	}
	         	});
			     
			 }
		};
		
		Thread run1 = new Thread() {
			public void run() {
				
				user.getProfile(pid);
				handler.sendEmptyMessage(0);
			}
		};
		
		run1.start();
	
	}
    
    
    /**
     * bSet true opens the dialog in backup mode, false in restore mode; the same button handles
     * both and branches on bSetView.
     */
    void showBackupDialog(boolean bSet) {
    	final Dialog dialog = new Dialog(this);
    	final boolean bSetView = bSet;
        dialog.setContentView(R.layout.scorebackup);
        dialog.setTitle(getString(R.string.backupTitle));
        TextView tvMsg = (TextView)dialog.findViewById(R.id.textMsg);
        backupStatus = (TextView)dialog.findViewById(R.id.backupStatus);
        
        final Button btSet = (Button)dialog.findViewById(R.id.PasswdSet);
        if (bSet == false) {
        	btSet.setText(getString(R.string.scoreRestore1));
        	tvMsg.setText(getString(R.string.scoreResMsg));
        }
        else {
	        if (scoreMain.pid.compareTo("") == 0) 
	        	btSet.setText(getString(R.string.set));
	        else {
	        	// In backup mode with an id already stored, the button is labelled to deactivate,
	        	// and the flag marks backup as active.
	        	backupActive = true;
	        	btSet.setText(getString(R.string.deactiv));
	        }
        }
        
        btSet.setOnClickListener(new OnClickListener() {
        	public void onClick(View view){
        		 backupStatus.setText("");
        		 if (bSetView == true) {
        			 // An empty id here means either backup was just deactivated, or it was never
        			 // set and a login is needed to obtain one.
        			 if (scoreMain.pid.compareTo("") == 0) {
        				 if (backupActive) {
        					 backupActive = false;
        					 // Clearing the stored id deactivates backup; the button is disabled
        					 // so it cannot be pressed twice.
        					 usageDB.updateValue("pid", "");
        					 btSet.setEnabled(false);
        					 backupStatus.setText(getString(R.string.bkdeactivate));
        				 }
        				 else {
	        				 LoginForm.loginUpdate = new ILoginUpdate() {
	 	        					public void updateUserPassword(boolean bValid, String pid) {
	 	        						if (bValid) {
	 	        							backupScore(btSet, submitscore.this, pid);
	 				        			}
	 				        			else {
	 				        				backupStatus.setText(getString(R.string.authFail));
	 				        			}
	 	        					}
	 	        				}; // end Listner

	 	        			 LoginForm.showLoginForm(submitscore.this);
        				 }
        				
        			 }
        			else
        				backupScore(btSet, submitscore.this, scoreMain.pid);
        			
        		 }
        		 else {
        			 // Restore mode: log in first when no id is stored; true routes messages to
        			 // the dialog's status label.
        			 if (scoreMain.pid.compareTo("") == 0) {
        				 // Login Screen
	        			 LoginForm.loginUpdate = new ILoginUpdate() {
	        					public void updateUserPassword(boolean bValid, String pid) {
	        						if (bValid) {
			        					recoverScore(submitscore.this, pid, true);
	                        			
	                        		}
	                        		else {
	                        			backupStatus.setText(getString(R.string.authFail));
	                        		}
	        					}
	        				}; // end Listner

	      
        			 LoginForm.showLoginForm(submitscore.this);
        			 
        			 }
        			 else
        				 recoverScore(submitscore.this, scoreMain.pid, true);
        			
        		 }
        	}
         });
         
        
        Button bCancel  = (Button)dialog.findViewById(R.id.passwdCancel);
        bCancel.setOnClickListener(new OnClickListener() {
        	public void onClick(View view){
        			dialog.dismiss();	
        	}
         });
        dialog.show();
    }
    
    /**
     * Links pid to the developer key and game through setPID on a background thread. On success
     * the id is stored so later clicks skip the login, and backupActive is set. A non-null btSet
     * means the call came from the dialog: its button is disabled and its label updated; otherwise
     * the main status label is used.
     */
    void backupScore(final Button btSet, Activity activity, final String pid) {
    	 final ProgressDialog dialog = ProgressDialog.show(this, "", "Backup...", true);
     	 dialog.setCancelable(true);
     	 
     	final TiddaScore2 obj = new TiddaScore2();
	 	final Handler handler = new Handler() {
	      	 public void handleMessage(Message msg1) {
	      	     super.handleMessage(msg1);
	      	     activity.runOnUiThread(new Runnable() {
	      	         	public void run() {
	      	         		dialog.dismiss();
	      	         		
	      	         		if (obj.status.compareToIgnoreCase("success") == 0) {
	      	         			usageDB.updateValue("pid", pid);
	      	         			backupActive = true;
	      	         			if (btSet != null) {
		      	         			btSet.setEnabled(false);
		      	         			backupStatus.setText("Score backup activated successfully");
	      	         			}
	      	         			else {
		      	         			status.setText("Score backup activated successfully");
	      	         			}
	      	         		}
	      	         		else {
	      	         			if (btSet != null)
		      	         			backupStatus.setText("Error - " + obj.error);
	      	         			else 
		      	         			status.setText("Error - " + obj.error);
	      	         		}
	
	      	         	}
	      		});
	      	 }	
	 	};
	 	Thread runMethod = new Thread() {
	 			public void run() {
		 			obj.setPID(scoreMain.devKey, scoreMain.gameName, pid);
			    	handler.sendEmptyMessage(0);
			}
	 			
	 	};
	
	 	runMethod.start();
    }
    
    /**
     * Fetches backed-up data for the game and pid on a background thread. The listeners are handed
     * to the request object before it runs. bDialogShow picks which status label receives the
     * messages.
     */
    void recoverScore(Activity activity, final String pid, final boolean bDialogShow) {
    	 final ProgressDialog dialog = ProgressDialog.show(this, "", "Restoring score...", true);
      	 dialog.setCancelable(true);
      	 
      	final TiddaScore2 obj = new TiddaScore2();
      	obj.scoreListner = scoreMain.scoreListner;
      	obj.listner = scoreMain.listner;
	 	Handler handler = new Handler() {
       	 public void handleMessage(Message msg1) {
       	     super.handleMessage(msg1);
       	     activity.runOnUiThread(new Runnable() {
       	         	public void run() {
       	         		dialog.dismiss();       	         		
       	         		if (obj.status.compareToIgnoreCase("success") == 0) {
       	         			boolean bSuccess = false; 
       	         			
       	         			// bSuccess stays false when no listener is set, so the retry message
       	         			// is shown even though the fetch succeeded.
       	         			if (scoreMain.scoreListner != null) {
       	         				bSuccess = scoreMain.scoreListner.dataReceived();
       	        			}
       	         			
       	         			if (bDialogShow) {
       	         				if (bSuccess)
        	    	         			backupStatus.setText(getString(R.string.restoreMsg));
        	    	         		else
        	    	         			backupStatus.setText("Could not retrive data successfully, please try after some time");
       	         			}
       	         			else {
       	         				if (bSuccess)
        	    	         			status.setText(getString(R.string.restoreMsg));
        	    	         		else
        	    	         			status.setText("Could not retrive data successfully, please try after some time");
       	         			}
       	         			
       	         			// Shows scoreMain.gameScore and stores the id once the fetch succeeds,
       	         			// whether or not the listener accepted the data.
       	         			editScore.setText(scoreMain.gameScore);
 	    	         			usageDB.updateValue("pid", pid);
 	    	         			// Backup DB
 	    	         			if (bSuccess) {
 	    	         			
 	    	         				
 	    	         			// After the data is applied, the current form values and the
 	    	         			// listener's backup JSON are uploaded again, and setPID re-links
 	    	         			// the id only if that upload succeeds.
 	    	         			Thread runMethod = new Thread() {
 	    	 	 	 			public void run() {
 	    	 	 	 				TiddaScore2 score = new TiddaScore2();
 	    	 	 			    	String data = "";
 	    	 	 		 		    if (scoreMain.scoreListner != null) {
 	    	 	 		 		    	JSONObject jObj = scoreMain.scoreListner.getBackupJson();
 	    	 	 		 		    	 data = jObj.toString();
 	    	 	 		 		    }
 	    	 	 		 		    
 	    	 	 		 		   final String Name = editName.getText().toString(); 
 	    	 	 		 		   final String City = editCity.getText().toString();
 	  	        	final String Country = editCountry.getText().toString(); 
 	  	        	final String Score = editScore.getText().toString();
 	    	 	 		 		   
 	    	 	 		 		   score.backupData(scoreMain.devKey, 
 	    	 		         	    			scoreMain.gameName, 
 	    	 		         	    			Name, 
 	    	 		         	    			Score, 
 	    	 		         	    			City, 
 	    	 		         	    			Country,
 	    	 		         	    			data);
 	    	 		        	
 	    	 		        	if (score.status.compareToIgnoreCase("success") == 0) {
 	    	         			
	    	         			
	    	         					score.setPID(scoreMain.devKey, scoreMain.gameName, pid);      
 	    	         					
 	    	         			}
 	    	 		        	
 	    	 	 		         	    			
 	    	 	 			}
 	    	 			};
 	    	 			runMethod.start();
 	    	         		}
       		      	}
       	      	else {
       	      		if (bDialogShow)
       	      			backupStatus.setText(getString(R.string.error) + "-" + obj.error);
       	      		else
       	      			status.setText(getString(R.string.error) + "-" + obj.error);
       	      	}

       	         	}
       	      });
       	 }
       	 };
	 	
	 	Thread runMethod = new Thread() {
	 			public void run() {
		 			obj.getBackedData(scoreMain.gameName, pid);
			    	
		 			handler.sendEmptyMessage(0);
			}
	 			
	 	};
	
	 	runMethod.start();

    }
}
