/*
 * Lists the nine high scores centred on screen with a back button, and returns to MenuScreen on a
 * tap there or on the system back key. The score lines are built once in the constructor from
 * HighScores.highScores, so a score added later shows only on a new instance. Each frame,
 * handleInput installs a BackKeyListener and catches the back key; MenuScreen.show and
 * AboutScreen.show release the key again.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class HighScoresScreen implements Screen {
	GameApplication game;
	OrthographicCamera camera;
	SpriteBatch batch;
	Rectangle backButton;
	Vector3 touchPoint;
	Rectangle resetButton;
	Rectangle extraButton;
	String[] lines;
	boolean ready = true;
	float textX = 0;
    // constructor to keep a reference to the main Game class
	public HighScoresScreen (GameApplication game) {
		this.game = game;
		
		camera = new OrthographicCamera(320, 480);
		camera.position.set(320 / 2, 480 / 2, 0);
		batch = new SpriteBatch();
        // Covers the same area as the boxRegion image drawn in draw.
        backButton = new Rectangle(32, 64, 48, 27);
        touchPoint = new Vector3();
		resetButton = new Rectangle(70, 388, 63, 46);
		extraButton = new Rectangle(185, 388, 42, 50);
		
		lines = new String[9];
		
		// Each line reads like "3. 4000"; textX first collects the pixel width of the widest line.
		for (int i = 0; i < 9; i++) {
			lines[i] = "" + (i + 1) + ". " + HighScores.highScores[i];
			textX = Math.max(lines[i].length() * Assets.largeFont.glyphWidth, textX);
		}
		// Centres the text on the widest line. With a glyphWidth of 16, "1. 5000" gives 7 * 16 =
		// 112, then 160 - 56 + 8 = 112.
		textX = 160 - textX / 2 + Assets.largeFont.glyphWidth / 2;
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
	}
	
	public void draw(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
				
		// The opaque full-screen background is drawn with blending off, and blending comes back on
		// for the frame, the text and the button.
		batch.disableBlending();
		batch.begin();
		        batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);
		batch.end();
		batch.enableBlending();
		
		batch.begin();
		
		// A frame drawn across the top, above the column of scores.
		batch.draw(Assets.frameRegion, 60, 360, 200, 30);
		
		// Drawing starts with the ninth score at y = 120 and steps up by a glyphHeight per line, so
		// the first score ends up on top.
		float y = 120;
		for (int i = 8; i >= 0; i--) {
			Assets.largeFont.drawText(batch, lines[i], textX, y);
			y += Assets.largeFont.glyphHeight;
		}		
		// The back button image, drawn at the same rectangle as backButton.
		batch.draw(Assets.boxRegion, 32, 64, 48, 27);
				
		batch.end();
	}
	
	public void handleInput(float delta) {
        // A new listener is set on every frame, so key events go to it for as long as this screen
        // renders.
        Gdx.input.setInputProcessor(new BackKeyListener());
        // With the back key caught, the system does not act on it, and BackKeyListener handles it
        // instead.
        Gdx.input.setCatchBackKey(true);
        
        // justTouched polls input directly, so taps still work even though the listener ignores
        // touch events.
        if(Gdx.input.justTouched()) {
        	camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            if(HitTester.contains(backButton, touchPoint.x, touchPoint.y)){           	
                Assets.playSound(Assets.clickSound);
                game.setScreen(new MenuScreen(game));
                return;
            }
        }           
    }
	/**
	 * Acts only on the back key. Every method returns false, so no event is reported as handled.
	 */
	public class BackKeyListener implements InputProcessor {	
		
		@Override
		public boolean keyDown(int keycode) {
			
			if (keycode == Keys.BACK) {	
				
				{
					Assets.playSound(Assets.clickSound);
					// Goes back to a fresh MenuScreen, just as a tap on backButton does.
					game.setScreen(new MenuScreen(game));
				}
			}
			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			
			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			return false;
		}

	
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return false;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			return false;
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			return false;
		}

	}		
}
