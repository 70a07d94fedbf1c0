/*
 * Drives the 2D engine under Robolectric native graphics, so a frame drawn into a Bitmap has real
 * pixels to probe. The example game's scene is sized through surfaceChanged, drawn once and tapped
 * with synthetic MotionEvents, while the other tests build scenes and sprites directly after
 * Scene.init. The flash, LCD and gift checks wait on timers, so they sleep or use Sdk.until and
 * take real time.
 */
package com.ts.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ts.Sdk;
import com.ts.example.ExampleGame;
import com.ts.social.TiddaAdUtility;
import com.ts.support.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The 2D engine driven as the surface would drive it, with the example as the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	/**
	 * Both event times come from uptimeMillis, and the event goes straight to onTouchEvent without
	 * any framework dispatch.
	 */
	static void touch(GraphicsView view, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void sceneDrawsItsSpritesAndATouchReachesTheButton() throws Exception {
		Sdk.start();
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		// The gift test shows that showGift adds nothing while giftshowtime is recent, which fits
		// the assert below that the scene has no child scenes.
		game.getSharedPreferences("gifttime", 0).edit().putLong("giftshowtime", System.currentTimeMillis()).commit();
		GraphicsView view = new GraphicsView(game, null);
		view.surfaceChanged(view.getHolder(), 0, 480, 800);
		assertTrue(game.scene.listScene.isEmpty());
		assertTrue(view.currentScene == game.scene && game.scene.bReady);
		assertEquals(Scene.getScaled(64), game.scene.graphicsList.get("coins").position.width());

		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The pixel at (size, size) is opaque and the one at (470, 790) is transparent, so the
		// draw covered the top-left and left the far corner untouched.
		view.onDraw(new Canvas(frame));
		int size = Scene.getScaled(64);
		assertEquals(255, Color.alpha(frame.getPixel(size, size)));
		assertEquals(0, Color.alpha(frame.getPixel(470, 790)));

		// The taps reuse those points. The drawn one hits the coins button and sets 10 credits,
		// the empty corner does nothing, and once coins is removed the first point does nothing
		// either.
		touch(view, MotionEvent.ACTION_DOWN, size, size);
		assertEquals(10, game.credits);
		assertEquals("Credits: 10", game.text.text);
		touch(view, MotionEvent.ACTION_DOWN, 470, 790);
		assertEquals(10, game.credits);
		game.scene.removeGraphics("coins");
		touch(view, MotionEvent.ACTION_DOWN, size, size);
		assertEquals(10, game.credits);
		TiddaAdUtility.startStopBannerAds(false);
	}

	@Test
	public void theChildSceneDrawnOnTopGetsTheTouch() {
		Context context = RuntimeEnvironment.getApplication();
		// Each child logs its name when drawn and when touched, and the first child to take the
		// touch must be the one drawn second, which sits on top.
		final List<String> seen = new ArrayList<String>();
		Scene parent = new Scene(context);
		parent.initDone();
		for (final String name : new String[] { "A", "B" })
			parent.addScene(new Scene(context) {
				public void draw(Canvas canvas) {
					seen.add(name);
				}

				public boolean actionTouchDown(int x, int y) {
					seen.add(name);
					return true;
				}
			});
		parent.draw(new Canvas());
		parent.actionTouchDown(1, 1);
		assertEquals(seen.get(1), seen.get(2));
	}

	@Test
	public void flashBlinksThenStaysAndLcdCountsToItsValue() throws Exception {
		Scene.init(RuntimeEnvironment.getApplication());
		FlashGraphics flash = new FlashGraphics(0, 0, 10, 10);
		// With a 20 ms interval, thirty samples taken 10 ms apart must catch the sprite hidden at
		// least once.
		flash.nTimeInterval = 20;
		final List<Boolean> seen = new ArrayList<Boolean>();
		flash.showFlash();
		for (int i = 0; i < 30; i++) {
			seen.add(flash.isVisible);
			Thread.sleep(10);
		}
		assertTrue(seen.contains(false));
		// After a further 300 ms the sprite is visible and its Timer is cancelled, since
		// java.util.Timer throws IllegalStateException when a task is scheduled after cancel.
		Thread.sleep(300);
		assertTrue(flash.isVisible);
		assertThrows(IllegalStateException.class, () -> flash.timerJackpot.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));

		final LCDGraphics lcd = new LCDGraphics(0, 0, 100, 20, new Paint());
		// setValue counts the text up over time instead of jumping to it, yet a two-step change
		// from 100 shows at once.
		lcd.setValue("100");
		Thread.sleep(200);
		assertNotEquals("100", lcd.text);
		Sdk.until(() -> lcd.text.equals("100"));
		lcd.setValue("102");
		assertEquals("102", lcd.text);

		// After two overlapping setValue calls, the "7" from setText is still shown 1.2 s later,
		// so no leftover counting tick overwrites it.
		lcd.setValue("200");
		Thread.sleep(100);
		lcd.setValue("400");
		Thread.sleep(150);
		lcd.setText("7");
		Thread.sleep(1200);
		assertEquals("7", lcd.text);
	}

	@Test
	public void giftOpensOnATapAtMostEveryThreeHours() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Scene.init(context);
		Scene parent = new Scene(context);
		parent.init(480, 800);
		final List<Integer> credited = new ArrayList<Integer>();
		IGift listener = new IGift() {
			public void updateCredits(int coins) {
				credited.add(coins);
			}
		};
		// showGift adds one GiftScene child, and waiting for grMsg means the box has its message
		// before the centre tap.
		GiftScene.showGift(context, parent, 480, 800, listener);
		assertEquals(1, parent.listScene.size());
		final GiftScene gift = (GiftScene) parent.listScene.get(0);
		Sdk.until(() -> gift.grMsg != null);
		// The first tap credits one of the listed amounts through IGift, and the second closes the
		// box without crediting again.
		parent.actionTouchDown(240, 400);
		assertEquals(1, credited.size());
		assertTrue(java.util.Arrays.asList(500, 2000, 2500, 3000, 3500, 4000).contains(credited.get(0)));
		parent.actionTouchDown(240, 400);
		Sdk.until(() -> parent.listScene.isEmpty());
		assertEquals(1, credited.size());

		// A gift that was just shown blocks another. Moving giftshowtime back three hours (10 800
		// 000 ms) plus 1 ms lets it open again, and isGiftShowTime is false right after, so
		// showing the gift records a fresh time.
		GiftScene.showGift(context, parent, 480, 800, listener);
		assertTrue(parent.listScene.isEmpty());
		context.getSharedPreferences("gifttime", 0).edit().putLong("giftshowtime", System.currentTimeMillis() - 10800001L).commit();
		GiftScene.showGift(context, parent, 480, 800, listener);
		assertEquals(1, parent.listScene.size());
		assertFalse(GiftScene.isGiftShowTime(context));
		// a tap beside the box while it still slides in sends it away
		parent.actionTouchDown(470, 10);
		Sdk.until(() -> parent.listScene.isEmpty());
	}
}
