/*
 * Launches the game and checks the menu screen, its music track and the hint label. The label
 * steps through six more hints, the last one empty, in English and then, after a relaunch under
 * another default locale, in Russian and in Ukrainian.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import android.os.Looper;

public class StartTest extends GameTestBase {
	/**
	 * Taken when the test object is built, before any test changes the default, so restoreLocale
	 * can put it back for later tests.
	 */
	final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void launchOpensTheFullMenuWithItsTrackAndTheFirstHint() {
		MenuScreen menu = (MenuScreen) phone.screen();
		assertNotNull(menu.musicButton);
		MusicPlayer audio = phone.game().audio;
		assertSame(audio.menuTrack, audio.playing);
		assertTrue(audio.menuTrack.isPlaying());
		assertEquals("Select game", phone.activity.hintLabel.getText().toString());
	}

	/**
	 * The hints from launch on, one every HINT_DELAY, the last one empty. The looper's clock goes
	 * in frame-sized steps, as the looping tracks need.
	 */
	List<String> hints() throws InterruptedException {
		List<String> hints = new ArrayList<>();
		hints.add(phone.activity.hintLabel.getText().toString());
		for (int i = 1; i < 7; i++) {
			// Advances the looper one frame at a time until a whole HINT_DELAY has gone by.
			for (int t = 0; t < MainActivity.HINT_DELAY; t += Phone.FRAME_MILLIS)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.FRAME_MILLIS));
			String before = hints.get(i - 1);
			// If the label has not changed yet, polls up to 100 times with 10 ms sleeps, about a
			// second, idling the looper each time; a hint that never changes is recorded twice and
			// fails the comparison.
			for (int wait = 0; wait < 100 && before.equals(phone.activity.hintLabel.getText().toString()); wait++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			hints.add(phone.activity.hintLabel.getText().toString());
		}
		return hints;
	}

	@Test
	public void hintsFollowThePhonesLanguage() throws InterruptedException {
		assertEquals(Arrays.asList("Select game", "Collect three of the same figures in a row",
				"With every movement figures decrease moves", "Gathering 4 identical shapes, adding moves",
				"Collect crystals", "Crystals allow the use of bonuses ", ""), hints());
		for (String language : new String[] { "ru", "uk" }) {
			Locale.setDefault(new Locale(language));
			phone.restart();
			assertEquals(Arrays.asList("Выберите режим игры", "Соберите три одинаковых фигуры в ряд",
					"При каждом движении фигуры, уменьшаются ходы", "Собрав одинаковые 4 фигуры, добавятся ходы",
					"Собирайте кристаллы", "Кристаллы позволяют использовать бонусы", ""), hints());
		}
	}
}
