/*
 * Checks that the scores and the music flag reach the external file .pe and a dash-joined
 * preference when the activity pauses, that a restart merges both back, and that the rating is
 * saved rounded to two decimals.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

public class SavedStateTest extends GameTestBase {
	@Test
	public void scoresAndSoundFlagAreSavedWhenTheMenuPauses() {
		HighScores.addScore(6000);
		HighScores.musicEnabled = false;
		phone.pause();
		assertEquals("false\n6000\n5000\n4500\n4000\n3500\n3000\n2500\n2000\n1500\n",
				Gdx.files.external(".pe").readString());
		// The defaults, 5000 down to 1000, gain 6000 at the top, so 1000 drops out of the nine
		// slots.
		assertEquals("6000-5000-4500-4000-3500-3000-2500-2000-1500", HighScores.prefs.getString("highscoresPer"));
	}

	@Test
	public void startLoadsTheScoresKeepingTheHigherOfFileAndPreferencesAndTheRating() {
		play();
		Gdx.files.external(".pe").writeString("false\n6000\n5000\n4500\n4000\n3500\n3000\n2500\n2000\n1500\n", false);
		HighScores.prefs.putString("highscoresPer", "5000-5600-4000-3500-3000-2500-2000-1500-1000").flush();
		RatingRecords.rating[0] = 3.146f;
		RatingRecords.saveState();
		assertEquals(3.15f, RatingRecords.preferences.getFloat("reiting"), 0);
		assertEquals("true\n3.15\n", Gdx.files.external(".perser").readString());
		// A new process starts from the defaults
		System.arraycopy(DEFAULT_SCORES, 0, HighScores.highScores, 0, 9);
		HighScores.musicEnabled = true;
		RatingRecords.rating[0] = 0;
		phone.restart();
		// The larger value wins slot by slot: 6000 over 5000, then 5600 over 5000, then 4500 over
		// 4000, even though the preference list is not in order.
		assertArrayEquals(new int[] { 6000, 5600, 4500, 4000, 3500, 3000, 2500, 2000, 1500 }, HighScores.highScores);
		assertFalse(HighScores.musicEnabled);
		assertEquals(3.15f, RatingRecords.rating[0], 0);
	}

	@Test
	public void addScoreInsertsBelowEqualScoresAndDropsTooLowOnes() {
		HighScores.addScore(4200);
		assertArrayEquals(new int[] { 5000, 4500, 4200, 4000, 3500, 3000, 2500, 2000, 1500 }, HighScores.highScores);
		HighScores.addScore(4000);
		// The new 4000 goes after the old one and 1500 falls off; a later 2000 equal to the last
		// slot is not kept.
		assertArrayEquals(new int[] { 5000, 4500, 4200, 4000, 4000, 3500, 3000, 2500, 2000 }, HighScores.highScores);
		HighScores.addScore(2000);
		HighScores.addScore(1999);
		assertArrayEquals(new int[] { 5000, 4500, 4200, 4000, 4000, 3500, 3000, 2500, 2000 }, HighScores.highScores);
	}

	@Test
	public void ratingBelowTheHalfIsRoundedDown() {
		RatingRecords.rating[0] = 3.144f;
		RatingRecords.saveState();
		assertEquals(3.14f, RatingRecords.rating[0], 0);
	}
}
