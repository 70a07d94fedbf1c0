/*
 * Builds a coin store screen where a logged-in player moves value between in-game credits and
 * store coins, either as a full-screen activity or as a dialog over another activity.
 * createCoinStoreForm builds the whole view tree and wires every button, so onCreate and
 * showCoinStore differ only in the container. The static fields credits, coins and pid are shared
 * by both forms and by every open form, and are changed on the UI thread after a background
 * TiddaUser1 call reports success. The store is usable only after login: the stored pid, or a
 * successful LoginForm callback, triggers a coin fetch that enables the controls. Each completed
 * transaction re-posts the credit total through updateLeaderboard and notifies the optional
 * listener.
 */
package com.ts.social;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.support.R;
import com.ts.utility.gamePlayerdb;
import com.ts.utility.usageDB;

/**
 * Activity host for the store form; callers that only need a dialog use the static showCoinStore
 * instead and never start this activity.
 */
public class TiddaCoinStore extends Activity{
    
    /**
     * credits holds the game's credit balance, coins holds the store balance; both are static, so
     * every open form reads and writes the same values.
     */
    public static long credits = 0, coins = 0;
    public static String pid = "";
    /**
     * Minimum credit balance that must remain after a cashout; three times this value caps both
     * the credits held before a cashin and the credits one cashin may add.
     */
    public static long defaultCredits;
    /**
     * Credits per coin, e.g. at 100 a cashout of 3000 credits yields 30 coins.
     */
    public static int conversionRate = 100;
    static int fontSize = 16;
    /**
     * Kept so the Close button of a dialog-hosted form can dismiss it.
     */
    public static Dialog dialogPost = null;
    /**
     * Told about each successful transaction: cashout passes the credit amount with code 2, cashin
     * passes the credits added with code 1.
     */
    public static ScoreListner listener = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        // Read before the form is built, because createCoinStoreForm uses an empty pid to show the
        // Login state with the controls disabled.
        pid = usageDB.getValue("pid", "");
        
        setContentView(createCoinStoreForm(TiddaCoinStore.this));
        
        
    }
    
    /**
     * Each call replaces dialogPost, so Close dismisses only the most recently shown dialog.
     */
    public static void showCoinStore(final Activity activity){
        
        dialogPost = new Dialog(activity);
        
        dialogPost.setContentView(createCoinStoreForm(activity));
        dialogPost.setTitle("Coin Store");
        dialogPost.show();
    }
    
    /**
     * Builds a vertical root panel holding panel1 (labels, input, status), panel4 (buttons) and
     * the footer note. Every handler captures these local views, so each call yields an
     * independent form that still shares the static balances.
     */
    private static View createCoinStoreForm(final Activity activity){
        
       LinearLayout panel = new LinearLayout(activity);
       LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel);
       panel.setBackgroundResource(R.drawable.back1);
       panel.setOrientation(LinearLayout.VERTICAL);
       panel.setPadding(10, 10, 10, 0);

        final LinearLayout panel1 = new LinearLayout(activity);
        LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel1);
        final LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams)panel1.getLayoutParams();
        p1.setMargins(0, 5, 0, 10);

        panel1.setGravity(Gravity.CENTER_HORIZONTAL);
        panel1.setPadding(0, 5, 0, 5);
        panel1.setOrientation(LinearLayout.VERTICAL);
        
       final LinearLayout panel4 = new LinearLayout(activity);
       LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel4);
       final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)panel4.getLayoutParams();
       p.setMargins(0, 0, 0, 10);
       
       
       TextView tvcStore = new TextView(activity);
       tvcStore.setText("Tidda Coin Store");
       tvcStore.setTextColor(Color.BLACK);
       tvcStore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(tvcStore);
       panel1.addView(tvcStore);
       
       final TextView tvCredits = new TextView(activity);
       tvCredits.setText("Total Coins: ");
       tvCredits.setTextColor(Color.BLACK);
       tvCredits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(tvCredits);
       panel1.addView(tvCredits);
       
       
    
       // Created here but added after the input field, so errors show just below where the amount
       // is typed.
       final TextView tvStatus = new TextView(activity);
       tvStatus.setText("");
       tvStatus.setTextColor(Color.RED);
       tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
       
       final TextView tvSlotCredits = new TextView(activity);
       tvSlotCredits.setText("Game Credits:  " + credits);
       tvSlotCredits.setTextColor(Color.BLACK);
       tvSlotCredits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(tvSlotCredits);
       panel1.addView(tvSlotCredits);
       
       
       final TextView txtCredits = new TextView(activity);
       // The limits quoted here are computed from defaultCredits and conversionRate at build time,
       // so later changes to those fields are not reflected until the form is rebuilt.
       txtCredits.setText("Enter amount you want to deposite/ withdraw in your account, please note that you will not be able to cashin coins back to game to post on score leaderboard untill total credits are below threshould ("+ defaultCredits+")" + " and you can cashin maximum " + 3*defaultCredits+ " at a time" +". The conversion rate: 1 coin = "+conversionRate+ " credits");
       txtCredits.setTextColor(Color.BLACK);
       txtCredits.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(txtCredits);
       panel1.addView(txtCredits);
       
       final TextView txtmsg = new TextView(activity);
       txtmsg.setText("* You can use the coins in other Tidda Games like Blackjack, Video Poker, and show in richest leaderboard");
       txtmsg.setTextColor(Color.BLACK);
       txtmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(txtmsg);
       txtmsg.setHeight(80);
       txtmsg.setGravity(Gravity.CENTER_VERTICAL);
       
       // One field serves both buttons: CashOut reads it as credits, CashIn reads it as coins.
       final EditText edtCoins = new EditText(activity);
       edtCoins.setLayoutParams(new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.FILL_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT));
       panel1.addView(edtCoins);
       
       
       LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(tvStatus);
       panel1.addView(tvStatus);
       
      
       panel.addView(panel1);
        
        
        final Button butDePosite = new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(butDePosite);
        butDePosite.setTextSize(fontSize);

        butDePosite.setText("CashOut");
        butDePosite.setOnClickListener(new Button.OnClickListener(){

            public void onClick(View arg0) {
                
                tvStatus.setTextColor(Color.RED);

                final String strCoin = edtCoins.getText().toString();

                // One to nine digits only, so Integer.parseInt cannot overflow (999,999,999 fits
                // an int), and empty, signed or decimal input is rejected.
                if (!strCoin.matches("[0-9]{1,9}")){
                    tvStatus.setText("Enter the amount to cashout!");
                } else {
                    final long nc = Integer.parseInt(strCoin);

                    // nc is in credits here. Example: credits 5000, defaultCredits 1000, nc 3000
                    // leaves 2000, which passes; nc 4500 leaves 500 and is refused.
                    if ((credits - nc) >= defaultCredits) {
                        // Only whole coins are converted, so 3050 at rate 100 is refused rather
                        // than truncated.
                        if (nc % conversionRate == 0) {
                            
                            // The server call runs off the UI thread; view and balance updates are
                            // posted back through runOnUiThread because views may only be touched
                            // there.
                            Thread runMethod = new Thread() {
                                @Override
                                public void run() {
                                    
                                    final TiddaUser1 usr = new TiddaUser1();
                                    // The cast applies to nc before dividing; nc fits an int
                                    // because of the nine-digit check. 3000 / 100 gives 30 coins.
                                    int nCoin = (int) nc / conversionRate;
                                    
                                    // Mode 1 sends the coin count gained, e.g. "30", not the
                                    // credits entered.
                                    usr.updateCredits(pid, "" + nCoin, 1);
                                    
                                    activity.runOnUiThread(new Runnable() {
                                        
                                        public void run() {
                                            
                                            // Balances change only on a case-insensitive
                                            // "success"; any other status leaves them untouched
                                            // and shows usr.error.
                                            if (usr.status.compareToIgnoreCase("success") == 0) {
                                                
                                                tvStatus.setTextColor(Color.GREEN);
                                                tvStatus.setText("Successfully cashout");

                                                // Subtracts the same amount as nc, e.g. 5000 - 3000
                                                // leaves 2000 credits, while coins grow by 30.
                                                credits = (long) (credits - Double.parseDouble(strCoin));
                                                coins += nCoin;
                                                tvCredits.setText("Total coins: " + coins);
                                                tvSlotCredits.setText("Game Credits: " + credits);
                                                ///update on game
                                                updateLeaderboard(credits);
                                                
                                                if (listener != null){
                                                    listener.updateCoins(strCoin, (short) 2);
                                                }
                                                
                                            } else {
                                                
                                                tvStatus.setText("Error - " + usr.error);

                                            }

                                        }

                                    });

                                }

                            };

                            
                            runMethod.start();

                        } else {
                            
                            tvStatus.setText("Error - credits should be in multiple of " + conversionRate);
                            
                        }

                    } else {
                        
                        tvStatus.setText("Error - Below threshould limit, Credits are not sufficient to cashout");
                        
                    }

                }

                    
                }
                
            }
        );
    
        
        
        final Button butWithdraw = new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(butWithdraw);
        butWithdraw.setTextSize(fontSize);

        butWithdraw.setText("CashIn");
        butWithdraw.setOnClickListener(new Button.OnClickListener(){

            public void onClick(View arg0) {
                
                tvStatus.setTextColor(Color.RED);

                // Checked before the input is read, so with defaultCredits 1000 a player holding
                // 3000 or more credits gets this message whatever they typed.
                if (credits >= 3*defaultCredits){
                    
                    tvStatus.setText("You already have more than sufficient credits, no need to cashin");
                    
                } else {
                
                final String strCoin = edtCoins.getText().toString();
                
                if (!strCoin.matches("[0-9]{1,9}")){
                    tvStatus.setText("Enter the amount to cashin!");
                } else {

                    // nc is in coins here, unlike CashOut where it is credits.
                    final long nc = Integer.parseInt(strCoin);

                    // Uses the coins value loaded at login or after the last transaction.
                    if ((coins - nc) >= 0) {

                        // Caps the credits one cashin adds, e.g. rate 100 and defaultCredits 1000
                        // allow at most 30 coins (3000 credits); 31 is refused.
                        if ((conversionRate * nc) <= (3*defaultCredits)) {
                        
                            Thread runMethod = new Thread() {
                            @Override
                            public void run() {

                                final TiddaUser1 usr = new TiddaUser1();


                                // Mode 2 sends the coin count as typed, so the server debits coins
                                // while the credits are added locally below.
                                usr.updateCredits(pid, strCoin, 2);

                                activity.runOnUiThread(new Runnable() {

                                    public void run() {

                                        if (usr.status.compareToIgnoreCase("success") == 0) {

                                            tvStatus.setTextColor(Color.GREEN);
                                            tvStatus.setText("Successfully Cashedin");
                                            //update credits
                                            long ncredit = (long) (Double.parseDouble(strCoin) * conversionRate);
                                            credits = credits + ncredit;
                                            coins = coins - nc;
                                            tvCredits.setText("Total coins: " + coins);
                                            tvSlotCredits.setText("Game Credits: " + credits);
                                            //update on game
                                            updateLeaderboard(credits);

                                            if (listener != null){
                                                listener.updateCoins(ncredit + "", (short) 1);
                                            }

                                        } else {

                                            tvStatus.setText("Error - " + usr.error);

                                        }

                                    }

                                });

                            }

                        };


                        runMethod.start();

                        } else {
                            
                            tvStatus.setText("Error - you can not cashin more than threshould limit " +(3*defaultCredits));
                            
                        }

                    } else {
                        
                        tvStatus.setText("Error - insufficient coins in store! re-enter the amount");
                        
                    }

                }
                       
                }
                
            }
        });
        
        // Closes the form both ways it can be hosted.
        final Button butCancel = new Button(activity);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(butCancel);
        butCancel.setTextSize(fontSize);

        butCancel.setText("Close");
        butCancel.setOnClickListener(new Button.OnClickListener(){

            public void onClick(View arg0) {
                
                // Shown by showCoinStore, the store is a dialog over the game's activity.
                if (activity instanceof TiddaCoinStore)
                    activity.finish();
                else
                    dialogPost.dismiss();
                
            }
            
        }
        );
        
        ////authenticate the user
        
        final Button butAuth = new Button(activity);
        // Login callback shared by LoginForm and the end of form construction. On success it
        // stores the pid, then fetches the coin balance in the background and enables the controls
        // only once that fetch succeeds; on failure it clears pid but leaves the stored value in
        // usageDB as it was.
        ILoginUpdate iLUpdate = new ILoginUpdate(){
            public void updateUserPassword(boolean bValid, String userPid) {
                if (bValid){
                    
                    pid = userPid;
                    //save info
                    usageDB.updateValue("pid", pid);
                    butAuth.setText("Logout");

                    Thread runMethod = new Thread() {
                    @Override
                    public void run() {

                        final TiddaUser1 usr = new TiddaUser1();


                        usr.getCredits(pid);

                        activity.runOnUiThread(new Runnable() {

                            public void run() {

                                if (usr.status.compareToIgnoreCase("success") == 0) {
                                
                                    // The server returns the coin balance as a string in
                                    // usr.credits; it becomes coins, while game credits are left
                                    // unchanged.
                                    coins = Long.parseLong(usr.credits);

                                    tvCredits.setText("Total coins: " + coins);
                                    
                                    butDePosite.setEnabled(true);
                                    butWithdraw.setEnabled(true);
                                    edtCoins.setEnabled(true);
                                    
                                    
                                } else {

                                    // A failed fetch leaves the controls in whatever state they
                                    // already had.
                                    tvStatus.setText("Error - " + usr.error);

                                }

                            }

                        });

                    }

                    };


                    runMethod.start();
                    
                } else {
                    
                    pid = "";
                    tvStatus.setText("Authentication failed!, please try again");
                    
                }
            }
            
        }
;
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(butAuth);
        butAuth.setTextSize(fontSize);

        butAuth.setText("Logout");
        butAuth.setOnClickListener(new Button.OnClickListener(){

            public void onClick(View arg0) {
                
                // Toggles on pid: a non-empty pid means logged in, so the click logs out, clears
                // the stored value and disables the controls.
                if (pid.compareTo("") !=0 ){
                    
                    pid = "";
                    usageDB.updateValue("pid", pid);
                    butDePosite.setEnabled(false);
                    butWithdraw.setEnabled(false);
                    edtCoins.setEnabled(false);
                    butAuth.setText("Login");
                
                } else {

                    // The callback is handed over through a static field before the login form
                    // opens, so the form's result reaches this store's views.
                    LoginForm.loginUpdate = iLUpdate;
                    LoginForm.showLoginForm(activity);
                        
                }
                
            }
        });
        
        panel4.addView(butAuth);
        panel4.addView(butDePosite);
        panel4.addView(butWithdraw);
        panel4.addView(butCancel);
        
        panel.addView(panel4);
        panel.addView(txtmsg);
        
        // Sets the initial state. With a stored pid the callback runs at once, as after a fresh
        // login, to reload coins and persist the pid again.
        if (pid.compareTo("") == 0){
            
            butDePosite.setEnabled(false);
            butWithdraw.setEnabled(false);
            edtCoins.setEnabled(false);
            butAuth.setText("Login");
            
        } else {
            
            butAuth.setText("Logout");
            iLUpdate.updateUserPassword(true, pid);
            
        }
        
        return panel;
        
    }
    
    /**
     * Sends the credit balance as a score in the background; the long passed by callers widens to
     * float here.
     */
    public static void updateLeaderboard(final float score){
        
        Thread runMethod = new Thread() {
            @Override
            public void run() {

                TiddaScore2 score1 = new TiddaScore2();

                gamePlayerdb oScore = new gamePlayerdb();
                oScore.loadPlayerInfo(scoreMain.DBPath);

                // Posting is skipped while no developer key is set in scoreMain; the player info
                // load still runs.
                if (scoreMain.devKey.compareTo("") != 0) {
                    score1.postScore(scoreMain.devKey, scoreMain.gameName, score, 0);
                }
                
            }
        };
                    
        runMethod.start();

    }
    
   
}
