/*
 * Takes aSounds through its life cycle against Robolectric's SoundPool. Before a sound is added
 * and after cleanup, playSound gives -1, and pause, resume and stop on slot 1 are called before it
 * has ever played. The private soundPool is read by reflection so the shadow can confirm which
 * resource played, and that playSoundLoop asks for a loop count of -1, which SoundPool takes as
 * looping without end.
 */
package com.ts.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

	/** Stands for the game's sound resource: Robolectric's SoundPool records it without decoding. */
	static final int JUMP = 0x7f0a0001;

	@Test
	public void soundsLoadPlayLoopAndStop() throws Exception {
		aSounds.initSounds(RuntimeEnvironment.getApplication());
		assertEquals(-1, aSounds.playSound(1, 1f));
		aSounds.addSound(1, JUMP);
		aSounds.stopSound(1);
		aSounds.pauseSound(1);
		aSounds.resumeSound(1);
		Field f = aSounds.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(null);
		assertTrue(aSounds.playSound(1, 1f) != -1);
		assertTrue(shadowOf(pool).wasResourcePlayed(JUMP));
		shadowOf(pool).clearPlayed();
		aSounds.playSoundLoop(1, 1f);
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(JUMP).get(0).loop);
		aSounds.pauseSound(1);
		aSounds.resumeSound(1);
		aSounds.stopSound(1);
		aSounds.unloadSound(1);
		aSounds.cleanup();
		assertEquals(-1, aSounds.playSound(1, 1f));
	}
}
