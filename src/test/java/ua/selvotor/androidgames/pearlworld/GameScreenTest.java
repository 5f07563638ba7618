/*
 * Drives the real game with taps, drags, frames and key presses on Phone, and checks the board,
 * the power slots, the sound flag, pausing and game over. Each test starts from GameTestBase's
 * fresh state and reaches a settled board through play.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

public class GameScreenTest extends GameTestBase {
	/**
	 * Screen coordinates of the five power slot buttons, followed by the counter value each test
	 * gives a slot before arming it.
	 */
	static final float[] SLOT_X = { 32, 96, 161, 225, 289 };
	static final float SLOT_Y = 81;
	static final int[] COSTS = { 30, 30, 40, 40, 60 };
	/**
	 * The cells each slot's power clears when the board is tapped at (4, 3).
	 */
	static final List<Set<String>> PATTERNS = Arrays.asList(
			cells(3, 3, 4, 3, 5, 3),
			cells(4, 2, 4, 3, 4, 4),
			cells(3, 3, 4, 3, 5, 3, 4, 2, 4, 4),
			cells(3, 2, 3, 4, 5, 2, 5, 4, 4, 3),
			cells(3, 2, 3, 3, 3, 4, 4, 2, 4, 3, 4, 4, 5, 2, 5, 3, 5, 4));

	@Test
	public void playOpensAFullBoardAtRestWithFiftyMoves() {
		GameScreen screen = play();
		assertEquals(GameScreen.GAME_BOARD, screen.state);
		assertTrue(atRest(screen.board));
		assertEquals(50, screen.board.moves);
		assertEquals(0, screen.board.score);
	}

	@Test
	public void aSwapThatLinesUpThreeRemovesAndScoresThem() {
		Board board = play().board;
		layout(board);
		setType(board, 0, 0, 3);
		setType(board, 1, 0, 3);
		setType(board, 2, 1, 3);
		setType(board, 2, 0, 1);
		List<Gem> lined = Arrays.asList(gemAt(board, 0, 0), gemAt(board, 1, 0), gemAt(board, 2, 1));
		// Dragging (2, 0) up onto (2, 1) swaps the two gems, so the type 3 lands at (2, 0) next to
		// the type 3 gems at (0, 0) and (1, 0). Three gems of type 3 score 9 and cost one move,
		// and 67 pieces remain before the refill.
		phone.drag(cellX(2), cellY(0), cellX(2), cellY(1));
		// Removal takes several frames, because the matched gems shrink away first; 200 frames
		// bound the wait.
		for (int i = 0; i < 200 && board.score == 0; i++)
			phone.frame();
		assertEquals(9, board.score);
		assertEquals(49, board.moves);
		List<Gem> left = Collections.list(board.pieces.elements());
		assertEquals(67, left.size());
		for (Gem gem : lined)
			assertFalse(left.contains(gem));
		waitForRest(board);
		assertTrue(atRest(board));
	}

	@Test
	public void aSwapThatLinesUpNothingStillSpendsAMove() {
		Board board = play().board;
		layout(board);
		Gem lower = gemAt(board, 2, 0);
		phone.drag(cellX(2), cellY(0), cellX(2), cellY(1));
		waitForRest(board);
		// The swapped gem stays in its new cell: a swap that matches nothing is not undone and
		// still spends a move.
		assertSame(lower, gemAt(board, 2, 1));
		assertEquals(49, board.moves);
		assertEquals(0, board.score);
		assertEquals(70, board.pieces.size());
	}

	static int counter(Board board, int slot) {
		return new int[] { board.scoreOne, board.scoreTwo, board.scoreThree, board.scoreFour, board.scoreFive }[slot];
	}

	static boolean armed(int slot) {
		return new boolean[] { GameScreen.slot1Active, GameScreen.slot2Active, GameScreen.slot3Active,
				GameScreen.slot4Active, GameScreen.slot5Active }[slot];
	}

	static void setCounter(Board board, int slot, int value) {
		if (slot == 0)
			board.scoreOne = value;
		if (slot == 1)
			board.scoreTwo = value;
		if (slot == 2)
			board.scoreThree = value;
		if (slot == 3)
			board.scoreFour = value;
		if (slot == 4)
			board.scoreFive = value;
	}

	@Test
	public void eachArmedSlotClearsItsPatternAndChargesItsCounter() {
		Board board = play().board;
		for (int slot = 0; slot < 5; slot++) {
			waitForRest(board);
			layout(board);
			// The counter gets exactly the slot's cost, so the tap on the slot arms it. After the
			// board tap, the counter must equal the number of flagged gems of type slot + 1, and
			// the slot must be disarmed.
			setCounter(board, slot, COSTS[slot]);
			phone.frame();
			phone.tap(SLOT_X[slot], SLOT_Y);
			assertTrue("slot " + (slot + 1), armed(slot));
			phone.tap(cellX(4), cellY(3));
			assertEquals("slot " + (slot + 1), PATTERNS.get(slot), flagged(board));
			int ofItsType = 0;
			for (Gem gem : Collections.list(board.pieces.elements())) {
				if (gem.matchFlag == 1 && gem.gemType == slot + 1)
					ofItsType++;
			}
			assertEquals("slot " + (slot + 1), ofItsType, counter(board, slot));
			assertFalse(armed(slot));
		}
	}

	@Test
	public void aTapOnTheArmedSlotDisarmsIt() {
		Board board = play().board;
		board.scoreOne = 30;
		phone.frame();
		phone.tap(SLOT_X[0], SLOT_Y);
		assertTrue(GameScreen.slot1Active);
		// A second tap on the armed slot disarms it, so the board tap then clears nothing and the
		// counter keeps its 30.
		phone.tap(SLOT_X[0], SLOT_Y);
		assertFalse(GameScreen.slot1Active);
		phone.tap(cellX(4), cellY(3));
		assertEquals(30, board.scoreOne);
		assertTrue(flagged(board).isEmpty());
	}

	@Test
	public void theSoundButtonSilencesSoundsAndMusicAndIsSaved() {
		GameScreen screen = play();
		// (299, 455) is the sound button. With the flag off, the pause tap plays no click and the
		// music player holds no track.
		phone.tap(299, 455);
		assertFalse(HighScores.musicEnabled);
		played.clear();
		phone.tap(30, 455);
		assertEquals(GameScreen.GAME_PAUSED, screen.state);
		assertTrue(played.isEmpty());
		MusicPlayer audio = phone.game().audio;
		assertNull(audio.playing);
		assertFalse(audio.menuTrack.isPlaying() || audio.mainTrack.isPlaying());
		// (160, 264) resumes from the pause menu. Running out of moves then saves the settings,
		// and the flag is the first line of the ".pe" file.
		phone.tap(160, 264);
		screen.board.moves = 0;
		phone.frame();
		assertEquals(GameScreen.GAME_OVER, screen.state);
		assertEquals("false", Gdx.files.external(".pe").readString().split("\n")[0]);
	}

	@Test
	public void pauseButtonBackKeyAndBackgroundOpenThePauseMenu() {
		GameScreen screen = play();
		phone.tap(30, 455);
		assertEquals(GameScreen.GAME_PAUSED, screen.state);
		phone.tap(160, 264);
		assertEquals(GameScreen.GAME_BOARD, screen.state);
		// Pause is reached three ways: the button at (30, 455), the back key, and a pause and
		// resume of the app, after which the state stays paused.
		phone.back();
		assertEquals(GameScreen.GAME_PAUSED, screen.state);
		phone.tap(160, 264);
		phone.pause();
		phone.resume();
		assertEquals(GameScreen.GAME_PAUSED, screen.state);
		// (160, 215) leads to the about screen only after a delay: the game screen is still shown
		// at 3 s and gone by 4.5 s.
		phone.tap(160, 215);
		phone.waitSeconds(3);
		assertSame(screen, phone.screen());
		phone.waitSeconds(1.5f);
		assertTrue(phone.screen() instanceof AboutScreen);
	}

	@Test
	public void gameOverSavesTheScoreRatesAndReportsToTheServices() {
		GameScreen screen = play();
		signIn();
		screen.board.score = 5000;
		screen.board.sixCount = 60;
		played.clear();
		screen.board.moves = 0;
		phone.frame();
		assertEquals(GameScreen.GAME_OVER, screen.state);
		// Back keeps the game over: no pause menu whose back button would end the game again
		phone.back();
		phone.tap(160, 260);
		assertEquals(GameScreen.GAME_OVER, screen.state);
		assertEquals(Collections.singletonList("gameover"), played);
		// 5000 enters the nine scores and the lowest, 1000, drops off. The scores are saved joined
		// by dashes, and the rating of 1 is saved under "reiting".
		assertArrayEquals(new int[] { 5000, 5000, 4500, 4000, 3500, 3000, 2500, 2000, 1500 }, HighScores.highScores);
		assertEquals("5000-5000-4500-4000-3500-3000-2500-2000-1500", HighScores.prefs.getString("highscoresPer"));
		assertEquals(1f, RatingRecords.rating[0], 0);
		assertEquals(1f, RatingRecords.preferences.getFloat("reiting"), 0);
		// The services log lists the calls in order: the sign-in check, the rating, the score and
		// two achievements.
		assertEquals(Arrays.asList("isSignedIn true", "submitRating 1", "submitScore 5000",
				"unlockAchievement YOUR_ACHIEVEMENT_ID_1", "unlockAchievement YOUR_ACHIEVEMENT_ID_2"), services());
		phone.waitSeconds(4.5f);
		assertTrue(phone.screen() instanceof AboutScreen);
	}
}
