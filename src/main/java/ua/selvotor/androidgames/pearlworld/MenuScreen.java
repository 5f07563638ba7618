/*
 * Draws the main menu in a fixed 320 by 480 world and sends taps to the game, high score and
 * platform actions. The static extendedMenu flag picks a two-button or a five-button layout. The
 * constructor builds the matching rectangles once, while draw and handleTouch check the flag again
 * every frame. Each frame, render handles input before drawing. Pausing saves the high scores, and
 * the menu track starts on construction unless GameScreen.musicOff is set.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class MenuScreen implements Screen {
	GameApplication game;
	OrthographicCamera camera;
	SpriteBatch batch;
	Rectangle playButton;
	Rectangle highScoresButton;
	Rectangle soundButton;
	Rectangle rateButton;
	Rectangle musicButton;
	Vector3 touchPoint;
	/**
	 * Shared by every instance; AboutScreen clears it before starting a game.
	 */
	static boolean extendedMenu = false;

	public MenuScreen(GameApplication game) {
		this.game = game;
		camera = new OrthographicCamera(320, 480);
		camera.position.set(320 / 2, 480 / 2, 0);
		batch = new SpriteBatch();
		// In the short layout soundButton, rateButton and musicButton stay null; only
		// handleFullTouch reads them, so the flag must match the layout this instance was built
		// with.
		if (!extendedMenu) {
			layoutShortMenu();
		} else {
			layoutFullMenu();
		}
		touchPoint = new Vector3();
		if(!GameScreen.musicOff)
		{
            game.audio.playMenuTrack();
		}    
	   
	}

	public void layoutShortMenu() {
		playButton = new Rectangle(55, 231, 210, 43);
		highScoresButton = new Rectangle(55, 186, 210, 43);
	}

	public void layoutFullMenu() {
		// The buttons are 43 units tall and stacked downward: play spans y 256 to 299 and high
		// scores 211 to 254. Sound, rate and music follow, and neighbouring buttons share a
		// boundary.
		playButton = new Rectangle(55, 256, 210, 43);
		highScoresButton = new Rectangle(55, 211, 210, 43);
		soundButton = new Rectangle(55, 167, 210, 43);
		rateButton = new Rectangle(55, 124, 210, 43);
		musicButton = new Rectangle(55, 81, 210, 43);
	}

	@Override
	public void dispose() {
		batch.dispose();
	}

	@Override
	public void hide() {
		// A screen is never shown again once left: its batch goes next frame, as this one may still draw.
		Gdx.app.postRunnable(this::dispose);
	}

	@Override
	public void pause() {
		HighScores.save();
	}

	@Override
	public void render(float delta) {
		handleTouch(delta);
		draw(delta);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Hands the back key back to the system after HighScoresScreen caught it.
		Gdx.input.setCatchBackKey(false);
	}

	public void draw(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
				
		// The opaque background is drawn with blending off, and blending is turned back on for the
		// panel, the logo and the buttons.
		batch.disableBlending();
		batch.begin();
          batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);
		batch.end();
		batch.enableBlending();
		batch.begin();
		          
		batch.draw(Assets.panelRegion, 48, 315, 224, 160);
		batch.draw(Assets.logoRegion, 34, 290, 252, 53);
		if (!extendedMenu) {
			drawShortMenu(delta);
		} else {
			drawFullMenu(delta);
		}
		
		batch.end();
	}

	public void drawShortMenu(float delta) {		
		batch.draw(Assets.headerRegion, 55, 231, 210, 43);
		batch.draw(Assets.bannerRegion, 115.5f, 240, 89, 24);
		batch.draw(Assets.headerRegion, 55, 186, 210, 43);
		// Centres the 122-wide footer on the 210-wide header: 55 + 105 - 61 = 99.
		batch.draw(Assets.footerRegion, 55 + 210/2 - 122/2, 194, 122, 25);
		
	}

	public void drawFullMenu(float delta) {		
		
		batch.draw(Assets.headerRegion, 55, 256, 210, 43);
		batch.draw(Assets.bannerRegion, 115.5f, 265, 89, 24);
		batch.draw(Assets.headerRegion, 55, 211, 210, 43);
		batch.draw(Assets.footerRegion, 55 + 210/2 - 122/2, 219, 122, 25);
		batch.draw(Assets.headerRegion, 55, 167, 210, 43);
		// 77.5 centres a 163-wide image in the header: 55 + 105 - 81.5.
		batch.draw(Assets.wideButtonRegion, 77.5f, 175, 163, 25);
		batch.draw(Assets.headerRegion, 55, 124, 210, 43);
		batch.draw(Assets.titleRegion1, 55 + 210/2 - 108/2, 132, 108, 25);
	    batch.draw(Assets.headerRegion, 55, 81, 210, 43);
		batch.draw(Assets.titleRegion2, 55 + 210/2 - 118/2, 89, 118, 25);

	}

	public void handleTouch(float delta) {
		if (!extendedMenu) {
			handleShortTouch(delta);
		} else {
			handleFullTouch(delta);
		}		
	}	

	public void handleShortTouch(float delta) {
		if (Gdx.input.justTouched()) {
			// Converts the pixel position, with y from the top, into world units with y from the
			// bottom, matching the rectangles.
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (HitTester.contains(playButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);				
				game.setScreen(new GameScreen(game));
				return;
			}
			// Unlike the full layout, this opens the high score screen without any leaderboard or
			// sign-in call.
			if (HitTester.contains(highScoresButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				game.setScreen(new HighScoresScreen(game));
			}	
		}		
	}

	public void handleFullTouch(float delta) {
		if (Gdx.input.justTouched()) {
			// Checks run in order and each match returns, so on a shared edge the earlier check
			// wins. A touch at y 124 hits both rateButton (124 to 167) and musicButton (81 to
			// 124), and counts as rate.
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (HitTester.contains(playButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				game.setScreen(new GameScreen(game));
				return;
			}
			if (HitTester.contains(highScoresButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// Either way the high score screen opens; sign-in only chooses between the
				// leaderboard and the sign-in request.
				if (game.platformListener.isSignedIn()) {
					game.platformListener.showLeaderboard();			
				} else {
					game.platformListener.signIn();
									
				}
				game.setScreen(new HighScoresScreen(game));
				return;
			}
			if (HitTester.contains(rateButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// Opens the store page for this package through the market scheme.
				Gdx.net.openURI("market://details?id=ua.selvotor.androidgames.pearlworld");
				return;
			}	
			if (HitTester.contains(soundButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// When not signed in, the tap asks for sign-in instead of calling onShow.
				if (game.platformListener.isSignedIn()) {
					game.platformListener.onShow();			
				} else {
					game.platformListener.signIn();					
				}
				return;
			}
			if (HitTester.contains(musicButton, touchPoint.x, touchPoint.y)) {
				   Assets.playSound(Assets.clickSound);
				   // As with the sound button, the platform action runs only when signed in;
				   // otherwise the tap asks for sign-in.
				   if (game.platformListener.isSignedIn()) {
						game.platformListener.onRestart();			
					} else {
						game.platformListener.signIn();
											
					}
	        }
		}

	}
}
