/*
 * Unit tests of Board's rules on a board built without a game: match finding, scoring, the five
 * power patterns at the corners, refusal of powers while the board is busy, and type picking.
 * Grids come from GameTestBase.layout, where no neighbours match, and then a few cells are
 * overwritten so that only the intended runs exist.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ua.selvotor.androidgames.pearlworld.GameTestBase.cells;
import static ua.selvotor.androidgames.pearlworld.GameTestBase.flagged;
import static ua.selvotor.androidgames.pearlworld.GameTestBase.layout;
import static ua.selvotor.androidgames.pearlworld.GameTestBase.setType;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;

public class BoardTest {

	/**
	 * Clears idle so the board acts as settled. With idle true, powers are refused, as
	 * noPowerActsWhileTheBoardRefillsSwapsOrRemoves shows.
	 */
	static Board settled() {
		Board board = new Board(null);
		board.idle = false;
		return board;
	}

	@Test
	public void findMatchesFlagsRunsOfThreeOrMoreBothWaysButNotTwo() {
		Board board = settled();
		layout(board);
		for (int x = 0; x < 3; x++)
			setType(board, x, 0, 3);
		for (int y = 1; y < 5; y++)
			setType(board, 5, y, 6);
		// layout already puts type 1 at (8, 6), so this makes a run of only two, which must stay
		// unflagged. The row of three and the column of four have no neighbour of their own type.
		setType(board, 9, 6, 1);
		board.findMatches(0);
		assertEquals(cells(0, 0, 1, 0, 2, 0, 5, 1, 5, 2, 5, 3, 5, 4), flagged(board));
		assertEquals(7, board.pendingRemovals.size());
	}

	@Test
	public void applyScoreAddsTheBonusesOfFourAndFiveAndCrystalMoves() {
		// Each case starts from 50 moves. Four gems of type 3 score their 12 plus 10 and 20 and
		// leave moves unchanged. Five of type 1 score 25, add one move and set scoreOne to 6.
		// Three crystals score 18 and add three moves.
		Board four = settled();
		four.clearedIds.addAll(Arrays.asList(3, 3, 3, 3));
		four.applyScore();
		assertEquals(12 + 10 + 20, four.score);
		assertEquals(50, four.moves);
		Board five = settled();
		five.clearedIds.addAll(Arrays.asList(1, 1, 1, 1, 1));
		five.applyScore();
		assertEquals(5 + 20, five.score);
		assertEquals(51, five.moves);
		assertEquals(6, five.scoreOne);
		Board crystals = settled();
		crystals.clearedIds.addAll(Arrays.asList(6, 6, 6));
		crystals.applyScore();
		assertEquals(18, crystals.score);
		assertEquals(53, crystals.moves);
	}

	interface Power {
		void select(Board board, int i, int j);
	}

	/**
	 * Runs one power at (0, 0) and one at (9, 6). Any cell outside 0..9 by 0..6 must be skipped
	 * rather than wrap around or fail.
	 */
	void assertPattern(Power power, Set<String> corner, Set<String> oppositeCorner) {
		Board board = settled();
		power.select(board, 0, 0);
		assertEquals(corner, flagged(board));
		board = settled();
		power.select(board, 9, 6);
		assertEquals(oppositeCorner, flagged(board));
	}

	@Test
	public void eachPowerStopsAtTheEdgesOfTheBoard() {
		assertPattern(Board::selectColumn, cells(0, 0, 1, 0), cells(9, 6, 8, 6));
		assertPattern(Board::selectRow, cells(0, 0, 0, 1), cells(9, 6, 9, 5));
		assertPattern(Board::selectCross, cells(0, 0, 1, 0, 0, 1), cells(9, 6, 8, 6, 9, 5));
		assertPattern(Board::selectDiagonal, cells(0, 0, 1, 1), cells(9, 6, 8, 5));
		assertPattern(Board::selectWide, cells(0, 0, 1, 0, 0, 1, 1, 1), cells(9, 6, 8, 6, 9, 5, 8, 5));
	}

	@Test
	public void noPowerActsWhileTheBoardRefillsSwapsOrRemoves() {
		Board board = settled();
		board.idle = true;
		board.selectWide(4, 3);
		assertTrue(flagged(board).isEmpty());
		assertEquals(0, board.scoreFive);
		// the refill goes on
		assertTrue(board.idle);
		board = settled();
		board.animating = true;
		board.selectWide(4, 3);
		assertTrue(flagged(board).isEmpty());
		assertEquals(0, board.scoreFive);
		// A found match leaves three removals pending. The row power must then flag nothing new
		// and change no counter, leaving both pending lists at 3.
		board = settled();
		layout(board);
		for (int y = 2; y < 5; y++)
			setType(board, 4, y, 3);
		board.findMatches(0);
		board.selectRow(4, 3);
		assertEquals(3, board.pendingRemovals.size());
		assertEquals(3, board.pendingAdds.size());
		assertEquals(0, board.scoreTwo);
	}

	@Test
	public void pickNewTypeNeverReturnsItsArgument() {
		Board board = settled();
		for (int type = 1; type <= 6; type++) {
			// 200 draws per type make it very unlikely that a return of the excluded type goes
			// unseen.
			for (int i = 0; i < 200; i++) {
				int picked = board.pickNewType(type);
				assertNotEquals(type, picked);
				assertTrue(picked >= 1 && picked <= 6);
			}
		}
	}
}
