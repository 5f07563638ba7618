/*
 * Walks the menu screens by tapping at fixed points in the screens' 320x480 coordinates: the about
 * screen's three buttons, the high scores list and its exits, and the full menu's service buttons.
 * The services' calls are checked against their log.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuScreensTest extends GameTestBase {

	/**
	 * From the board: the pause menu's start button, then the timed exit.
	 */
	void about() {
		// (30, 455) pauses the game and (160, 215) starts the timed switch; 4.5 s covers the delay
		// seen in GameScreenTest.
		phone.tap(30, 455);
		phone.tap(160, 215);
		phone.waitSeconds(4.5f);
		assertTrue(phone.screen() instanceof AboutScreen);
	}

	@Test
	public void aboutScreenOpensThePolicyTheScoresAndANewGame() {
		play();
		about();
		// The about screen's buttons: (160, 92) opens the policy page, (160, 208) the scores, and
		// (160, 252) a new game, after which extendedMenu is false and the menu shows no music
		// button.
		phone.tap(160, 92);
		assertEquals(Collections.singletonList("https://policy.example/privacy"), phone.opened);
		phone.tap(160, 208);
		assertTrue(phone.screen() instanceof HighScoresScreen);
		phone.tap(50, 77);
		play();
		about();
		phone.tap(160, 252);
		assertTrue(phone.screen() instanceof GameScreen);
		assertFalse(MenuScreen.extendedMenu);
		about();
		phone.tap(160, 208);
		assertTrue(phone.screen() instanceof HighScoresScreen);
		phone.tap(50, 77);
		assertNull(((MenuScreen) phone.screen()).musicButton);
		// There is one onPause per visit to the about screen. The first scores tap signs in, and
		// the second, now signed in, shows the leaderboard.
		assertEquals(Arrays.asList("onPause", "isSignedIn false", "signIn", "onPause", "onPause",
				"isSignedIn true", "showLeaderboard"), services());
	}

	@Test
	public void highScoresShowsTheNineScoresAndItsBackButtonAndKeyReturn() {
		phone.tap(160, 232);
		HighScoresScreen screen = (HighScoresScreen) phone.screen();
		assertEquals(Arrays.asList("1. 5000", "2. 4500", "3. 4000", "4. 3500", "5. 3000", "6. 2500", "7. 2000",
				"8. 1500", "9. 1000"), Arrays.asList(screen.lines));
		// On screen, one line under another
		List<TextureRegion> font = Arrays.asList(Assets.largeFont.glyphs);
		// The replacement batch records where large-font glyphs would be drawn instead of drawing
		// them. From those points the test checks that the nine lines fit the 320-wide screen and
		// do not overlap.
		TreeSet<Float> xs = new TreeSet<>();
		TreeSet<Float> ys = new TreeSet<>();
		screen.batch = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				if (font.contains(region)) {
					xs.add(x);
					ys.add(y);
				}
			}
		};
		phone.frame();
		assertTrue(xs.first() >= 0 && xs.last() + Assets.largeFont.glyphWidth <= 320);
		assertEquals(9, ys.size());
		// headSet leaves out the last y, so higher always finds a next line.
		for (float y : ys.headSet(ys.last()))
			assertTrue(ys.higher(y) - y >= Assets.largeFont.glyphHeight);
		phone.tap(50, 77);
		assertTrue(phone.screen() instanceof MenuScreen);
		phone.tap(160, 232);
		assertTrue(phone.screen() instanceof HighScoresScreen);
		phone.back();
		assertTrue(phone.screen() instanceof MenuScreen);
	}

	@Test
	public void fullMenuButtonsSignInThenCallTheServicesAndOpenTheStore() {
		phone.tap(160, 232);
		phone.tap(50, 77);
		phone.tap(160, 232);
		assertTrue(phone.screen() instanceof HighScoresScreen);
		phone.tap(50, 77);
		GameServices services = (GameServices) phone.game().platformListener;
		services.signedIn = false;
		// Each service button first asks isSignedIn. When signed out it calls signIn, which marks
		// the services signed in, so the second tap reaches the button's own service call.
		phone.tap(160, 188);
		phone.tap(160, 188);
		phone.tap(160, 145);
		assertEquals(Collections.singletonList("market://details?id=ua.selvotor.androidgames.pearlworld"),
				phone.opened);
		services.signedIn = false;
		phone.tap(160, 102);
		phone.tap(160, 102);
		// MainActivity set extendedMenu, so this menu has its music button.
		assertNotNull(((MenuScreen) phone.screen()).musicButton);
		assertEquals(Arrays.asList("isSignedIn false", "signIn", "isSignedIn true", "showLeaderboard",
				"isSignedIn false", "signIn", "isSignedIn true", "onShow",
				"isSignedIn false", "signIn", "isSignedIn true", "onRestart"), services());
	}
}
