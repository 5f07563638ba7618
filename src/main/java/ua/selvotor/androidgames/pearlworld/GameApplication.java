/*
 * Keeps the platform listener for the screens and builds the shared pieces in create. The order
 * makes sure assets and saved settings exist before the music player and the first screen use
 * them.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Game;

/**
 * The game: loads the art, the saved scores, sound flag and rating, then opens the menu.
 */
public class GameApplication extends Game {
	PlatformListener platformListener;
	MusicPlayer audio;

	public GameApplication(PlatformListener platformListener) {
		this.platformListener = platformListener;
	}

	@Override
	public void create() {
		Assets.load();
		HighScores.load();
		RatingRecords.loadState();
		audio = new MusicPlayer();
		setScreen(new MenuScreen(this));
	}
}
