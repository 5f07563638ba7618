/*
 * Shows an about-style page in a fixed 320 by 480 world over the shared background, and turns taps
 * into screen changes. The constructor builds the camera, the batch and the hit rectangles. It
 * also starts the menu track unless GameScreen.musicOff is set, and calls the platform listener's
 * onPause. Each frame, render polls input before drawing, so a tap that switches screens still
 * lets this frame draw. The rectangles and the draw calls use the same world units, so each hit
 * area lines up with the art drawn at that spot.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class AboutScreen implements Screen {
	GameApplication game;
	OrthographicCamera camera;
	SpriteBatch batch;
	Rectangle continueButton;
	Rectangle scoresButton;
	Rectangle featureButton;
	Rectangle newGameButton;
	Rectangle rightIcon;
	Rectangle centerIcon;
	Rectangle leftIcon;
	Rectangle policyButton;

	Vector3 touchPoint;

	public AboutScreen(GameApplication game) {
		this.game = game;
		// The viewport is 320 by 480 world units and the camera sits at its centre (160, 240), so
		// world (0, 0) is the bottom-left corner whatever the real screen size.
		camera = new OrthographicCamera(320, 480);
		camera.position.set(320 / 2, 480 / 2, 0);
		batch = new SpriteBatch();
		continueButton = new Rectangle(55, 231, 210, 43);
		scoresButton = new Rectangle(55, 186, 210, 43);
		featureButton = new Rectangle(55, 117, 235, 43);
		// Same rectangle as continueButton; handleInput tests this one, over the first
		// headerRegion drawn at (55, 231).
		newGameButton = new Rectangle(55, 231, 210, 43);
		rightIcon = new Rectangle(210, 60, 60, 52);
		centerIcon = new Rectangle(60 + 60 + 5, 60, 60, 52);
		leftIcon = new Rectangle(40 + 6, 60, 48, 48);
		// Centred horizontally: 160 - 74 = 86, so it spans x 86 to 234, the same area
		// bannerWideRegion covers in draw.
		policyButton = new Rectangle(320 / 2 - 148/2, 80, 148, 24);

		touchPoint = new Vector3();
		if(!GameScreen.musicOff)		
		{
            game.audio.playMenuTrack();
		}
		game.platformListener.onPause();        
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
		// Writes the high scores and the music flag to storage whenever the app pauses while this
		// screen is up.
		HighScores.save();
	}

	@Override
	public void render(float delta) {
		handleInput(delta);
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
		// Hands the back key back to the system, undoing the catch that HighScoresScreen turns on.
		Gdx.input.setCatchBackKey(false);
	}

	public void draw(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// The background is opaque and fills the whole view, so blending is off for that pass and
		// turned back on for the overlays drawn after it.
		batch.disableBlending();
		batch.begin();
		   batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);
		batch.end();
		batch.enableBlending();
		
		batch.begin();
		
		 batch.draw(Assets.panelRegion, 48, 315, 224, 160);
		 batch.draw(Assets.logoRegion, 34, 290, 252, 53);
		
		 batch.draw(Assets.headerRegion, 55, 231, 210, 43);
		 batch.draw(Assets.bannerRegion, 115.5f, 240, 89, 24);
		 batch.draw(Assets.headerRegion, 55, 186, 210, 43);
		 // Centres the 122-wide footer in the 210-wide header: 55 + 105 - 61 = 99.
		 batch.draw(Assets.footerRegion, 55 + 210/2 - 122/2, 194, 122, 25);
		 
		 batch.draw(Assets.bannerWideRegion, 320/2 - 148/2, 80, 148, 24);
		
		batch.end();
	}	

	public void handleInput(float delta) {

        if (Gdx.input.justTouched()) {					
			// unproject turns the pixel position, whose y counts from the top, into world units
			// with y from the bottom, so it can be tested against the rectangles.
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			if (HitTester.contains(newGameButton, touchPoint.x, touchPoint.y)) {
				// Cleared so that the next MenuScreen is built with the short two-button layout.
				MenuScreen.extendedMenu = false;				
				Assets.playSound(Assets.clickSound);
				game.setScreen(new GameScreen(game));
				return;
			}
			if (HitTester.contains(scoresButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// The sign-in state only chooses between showing the leaderboard and asking to
				// sign in; the high score screen opens either way.
				if (game.platformListener.isSignedIn()) {
					game.platformListener.showLeaderboard();			
				} else {
					game.platformListener.signIn();
					
				}
				game.setScreen(new HighScoresScreen(game));
				return;
			}
		    if (HitTester.contains(policyButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);				
				Gdx.net.openURI("https://policy.example/privacy");
			}
			
		}		
		 
	 }
	}
