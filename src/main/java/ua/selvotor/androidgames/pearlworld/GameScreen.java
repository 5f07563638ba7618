/*
 * Runs one session of a tile-swapping board game: each frame render() calls update(), which
 * dispatches on state to the board, pause, game-over, restart or menu handler, and then
 * drawFrame() draws the board plus the overlay for that same state. Polled taps in the update
 * handlers drive the buttons and arms the five power slots. The InputProcessor callbacks touchDown
 * and touchUp turn presses into board cell coordinates for swaps and slot powers. Counters read
 * from Board are cached together with their strings, so text is rebuilt only when a value changes.
 * The pause and game-over paths end with a timed switch to AboutScreen.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class GameScreen implements Screen, InputProcessor {
	/**
	 * Values of state that update and drawFrame switch on; GAME_GEMS has an update handler
	 * (restartBoard) but no draw case, so in that state only the board renderer's output appears.
	 */
	static final int GAME_BOARD = 1;
	static final int GAME_PAUSED = 2;
	static final int GAME_GEMS = 3;
	static final int GAME_OVER = 4;
	static final int GAME_MENU = 0;

	/**
	 * Static, so it is shared by every GameScreen; each music call on this screen is skipped while
	 * it is true.
	 */
	static boolean musicOff = false;
	/**
	 * Static; when true, the main menu draws the continue button and accepts taps on it.
	 */
	static boolean continueEnabled = false;
	/**
	 * Armed power slots. The selection code in updateGame sets one and clears the rest. Being
	 * static, an armed slot carries over into another GameScreen unless a pause frame or a board
	 * tap clears it.
	 */
	static boolean slot1Active = false;
	static boolean slot2Active = false;
	static boolean slot3Active = false;
	static boolean slot4Active = false;
	static boolean slot5Active = false;

	/**
	 * Only read by drawGame to pick a track; continue sets it and arming a slot clears it.
	 */
	boolean playMusic = false;
	/**
	 * Set by drawPause and cleared by drawGame on each frame, so keyUp can tell which overlay was
	 * drawn last.
	 */
	boolean inPauseMenu = false;
	/**
	 * Marks that HighScores.init is still due during the current timed exit; update clears it
	 * after running init once.
	 */
	boolean initPending = false;
	/**
	 * Rewritten every frame by the draw methods (true on the board, false on overlays); touchDown
	 * and touchUp only track swaps while it is true.
	 */
	boolean boardActive = false;
	/**
	 * Seconds since the timed exit began; it grows only while transitionStarted is set.
	 */
	float elapsedTime = 0;
	boolean transitionStarted = false;
	GameApplication game;

	Board.Listener listener;

	static int moves = 1;
	/**
	 * One of the state constants above; it starts at GAME_BOARD, not at the menu.
	 */
	int state;
	OrthographicCamera camera;
	/**
	 * Reused for every unproject call, so after one it holds world coordinates with y pointing up.
	 */
	Vector3 touchPoint;
	SpriteBatch batch;

	Board board;
	WorldRenderer boardRenderer;

	/**
	 * Hit rectangles in the camera's 320 by 480 world units with the origin at the bottom left;
	 * they must match where the draw methods paint each button.
	 */
	Rectangle pauseBounds;
	Rectangle soundBounds;
	Rectangle slot1Bounds;
	Rectangle slot2Bounds;
	Rectangle slot3Bounds;
	Rectangle slot4Bounds;
	Rectangle slot5Bounds;
	Rectangle boardBounds;
	Rectangle signInBounds;
	Rectangle leaderboardBounds;
	Rectangle continueBounds;
	Rectangle backBounds;
	Rectangle startBounds;

	/**
	 * Cached copies of Board values; updateGame rebuilds the matching string only when a value
	 * differs from its copy.
	 */
	int score = 0;
	int scoreOne = 0;
	int scoreTwo = 0;
	int scoreThree = 0;
	int scoreFour = 0;
	int scoreFive = 0;
	String scoreString = "0";
	String scoreOneString = "0";
	String scoreTwoString = "0";
	String scoreThreeString = "0";
	String scoreFourString = "0";
	String scoreFiveString = "0";
	String movesString = "0";

	/**
	 * Board piece count and the per-power costs shown under each slot, cached the same way as the
	 * scores.
	 */
	int pieceCount = 0;
	String pieceCountString = "0";
	int columnCost = 0;
	String columnCostString = "0";
	int rowCost = 0;
	String rowCostString = "0";
	int crossCost = 0;
	String crossCostString = "0";
	int diagonalCost = 0;
	String diagonalCostString = "0";
	int wideCost = 0;
	String wideCostString = "0";

	public GameScreen(GameApplication game) {

		this.game = game;
		this.state = GAME_BOARD;
		// A 320 by 480 viewport centred at (160, 240) makes world x run 0 to 320 and y 0 to 480,
		// independent of the physical screen size.
		camera = new OrthographicCamera(320, 480);
		camera.position.set(320 / 2, 480 / 2, 0);
		touchPoint = new Vector3();

		batch = new SpriteBatch();
		board = new Board(listener);
		// The renderer draws with this screen's batch, so dispose releases both at once.
		boardRenderer = new WorldRenderer(batch, board);
		pauseBounds = new Rectangle(10, 440, 48, 27);
		soundBounds = new Rectangle(280, 436, 38, 38);
		slot1Bounds = new Rectangle(16, 65, 32, 32);
		slot2Bounds = new Rectangle(80, 65, 32, 32);
		slot3Bounds = new Rectangle(145, 65, 32, 32);
		slot4Bounds = new Rectangle(209, 65, 32, 32);
		slot5Bounds = new Rectangle(273, 65, 32, 32);
		boardBounds = new Rectangle(0, 160, 320, 224);
		signInBounds = new Rectangle(70, 388, 63, 46);
		leaderboardBounds = new Rectangle(185, 388, 42, 50);
		continueBounds = new Rectangle(64, 320, 192, 40);
		backBounds = new Rectangle(64, 240, 192, 48);
		startBounds = new Rectangle(64, 192, 192, 48);

		score = 0;
		scoreOne = 0;
		scoreTwo = 0;
		scoreThree = 0;
		scoreFour = 0;
		scoreFive = 0;
		scoreString = "" + score;
		scoreOneString = "" + scoreOne;
		scoreTwoString = "" + scoreTwo;
		scoreThreeString = "" + scoreThree;
		scoreFourString = "" + scoreFour;
		scoreFiveString = "" + scoreFive;
		// moves is static and shared by every GameScreen. It starts each screen at 50 and is set
		// back to 1 on game over.
		moves = 50;
		movesString = "" + moves;

		// The costs are seeded from the new board so the first frame shows real values before
		// updateGame runs.
		pieceCount = board.pieceCount;
		pieceCountString = "" + board.pieceCount;
		columnCost = board.columnCost;
		columnCostString = "" + board.columnCost;
		rowCost = board.rowCost;
		rowCostString = "" + board.rowCost;
		crossCost = board.crossCost;
		crossCostString = "" + board.crossCost;
		diagonalCost = board.diagonalCost;
		diagonalCostString = "" + board.diagonalCost;
		wideCost = board.wideCost;
		wideCostString = "" + board.wideCost;
	}

	/**
	 * Copies the board's counters into the cached fields, ends the game when the board reports
	 * state 2, then handles one polled tap: pause, sound toggle, ending or disarming a slot, or
	 * arming one. The first matching branch returns, so one tap never both disarms and arms a
	 * slot.
	 */
	private void updateGame(float deltaTime) {

		board.update(deltaTime);

		// Each pair is compared first so the string concatenation happens only on change; a score
		// moving from 12 to 15 rebuilds scoreOneString once, not every frame.
		if (board.scoreOne != scoreOne) {
			scoreOne = board.scoreOne;
			scoreOneString = "" + scoreOne;
		}
		if (board.scoreTwo != scoreTwo) {
			scoreTwo = board.scoreTwo;
			scoreTwoString = "" + scoreTwo;
		}
		if (board.scoreThree != scoreThree) {
			scoreThree = board.scoreThree;
			scoreThreeString = "" + scoreThree;
		}
		if (board.scoreFour != scoreFour) {
			scoreFour = board.scoreFour;
			scoreFourString = "" + scoreFour;
		}
		if (board.scoreFive != scoreFive) {
			scoreFive = board.scoreFive;
			scoreFiveString = "" + scoreFive;
		}
		if (board.moves != moves) {
			moves = board.moves;
			movesString = "" + moves;
		}
		if (board.score != score) {
			score = board.score;
			scoreString = "" + score;
		}

		if (board.pieceCount != pieceCount) {
			pieceCount = board.pieceCount;
			pieceCountString = "" + pieceCount;
		}
		if (board.columnCost != columnCost) {
			columnCost = board.columnCost;
			columnCostString = "" + columnCost;
		}
		if (board.rowCost != rowCost) {
			rowCost = board.rowCost;
			rowCostString = "" + rowCost;
		}
		if (board.crossCost != crossCost) {
			crossCost = board.crossCost;
			crossCostString = "" + crossCost;
		}
		if (board.diagonalCost != diagonalCost) {
			diagonalCost = board.diagonalCost;
			diagonalCostString = "" + diagonalCost;
		}
		if (board.wideCost != wideCost) {
			wideCost = board.wideCost;
			wideCostString = "" + wideCost;
		}

		// The remaining tap handling below still runs this frame; from the next frame, update
		// routes to handleGameOver instead.
		if (board.state == 2) {
			Assets.playSound(Assets.gameOverSound);
			state = GAME_OVER;

			scoreString = "" + score;

			HighScores.addScore(score);
			HighScores.save();
		}

		// The sound button does not return, so a tap there still goes through the slot checks,
		// which only act on taps inside their own rectangles.
		if (Gdx.input.justTouched()) {

			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));
			if (HitTester.contains(pauseBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				state = GAME_PAUSED;
				return;
			}
			if (HitTester.contains(soundBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				HighScores.musicEnabled = !HighScores.musicEnabled;
			}
			// With a slot armed, a tap on the board ends the mode. The power itself is applied
			// through touchDown's slot branch and the board's select methods.
			if (slot1Active) {
				if (HitTester.contains(boardBounds, touchPoint.x,
						touchPoint.y)) {
					slot1Active = false;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot2Active) {
				if (HitTester.contains(boardBounds, touchPoint.x,
						touchPoint.y)) {
					slot1Active = false;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot3Active) {
				if (HitTester.contains(boardBounds, touchPoint.x,
						touchPoint.y)) {
					slot1Active = false;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot4Active) {
				if (HitTester.contains(boardBounds, touchPoint.x,
						touchPoint.y)) {
					slot1Active = false;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot5Active) {
				if (HitTester.contains(boardBounds, touchPoint.x,
						touchPoint.y)) {
					slot1Active = false;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = true;
					return;
				}
			}

			// Tapping the armed slot again disarms it without using it.
			if (slot1Active) {
				if (HitTester.contains(slot1Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot1Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot2Active) {
				if (HitTester.contains(slot2Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot2Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot3Active) {
				if (HitTester.contains(slot3Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot3Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot4Active) {
				if (HitTester.contains(slot4Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot4Active = false;
					boardActive = true;
					return;
				}
			}
			if (slot5Active) {
				if (HitTester.contains(slot5Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot5Active = false;
					boardActive = true;
					return;
				}
			}

			// A slot can be armed only when its gem count reaches the threshold (30, 30, 40, 40,
			// 60), the board is not idle and no removals are pending. The non-short-circuit &
			// evaluates all three tests, which has the same outcome on booleans.
			if (scoreOne >= 30 & !board.idle & board.pendingRemovals.size() == 0) {
				if (HitTester.contains(slot1Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot1Active = true;
					slot2Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = false;
					playMusic = false;
					return;
				}
			}
			if (scoreTwo >= 30 & !board.idle & board.pendingRemovals.size() == 0) {
				if (HitTester.contains(slot2Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot2Active = true;
					slot1Active = false;
					slot3Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = false;
					playMusic = false;
					return;
				}
			}
			if (scoreThree >= 40 & !board.idle
					& board.pendingRemovals.size() == 0) {
				if (HitTester.contains(slot3Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot3Active = true;
					slot1Active = false;
					slot2Active = false;
					slot4Active = false;
					slot5Active = false;
					boardActive = false;
					playMusic = false;
					return;
				}
			}
			if (scoreFour >= 40 & !board.idle
					& board.pendingRemovals.size() == 0) {
				if (HitTester.contains(slot4Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot3Active = false;
					slot1Active = false;
					slot2Active = false;
					slot4Active = true;
					slot5Active = false;
					boardActive = false;
					playMusic = false;
					return;
				}
			}
			if (scoreFive >= 60 & !board.idle
					& board.pendingRemovals.size() == 0) {
				if (HitTester.contains(slot5Bounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					slot3Active = false;
					slot1Active = false;
					slot2Active = false;
					slot4Active = false;
					slot5Active = true;
					boardActive = false;
					playMusic = false;
					return;
				}
			}
		}
	}

	/**
	 * Draws the in-game overlay. It also forces boardActive true and inPauseMenu false each frame,
	 * which is how returning from pause re-enables swaps.
	 */
	private void drawGame() {
		boardActive = true;
		inPauseMenu = false;
		batch.draw(Assets.boxRegion, 10, 440, 48, 27);
		TextureRegion soundButtonRegion = null;
		if (HighScores.musicEnabled) {
			soundButtonRegion = Assets.buttonRegion1;
		} else {
			soundButtonRegion = Assets.buttonRegion2;
		}
		batch.draw(soundButtonRegion, 280, 436, 38, 38);
		// One dot is drawn every 5 units up to 5 * moves, so the dot count equals moves: moves 3
		// draws dots at x 35, 40 and 45.
		float offset = 5 * board.moves;
		// The track is chosen by score band, and the two highest bands also need scoreOne above 1.
		// This runs only after continue has set playMusic.
		if (!musicOff) {
			if (playMusic) {
				if (board.score == 0)
					game.audio.playStartTrack();
				if (board.score > 0 & board.score < 50)
					game.audio.playEarlyTrack();
				else if (board.score > 50 & board.score < 150)
					game.audio.playMidTrack();
				else if (board.score > 150 & board.score < 250)
					game.audio.playLateTrack();
				else if (board.score > 250 & board.scoreOne > 1
						& board.score < 450)
					game.audio.playAdvancedTrack();
				else if (board.score > 450 & board.scoreOne > 1)
					game.audio.playMainTrack();
			}
		}
		// The text width is the glyph width times the character count, so the string is centred on
		// x 400; for example, "120" is three glyphs wide and starts one and a half glyphs left of
		// 400.
		float len = Assets.largeFont.glyphWidth * scoreString.length();
		Assets.largeFont.drawText(batch, scoreString, 400 - len / 2, 412);

		batch.draw(Assets.gemIcon1, 3, 121, 24, 24);
		Assets.smallFont.drawText(batch, scoreOneString, 104, 126);

		batch.draw(Assets.gemIcon2, 67, 121, 24, 24);
		Assets.smallFont.drawText(batch, scoreTwoString, 326, 126);

		batch.draw(Assets.gemIcon3, 130, 121, 24, 24);
		Assets.smallFont.drawText(batch, scoreThreeString, 542, 126);

		batch.draw(Assets.gemIcon4, 191, 121, 24, 24);
		Assets.smallFont.drawText(batch, scoreFourString, 760, 126);

		batch.draw(Assets.gemIcon5, 256, 121, 24, 24);
		Assets.smallFont.drawText(batch, scoreFiveString, 986, 126);

		batch.draw(Assets.gemIcon6, 10, 385, 24, 24);
		for (int i = 0; i < offset; i += 5) {
			batch.draw(Assets.dotRegion, 35 + i, 388, 3, 8);
		}

		// An armed slot is drawn at half size inside its 32-unit cell: 16 units, shifted 8 right
		// and 8 up, so slot 1 goes to (24, 73).
		if (!slot1Active)
			batch.draw(Assets.tileRegion1, 16, 65, 32, 32);
		else
			batch.draw(Assets.tileRegion1, 16 + 8, 65 + 8, 16, 16);
		Assets.largeFont.drawText(batch, columnCostString, 18, 46);
		batch.draw(Assets.gemIcon1, 24 + 16, 46, 16, 16);

		if (!slot2Active)
			batch.draw(Assets.tileRegion2, 16 + 64, 65, 32, 32);
		else
			batch.draw(Assets.tileRegion2, 16 + 64 + 8, 65 + 8, 16, 16);
		Assets.largeFont.drawText(batch, rowCostString, 182 - 2, 46);
		batch.draw(Assets.gemIcon2, 24 + 80, 46, 16, 16);

		if (!slot3Active)
			batch.draw(Assets.tileRegion3, 16 + 129, 65, 32, 32);
		else
			batch.draw(Assets.tileRegion3, 16 + 129 + 8, 65 + 8, 16, 16);
		Assets.largeFont.drawText(batch, crossCostString, 350 - 2, 46);
		batch.draw(Assets.gemIcon3, 24 + 146, 46, 16, 16);

		if (!slot4Active)
			batch.draw(Assets.tileRegion4, 16 + 193, 65, 32, 32);
		else
			batch.draw(Assets.tileRegion4, 16 + 193 + 8, 65 + 8, 16, 16);
		Assets.largeFont.drawText(batch, diagonalCostString, 512 - 2, 46);
		batch.draw(Assets.gemIcon4, 24 + 211, 46, 16, 16);

		if (!slot5Active)
			batch.draw(Assets.tileRegion5, 16 + 257, 65, 32, 32);
		else
			batch.draw(Assets.tileRegion5, 16 + 257 + 8, 65 + 8, 16, 16);
		Assets.largeFont.drawText(batch, wideCostString, 672 - 2, 46);
		batch.draw(Assets.gemIcon5, 24 + 275, 46, 16, 16);
	}

	/**
	 * Runs once per game over: the first tap records the score and rating, reports them when
	 * signed in, then starts the timed exit. transitionStarted blocks any repeat.
	 */
	private void handleGameOver() {
		if (!transitionStarted && Gdx.input.justTouched()) {
			RatingRecords.addScore(board.score);
			// The rating grows by score / 5000; a score of 2500 adds 0.5.
			RatingRecords.rating[0] += board.score / 5000f;
			RatingRecords.saveState();

			if (MenuScreen.extendedMenu) {
				if (game.platformListener.isSignedIn()) {
					// The cast truncates, so a rating of 3.9 is submitted as 3.
					game.platformListener.submitRating((int) RatingRecords.rating[0]);
					game.platformListener.submitScore(board.score);
					if (board.score >= 1500) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_1");
					}
					// The sixCount thresholds add up: a count of 160 unlocks the ids for 50, 100
					// and 150 in one pass.
					if (board.sixCount >= 50) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_2");
					}
					if (board.sixCount >= 100) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_3");
					}
					if (board.sixCount >= 150) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_4");
					}
					if (board.sixCount >= 200) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_5");
					}
					if (board.sixCount >= 250) {
						game.platformListener.unlockAchievement("YOUR_ACHIEVEMENT_ID_6");
					}
				}
			}
			// Resets the shared static move count before the screen is left.
			moves = 1;
			elapsedTime = 0;
			transitionStarted = true;
			initPending = true;
		}
	}

	/**
	 * Builds a fresh board that keeps the current score and moves.
	 */
	private void restartBoard() {
		// Waits for a tap, then replaces the board and its renderer. Score and moves are carried
		// over; the gem counts and costs resync from the new board in the next updateGame.
		if (Gdx.input.justTouched()) {
			board = new Board(listener);
			boardRenderer = new WorldRenderer(batch, board);
			board.score = score;
			board.moves = moves;
			state = GAME_BOARD;
		}
	}

	private void updatePause() {
		// Pause menu: back returns to the board, start leaves the game screen
		slot1Active = false;
		slot2Active = false;
		slot3Active = false;
		slot4Active = false;
		slot5Active = false;

		// Once the exit timer runs, further taps are ignored, so start cannot restart the
		// countdown.
		if (!transitionStarted && Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			if (HitTester.contains(backBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				state = GAME_BOARD;
				return;
			}
			if (HitTester.contains(startBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// Starts the countdown that update advances: init at 2 s, then the switch to
				// AboutScreen at 4 s.
				elapsedTime = 0;
				transitionStarted = true;
				initPending = true;
			}
		}
	}

	/**
	 * Each block re-reads justTouched and unprojects on its own; justTouched stays true for the
	 * whole frame, so one tap is tested against each button in turn.
	 */
	private void updateMainMenu() {
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));
			if (HitTester.contains(signInBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				if (!game.platformListener.isSignedIn()) {
					game.platformListener.signIn();
				}
				state = GAME_BOARD;
				if (!musicOff)
					game.audio.playMainTrack();
				return;
			}
		}

		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));
			if (HitTester.contains(leaderboardBounds, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				state = GAME_BOARD;
				if (!musicOff)
					game.audio.playMainTrack();
				return;
			}
		}

		// Continue is the one entry that sets playMusic, which lets drawGame pick score-based
		// tracks.
		if (continueEnabled) {
			if (Gdx.input.justTouched()) {
				camera.unproject(touchPoint.set(Gdx.input.getX(),
						Gdx.input.getY(), 0));
				if (HitTester.contains(continueBounds, touchPoint.x,
						touchPoint.y)) {
					Assets.playSound(Assets.clickSound);
					state = GAME_BOARD;
					playMusic = true;
				}
			}
		}
	}

	/**
	 * The board is drawn first, then the overlay for the current state goes on top through this
	 * batch pass with the screen camera's projection.
	 */
	public void drawFrame(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		boardRenderer.render();

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.enableBlending();
		batch.begin();
		switch (state) {
		case GAME_BOARD:
			drawGame();
			break;
		case GAME_PAUSED:
			drawPause();
			break;
		case GAME_OVER:
			drawGameOver();
			break;
		case GAME_MENU:
			drawMainMenu();
			break;
		}
		batch.end();

	}

	/**
	 * Clamps the frame time and dispatches on state. The pause and game-over cases share the same
	 * two-step timer.
	 */
	public void update(float deltaTime) {
		// A 0.5 s stall counts as 0.1 s, so the 4 s exit needs at least 40 frames however the
		// frames are spaced.
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;
		switch (state) {
		case GAME_BOARD:
			updateGame(deltaTime);
			break;
		case GAME_PAUSED:
			updatePause();
			// Timed exit: after 2 s HighScores.init runs once (initPending guards it), and after
			// 4 s the screen switches. The timer is reset first so a later return starts from
			// zero.
			if (transitionStarted)
				elapsedTime += deltaTime;
			if (elapsedTime > 2.0f && initPending) {
				HighScores.init();
				initPending = false;
			}
			if (elapsedTime > 4.0f) {
				transitionStarted = false;
				elapsedTime = 0;
				game.setScreen(new AboutScreen(game));
			}
			break;
		// handleGameOver arms the timer on the first tap; the steps below then match the pause
		// exit.
		case GAME_OVER:
			handleGameOver();
			if (transitionStarted)
				elapsedTime += deltaTime;
			if (elapsedTime > 2.0f && initPending) {
				HighScores.init();
				initPending = false;
			}
			if (elapsedTime > 4.0f) {
				transitionStarted = false;
				elapsedTime = 0;
				game.setScreen(new AboutScreen(game));
			}
			break;
		// Restart state: restartBoard waits for a tap and then returns to GAME_BOARD.
		case GAME_GEMS:
			restartBoard();
			break;
		case GAME_MENU:
			updateMainMenu();
			break;
		}
	}

	/**
	 * When the app is paused, a running board moves to the pause menu; the other states are left
	 * as they are.
	 */
	@Override
	public void pause() {
		if (state == GAME_BOARD)
			state = GAME_PAUSED;
	}

	@Override
	public void resume() {

	}

	@Override
	public void render(float deltaTime) {
		// The update runs before drawing, so a state change made this frame is drawn in the same
		// frame.
		update(deltaTime);
		drawFrame(deltaTime);
	}

	@Override
	public void show() {
		// Routes key and touch events to this screen, and keeps the Back key from closing the app
		// so keyUp can handle it.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {
		// A screen is never shown again once left: its batch goes next frame, as this one may still draw.
		Gdx.app.postRunnable(this::dispose);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		// Only the batch is released here; the board and the static assets are not released by
		// this method.
		batch.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// On the running board, Back opens the pause menu. Inside it, Back starts the same timed exit
		// as the start button, and every key is consumed.
		if (!inPauseMenu && state == GAME_BOARD && keycode == Keys.BACK) {
			state = GAME_PAUSED;
			return true;
		}
		if (inPauseMenu) {
			if (keycode == Keys.BACK) {
				Assets.playSound(Assets.clickSound);
				inPauseMenu = false;
				elapsedTime = 0;
				// Unlike the start button, this does not set initPending, so HighScores.init runs
				// at 2 s only if a flag from an earlier exit is still pending.
				transitionStarted = true;
			}
			// All keys are reported as handled while the pause menu is up.
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Records the pressed cell for a swap. If a slot is armed, it also applies that slot's power
	 * at the pressed cell and resets the cell to -1, so the touchUp that follows makes no swap.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Tiles are 32 units wide; the board starts 5 tile rows above the bottom
		if (boardActive) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
		}
		if (slot1Active) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
			// Cells in world rows 0 to 4 lie below the board, so those presses are ignored. A
			// press at y 200 gives row 6, which is board row 1.
			if (tileY > 4) {
				tileY -= 5;
				board.selectColumn(tileX, tileY);
			}
			// -1 marks that no press is pending.
			tileX = -1;
			tileY = -1;
		}
		if (slot2Active) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
			if (tileY > 4) {
				tileY -= 5;
				board.selectRow(tileX, tileY);
			}
			tileX = -1;
			tileY = -1;
		}
		if (slot3Active) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
			if (tileY > 4) {
				tileY -= 5;
				board.selectCross(tileX, tileY);
			}
			tileX = -1;
			tileY = -1;
		}
		if (slot4Active) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
			if (tileY > 4) {
				tileY -= 5;
				board.selectDiagonal(tileX, tileY);
			}
			tileX = -1;
			tileY = -1;
		}
		if (slot5Active) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));

			tileX = (int) (touchPoint.x / 32);
			tileY = (int) (touchPoint.y / 32);
			if (tileY > 4) {
				tileY -= 5;
				board.selectWide(tileX, tileY);
			}
			tileX = -1;
			tileY = -1;
		}
		// Returning false leaves the event unconsumed; here there is no other processor that could
		// receive it.
		return false;
	}

	/**
	 * Press and release cells: tileX and tileY hold the press from touchDown until touchUp uses
	 * them, and -1 means none.
	 */
	int tileX;
	int releaseX;
	int tileY;
	int releaseY;

	/**
	 * Completes a swap from the cell recorded by touchDown to the release cell; the board decides
	 * whether the pair is valid.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (boardActive) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),
					0));
			releaseX = (int) (touchPoint.x / 32);
			// The offset of 5 rows is subtracted before truncation: y 200 gives 6.25 - 5 = 1.25,
			// so release row 1.
			releaseY = (int) (touchPoint.y / 32 - 5);
			// The press row is still in world rows here and is shifted to board rows only when it
			// lies on the board.
			if (tileY > 4) {
				tileY -= 5;
				board.trySwap(tileX, tileY, releaseX, releaseY);
			}
			tileX = -1;
			releaseX = -1;
			tileY = -1;
			releaseY = -1;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Dims the board area, then shows the menu panel until the exit starts, when a smaller panel
	 * replaces it.
	 */
	private void drawGameOver() {
		if (!musicOff)
			game.audio.playMainTrack();
		// Keeps touchDown and touchUp from swapping while the overlay is shown.
		boardActive = false;
		batch.draw(Assets.dotSmallRegion1, 0, 480 - 322, 320, 226);
		if (transitionStarted)
			batch.draw(Assets.panelRegion, 90.7f, 270, 138.6f, 18.5f);
		else
			batch.draw(Assets.menuRegion, 80, 192, 160, 96);
		float len = Assets.largeFont.glyphWidth * scoreString.length();
		Assets.largeFont.drawText(batch, scoreString, 400 - len / 2, 412);
	}

	/**
	 * Like drawGameOver, but it also sets inPauseMenu so keyUp treats Back as an exit. It shows
	 * the back and start buttons until the exit begins.
	 */
	private void drawPause() {
		if (!musicOff)
			game.audio.playMainTrack();
		boardActive = false;
		inPauseMenu = true;
		batch.draw(Assets.dotSmallRegion1, 0, 480 - 322, 320, 226);
		if (transitionStarted)
			batch.draw(Assets.panelRegion, 90.7f, 270, 138.6f, 18.5f);
		else {
			batch.draw(Assets.settingsRegion1, 64, 480 - 232, 192, 40);
			batch.draw(Assets.settingsRegion2, 64, 480 - 289, 192, 45);
		}
		float len = Assets.largeFont.glyphWidth * scoreString.length();
		Assets.largeFont.drawText(batch, scoreString, 400 - len / 2, 412);
	}

	/**
	 * Draws the menu over the full 320 by 480 area, with the sign-in and leaderboard images near
	 * the rectangles tested in updateMainMenu.
	 */
	private void drawMainMenu() {
		if (!musicOff)
			game.audio.playMenuTrack();
		boardActive = false;
		batch.draw(Assets.dotSmallRegion1, 0, 0, 320, 480);
		batch.draw(Assets.highlightRegion, 54, 390, 63, 46);
		batch.draw(Assets.storeRegion, 64, 387, 42, 50);
		// The continue image is drawn only when continue is enabled, matching the tap test in
		// updateMainMenu.
		if (continueEnabled) {
			batch.draw(Assets.hintRegion, 64, 320, 192, 40);
		}
	}
}
