/*
 * Helpers here lay out a grid with no matches, set single cells, map cells to screen points and
 * run frames until the board settles. cells and flagged build sorted sets of "x,y" strings, so
 * assertEquals compares cell sets regardless of order.
 */
package ua.selvotor.androidgames.pearlworld;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.badlogic.gdx.audio.Sound;

/**
 * Starts MainActivity on the phone stand-in with the game's static state as on a new install,
 * and records the sounds played and the game services' calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	static final int[] DEFAULT_SCORES = { 5000, 4500, 4000, 3500, 3000, 2500, 2000, 1500, 1000 };
	final Phone phone = new Phone();
	final List<String> played = new ArrayList<>();

	@Before
	public void startGame() {
		phone.start();
		// Robolectric keeps the game's statics from test to test
		System.arraycopy(DEFAULT_SCORES, 0, HighScores.highScores, 0, 9);
		HighScores.musicEnabled = true;
		HighScores.prefs.clear();
		RatingRecords.rating[0] = 0;
		RatingRecords.preferences.clear();
		GameScreen.slot1Active = GameScreen.slot2Active = GameScreen.slot3Active = false;
		GameScreen.slot4Active = GameScreen.slot5Active = false;
		// Assets.load assigns these fields when the game starts, so the recorders are put in after
		// phone.start.
		Assets.clickSound = recorder("click");
		Assets.gameOverSound = recorder("gameover");
	}

	Sound recorder(String name) {
		return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
				(proxy, method, args) -> {
					if (method.getName().equals("play"))
						played.add(name);
					// play on a Sound returns a long id, and null cannot be unboxed to a long, so
					// methods returning long get 0.
					return method.getReturnType() == long.class ? 0L : null;
				});
	}

	List<String> services() {
		List<String> calls = new ArrayList<>();
		// GameServices logs each call under its TAG as the method name and argument, so the
		// messages form an ordered list of calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameServices.TAG))
			calls.add(item.msg);
		return calls;
	}

	GameServices signIn() {
		GameServices services = (GameServices) phone.game().platformListener;
		services.signedIn = true;
		return services;
	}

	GameScreen play() {
		// (160, 277) is the menu's play button.
		phone.tap(160, 277);
		GameScreen screen = (GameScreen) phone.screen();
		waitForRest(screen.board);
		return screen;
	}

	static boolean atRest(Board board) {
		// At rest means no refill, no swap and no pending removal, all 70 cells filled, and every
		// gem with state 0.
		if (board.idle || board.animating || board.pendingRemovals.size() > 0 || board.pieces.size() < 70)
			return false;
		for (int i = 0; i < 70; i++) {
			if (board.pieces.get(i).state != 0)
				return false;
		}
		return true;
	}

	void waitForRest(Board board) {
		// Gives up after 600 frames without failing, so callers check atRest or the board
		// themselves.
		for (int i = 0; i < 600 && !atRest(board); i++)
			phone.frame();
	}

	/**
	 * Types 1 + (x + 2y) % 5: no two neighbours alike, so nothing lines up.
	 */
	static void layout(Board board) {
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 7; y++)
				setType(board, x, y, 1 + (x + 2 * y) % 5);
		}
	}

	static Gem gemAt(Board board, int x, int y) {
		// boardIds maps a cell to the key of its gem in pieces.
		return board.pieces.get((int) board.boardIds[x][y]);
	}

	static Set<String> cells(int... xy) {
		Set<String> cells = new TreeSet<>();
		for (int i = 0; i < xy.length; i += 2)
			cells.add(xy[i] + "," + xy[i + 1]);
		return cells;
	}

	/**
	 * The cells "x,y" of the gems matched and waiting for removal.
	 */
	static Set<String> flagged(Board board) {
		Set<String> cells = new TreeSet<>();
		for (Gem gem : Collections.list(board.pieces.elements())) {
			if (gem.matchFlag == 1)
				cells.add((int) gem.position.x + "," + (int) gem.position.y);
		}
		return cells;
	}

	static void setType(Board board, int x, int y, int type) {
		gemAt(board, x, y).gemType = type;
		// Both the gem and boardTypes are set, so the two agree for that cell.
		board.boardTypes[x][y] = type;
	}

	/**
	 * The middle of the cell (x, y) in the screens' units.
	 */
	static float cellX(int x) {
		// Each cell is 32 pixels, and the board starts at y 160, which is WorldRenderer's offset
		// of 5 units. Example: cellY(3) = 160 + 96 + 16 = 272.
		return x * 32 + 16;
	}

	static float cellY(int y) {
		return 160 + y * 32 + 16;
	}
}
