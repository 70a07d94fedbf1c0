/*
 * Plays a gift-box scene on timers. The box slides in from the left to the middle and a message
 * appears. A tap on the box opens it, awards credits through the IGift listener and shows the item
 * with a growing, fading credits number. A tap after opening, or one that misses the closed box,
 * slides the box off the right and removes the scene from its parent. showGift runs only after a
 * three-hour preference check; it then picks a random item, calls init before setGift, and adds
 * the scene.
 */
package com.ts.graphics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ts.support.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GiftScene extends Scene {
	int giftW;
	int giftH;
	public IGift listnerGift = null;
	Graphics grGift=null;
	Graphics grItem=null;
	Graphics grMsg = null;
	boolean isOpen = false;
	int btItem = -1;
	int nCredits=0;
	int nCredits1=0;
	Timer tShift=null;
	boolean bTouched = false;
	boolean  isPaid  = false;
	TextGraphics txt = null;
	public GiftScene(Context c) {
		super(c);
	}
	public GiftScene(Context c,Scene parent) {	
		super(c,parent);
	}
	/**
	 * A positive nCr1 marks the gift as paid with that cost. It must be set before the slide-in
	 * ends, because isPaid is read at that point.
	 */
	public void setGift(int bItem,int nCr,int nCr1){
		btItem = bItem;
		nCredits= nCr;
		if(nCr1>0){
			isPaid=true;
			nCredits1=nCr1;
		}
	}
	Paint pscr = null;
	/**
	 * The box starts fully off-screen to the left and moves getScaled(45) every 150 ms. The move
	 * that would reach the centre is not applied: with a scale of 1, width 800 and giftW 220, the
	 * box rests at left 275 rather than 290, after 12 ticks.
	 */
	public void init(int w,int h){
		super.init1(w,h);
		giftW=getScaled(220);
		giftH=getScaled(220);
		grGift = addGraphics(0-giftW, h/2-giftH/2,giftW, giftH,R.drawable.gift,"gift");
		initDone();
		// tIn keeps this timer, so the task can still cancel the slide-in after disappearBox
		// replaces tShift.
		final Timer tIn = tShift = new Timer();
		TimerTask tt = new TimerTask() {
			boolean bStop = false;
			@Override
			public void run() {
				if(bStop==false){
					Rect r = new Rect();
					r.set(grGift.position);
					r.left+=getScaled(45);
					r.right = r.left + grGift.position.width();
					if(r.left >=width/2-giftW/2){
						bStop = true;
						tIn.cancel();
						tIn.purge();
						grMsg =addGraphics(width/2-giftW/2, height/2-giftH/2 - getScaled(50),giftW, getScaled(60),R.drawable.giftmsg,"giftmsg");
						if(isPaid){
							Paint p = new Paint();
							p.setARGB(255, 255, 0, 0);
							p.setAntiAlias(true);
							p.setTextSize(getScaled(24));
							txt = addText("CREDITS: "+nCredits1,width/2-giftW/2, height/2 + giftH/2 , getScaled(300), getScaled(50),"msg",p);
						}
					}else{
						grGift.position.set(r);
					}
				}
			}
		};
		tShift.schedule(tt, 150, 150);
	}
	 /**
	  * Once the box starts leaving, bTouched turns every later touch into a no-op. Every touch is
	  * consumed by returning true.
	  */
	 @Override
	 public boolean actionTouchDown(int x, int y) {
		 if(bTouched == false){
			 if(isOpen){
				 disappearBox();
			 }else{		 
				boolean isHit = false;
				if(grGift.isHit(x, y)){
					isHit = true;
					isOpen = true;
					// A paid gift first charges nCredits1, so the listener sees the cost and then
					// the reward in two separate calls.
					if(isPaid && grGift.isHit(x, y) ){
						listnerGift.updateCredits(-nCredits1);
					}
				}
				
				if(txt!=null)
				txt.isVisible = false;
				if(isHit){
					if(grMsg!=null)
					grMsg.isVisible = false;
					grGift.bitmap = getScaledBitmap(R.drawable.giftopen, giftW,giftH);
					if(listnerGift!=null){
						listnerGift.updateCredits(nCredits);
					}
					grItem =addGraphics(width/2-giftW/2, height/2-giftH/2,giftW, giftH,btItem,"giftitem");
					showBubbleUpAnimation();
				}else{
					// A touch that misses the closed box sends it away unopened, and no credits
					// change.
					disappearBox();
				}
			 }
		 }
		 return true;
	 }
	 
	 /**
	  * The credits text grows by getScaled(3) every 150 ms until its size reaches 75, then loses
	  * 20 alpha per tick. Starting from 255, it fades in 12 ticks down to 15, and then it is
	  * hidden.
	  */
	 void showBubbleUpAnimation(){
		 pscr = new Paint();
		 pscr.setARGB(255, 255, 255, 255);
		 pscr.setAntiAlias(true);
		 pscr.setTextSize(getScaled(26));
		 final TextGraphics txtScore = addText(""+nCredits,width/2-giftW/2, height/2 , getScaled(300), getScaled(50),"scr", pscr);
		 final Timer tScr = new Timer();
		 TimerTask tt1 = new TimerTask() {
			 int nF = getScaled(26);
			 int r = 255;
			 boolean bStop = false;
			@Override
			public void run() {
				if(bStop==false){
					if(nF<75){
						nF +=getScaled(3);
						pscr.setTextSize(nF);
					}else{
						r -= 20;
						pscr.setARGB(r, 255, 255, 255);
					}
					if(r<30){
						bStop = true;
						tScr.cancel();
						tScr.purge();
						txtScore.isVisible = false;
					}
				}
			}
		};
		tScr.schedule(tt1, 150, 150);
	 }
	 
	 /**
	  * Moves the box, and the opened item if there is one, right by getScaled(45) every 150 ms
	  * until the left edge reaches width, then removes this scene from parentScene.
	  */
	 void disappearBox(){
		 if(grMsg!=null)
		 grMsg.isVisible = false;
		 bTouched = true;
		// A slide-in that still runs stops here, so only the slide-out moves the box.
		tShift.cancel();
		tShift = new Timer();
		TimerTask tt = new TimerTask() {
			boolean bStop = false;
			@Override
			public void run() {
				if(bStop==false){
					Rect r = new Rect();
					r.set(grGift.position);
					r.left+=getScaled(45);
					r.right = r.left + grGift.position.width();
					grGift.position.set(r);
					if(grItem!=null){
						grItem.position.set(r);
					}
					if(r.left >= width){
						bStop = true;
						tShift.cancel();
						tShift.purge();
						parentScene.removeScene(GiftScene.this);
					}
				}
			}
		};
		tShift.schedule(tt, 150, 150);
	}
	
	 /**
	  * The first call records the time and returns true. Later calls return true, and reset the
	  * stored time, only once 10800000 ms (3 × 3600 × 1000) have passed since the stored time.
	  */
	 static public boolean isGiftShowTime(Context con){
			boolean bRet = false;
			SharedPreferences prefs = con.getSharedPreferences("gifttime", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
			Long date_firstLaunch  = prefs.getLong("giftshowtime", 0);
			if(date_firstLaunch==0){
				date_firstLaunch= System.currentTimeMillis();
				editor.putLong("giftshowtime", date_firstLaunch);
				editor.commit();
				bRet = true;
			}
			// Show again once three hours have passed
			if(System.currentTimeMillis() >= (date_firstLaunch + 10800000L)) {
				bRet = true;
				editor.putLong("giftshowtime", System.currentTimeMillis());
				editor.commit();
            }
			return bRet;
		}

	 
	 static public void showGift(Context con, Scene parent,int w1, int h1,IGift listner){
		 if(isGiftShowTime(con)){
		 
			 List<GiftItem> list = new ArrayList<GiftItem>();
			 GiftItem it = new GiftItem(R.drawable.coins,500,0);
			 list.add(it);
			 GiftItem it1 = new GiftItem(R.drawable.money,2000,0);
			 list.add(it1);
			 GiftItem it2 = new GiftItem(R.drawable.trip,2500,0);
			 list.add(it2);
			 GiftItem it3 = new GiftItem(R.drawable.camp,3000,0);
			 list.add(it3);
			 GiftItem it4 = new GiftItem(R.drawable.gold,3500,0);
			 list.add(it4);
			 GiftItem it5 = new GiftItem(R.drawable.dimnd,4000,0);
			 list.add(it5);

			 // nextInt(20) gives 0 to 19. A value of 19 picks dimnd (4000), 13 to 14 gold, 10 to
			 // 11 camp, 6 to 9 trip and 1 to 4 money. The values 0, 5, 12 and 15 to 18 pick coins,
			 // so coins come 7 times in 20 and dimnd once.
			 int nIndex=new Random().nextInt(20);
			 GiftItem it6 = null;
			 
			 if(nIndex == 19){
				 it6=list.get(list.size()-1);
			 }else if(nIndex>12&&nIndex<15){
				 it6=list.get(list.size()-2);
			 }else if(nIndex>9&&nIndex<12){
				 it6=list.get(list.size()-3);
			 }else if(nIndex>5&&nIndex<=9){
				 it6=list.get(list.size()-4);
			 }else if(nIndex>0&&nIndex<=4){
				 it6=list.get(list.size()-5);
			 }else{
				 it6=list.get(0);
			 }
			 GiftScene scn = new GiftScene(con,parent);
			 scn.init(w1, h1);
			 // Every item here has paid 0, so isPaid stays false and no cost is charged.
			 scn.setGift(it6.nitemid,it6.credits, it6.paid);
			 scn.listnerGift = listner;
			 parent.addScene(scn);
		 }
	 }
}
