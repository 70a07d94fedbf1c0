/*
 * Builds a full-screen catalogue of apps grouped by category, where tapping an app's icon or
 * download button opens its store page. onCreate fills the shared listGame with gameInfo entries
 * for one category and passes it to addGameCategory. That method appends a caption and rows of up
 * to two tiles to the layout's container, after which onCreate clears the list for the next
 * category. Every clickable view carries the app's package name as its tag. One shared click
 * listener turns that tag into a store URI, chosen by the static DownloadStore value at the moment
 * of the click.
 */
package com.ts.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.social.LayoutUtils.Layout;
import com.ts.support.R;

import java.util.ArrayList;
import java.util.List;

public class games extends Activity
{
	public static int DownloadStore=0;
	/**
	 * Scratch list reused for each category. addGameCategory reads every entry into views before
	 * onCreate clears the list again, so the entries need not outlive that call.
	 */
	List<gameInfo> listGame = new ArrayList<gameInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; the platform throws if it
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.games2);
          
		OnClickListener listner = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the icon and the download button of a tile carry the same package name as
				// tag, so either view opens the same page.
				String tag =(String)v.getTag();
				
				// If no installed app can handle the built URI, startActivity throws, and the
				// empty catch leaves the tap without any effect.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(DownloadStore==3)
						intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android/"+ tag));
					else if(DownloadStore==2)					
						intent.setData(Uri.parse("http://slideme.org/app/" + tag));							
					else
						intent.setData(Uri.parse("market://details?id=" + tag));
					startActivity(intent);
				} catch (Exception e) {}
			
				
			}
		};
		
		
		LinearLayout lay = (LinearLayout)findViewById(R.id.layout);
		// Each category block keeps the same order: clear, add entries, then addGameCategory.
		// Building the views before the next clear is what lets one list serve every category.
		listGame.clear();
		
		listGame.add(new gameInfo("Casino BlackJack","com.ts.blackjack",R.drawable.blackjack));
		listGame.add(new gameInfo("Teen Patti (Indian Poker)","com.ts.teenpatti",R.drawable.iconteenpatti));
		listGame.add(new gameInfo("Dominoes Game","com.ts.dominoes",R.drawable.icondominoes));
		listGame.add(new gameInfo("Bingo Super","com.ts.bingo",R.drawable.iconbingo));
		listGame.add(new gameInfo("Housie Super","com.ts.housie",R.drawable.iconhousie));		
		listGame.add(new gameInfo("Social Slot Machine","com.ts.onlineslot",R.drawable.iconsocialslot));		
		addGameCategory("Multi Player Network Games",listGame,lay,listner);
		
		listGame.clear();		
		listGame.add(new gameInfo("5 Reel Slot Machine","com.ts.fivereelslot",R.drawable.fivereelicon72));		
		listGame.add(new gameInfo("9 Wheel Slot Machine","com.ts.ninewheel",R.drawable.slot9));		
		listGame.add(new gameInfo("Roulette Time","com.ts.roullete",R.drawable.iconroulette));
		listGame.add(new gameInfo("Cherry Slot Machine","com.ts.slot",R.drawable.cherryslot));
		listGame.add(new gameInfo("Multi Betline Slot Machine","com.ts.multislot",R.drawable.slotm));
		listGame.add(new gameInfo("Video Poker","com.ts.pokerslot",R.drawable.videopoker));
		listGame.add(new gameInfo("Poker Game","com.ts.simplepoker",R.drawable.casinopoker));
		listGame.add(new gameInfo("Solitaire","com.ts.solitair",R.drawable.slolitaire));
		listGame.add(new gameInfo("Poker slot","com.ts.pokerslot1",R.drawable.pokerslot));
		listGame.add(new gameInfo("Craps Slot Machine","com.ts.craps",R.drawable.crapsslot));
		addGameCategory("Card/Casino Games",listGame,lay,listner);
		
		listGame.clear();		
		listGame.add(new gameInfo("SMS Text","com.ts.smstext",R.drawable.iconsmstext));	
		addGameCategory("Social Apps",listGame,lay,listner);
		
		listGame.clear();
		listGame.add(new gameInfo("Grocery Notes","com.ts.grocerynote",R.drawable.icongrocery));
		addGameCategory("Shopping Apps",listGame,lay,listner);
		
		listGame.clear();
		listGame.add(new gameInfo("Hangman","com.ts.hangman",R.drawable.hangman));
		listGame.add(new gameInfo("Word Twister","com.ts.wordtwister",R.drawable.wordtwist));
		listGame.add(new gameInfo("Word Scrambler","com.ts.wordscrambler",R.drawable.wordscrambler));
		addGameCategory("Word Games",listGame,lay,listner);
		
		listGame.clear();
		listGame.add(new gameInfo("Bubble Shift","com.ts.bubbleshift",R.drawable.iconbubbleshift));
		listGame.add(new gameInfo("4096 Boosters","com.ts.numpuzzles",R.drawable.icon4096));
		listGame.add(new gameInfo("Cubix Game","com.tarkiksolutions.bubbler",R.drawable.cubix));
		listGame.add(new gameInfo("Bubble Shooter","com.ts.bubbleshooter",R.drawable.iconbubbleshooter));
		listGame.add(new gameInfo("Cows and Bulls","com.ts.cowsbulls",R.drawable.cowsbulls));
		listGame.add(new gameInfo("Match 2","com.ts.mblocks",R.drawable.memoryblocks));
		listGame.add(new gameInfo("Brain Puzzle","com.ts.memorygrid",R.drawable.memorygrid));
		listGame.add(new gameInfo("Mine Sweeper","com.ts.Minesweeper",R.drawable.minesweeper));
		listGame.add(new gameInfo("Rapid Math","com.ts.rapidmath",R.drawable.rapidmath));
		listGame.add(new gameInfo("Sticks Pickup","com.ts.sticks",R.drawable.sticks));
		listGame.add(new gameInfo("Tick Tac Toe","com.ts.tictac",R.drawable.tictactoe));
		listGame.add(new gameInfo("Jezz Ball","com.ts.Jezzball",R.drawable.jezzball));
		listGame.add(new gameInfo("Ring Toss","com.ts.ringtoss",R.drawable.ringtoss));
		addGameCategory("Memory/Brain/Puzzle",listGame,lay,listner);
	}
	
	/**
	 * Appends a red caption and then one centred horizontal row per pair of entries to lay. Each
	 * tile stacks the icon above the app name and a download button. An empty list yields just the
	 * caption and no rows.
	 */
	void addGameCategory(String category,List<gameInfo> info,LinearLayout lay,OnClickListener listner)
	{
		TextView tvCaption = new TextView(this);
		tvCaption.setText(category);	
		tvCaption.setTextColor(Color.RED);
		tvCaption.setTextSize(20);
		lay.addView(tvCaption);
		
		// each row holds up to two entries
		for(int i=0;i<info.size();i++)
		{
			LinearLayout ly2 = new LinearLayout(this);	
			Layout.WidthFill_HeightWrap.applyLinearLayoutParams(ly2);
			ly2.setOrientation(LinearLayout.HORIZONTAL);
			ly2.setGravity(Gravity.CENTER_HORIZONTAL);
			
			int j;
			// Takes at most two entries starting at i. With five entries, the rows cover indices
			// 0-1, then 2-3, then 4 alone.
			for(j=i;j<info.size() && j-i<2;j++)
			{
				gameInfo in = info.get(j);
				LinearLayout ly = new LinearLayout(this);	
				
				Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(ly);
				ly.setOrientation(LinearLayout.VERTICAL);
				ly.layout(20, 0, 0, 0);
				ly.setGravity(Gravity.CENTER_HORIZONTAL);
				
				ImageView im = new ImageView(this);
				im.setImageResource(in.imageID);
				im.setOnClickListener(listner);
				im.setTag(in.packageName);	
				
				

				// A fixed 72 by 72 size in raw pixels, not scaled by density, so the icon has the
				// same pixel size on every screen.
				LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(72, 72);
				im.setLayoutParams(l1);
				
				LinearLayout ly1 = new LinearLayout(this);					
				Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(ly1);
				ly1.setOrientation(LinearLayout.HORIZONTAL);
				
				TextView tvName = new TextView(this);
				tvName.setText(category);
				tvName.setTextColor(Color.WHITE);
				tvName.setWidth(90);tvName.setHeight(60);
				// The entry's name set here is what the tile shows, because it replaces the
				// category text set a few lines above.
				tvName.setText(in.name);
				tvName.setGravity(Gravity.CENTER_HORIZONTAL);
				
			    
				Button bt = new Button(this);
				bt.setBackgroundResource(R.drawable.download);
				bt.setWidth(25);bt.setHeight(25);
				bt.setOnClickListener(listner);
				bt.setTag(in.packageName);	
				Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(bt);
				
				ly1.addView(tvName);
				ly1.addView(bt);				
				
				ly.addView(im);
				ly.addView(ly1);
				ly2.addView(ly);
			}
			
			// Moves i to the last entry placed, so the outer i++ starts the next row at j. For
			// five entries, i takes the values 0, 2 and 4, giving three rows.
			i= j-1;
			lay.addView(ly2);
		}
		
	}

	/**
	 * One catalogue entry: its display name, the package name used to build the store URI, and the
	 * drawable resource for its icon. As an inner class, each instance keeps a reference to the
	 * enclosing activity.
	 */
	class gameInfo
	{
		public String name="";
		public String packageName="";
		public  int imageID;
		public gameInfo(String n,String p,int nid){name = n;packageName=p;imageID=nid;}
	}

}
