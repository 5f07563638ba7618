/*
 * Loads seven looping tracks and keeps at most one playing, remembered in the field playing. Every
 * public method funnels into play, which compares the request with playing, so repeated calls
 * every frame do nothing.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * The game's looping tracks. The screens call these every frame: each starts its track unless
 * it is already playing, and stops the one that was. While the sound flag is off nothing plays.
 */
public class MusicPlayer {
	Music menuTrack;
	Music mainTrack;
	Music startTrack;
	Music earlyTrack;
	Music midTrack;
	Music lateTrack;
	Music advancedTrack;
	Music playing;

	public MusicPlayer() {
		menuTrack = load("menu.wav");
		mainTrack = load("main.wav");
		startTrack = load("start.wav");
		earlyTrack = load("early.wav");
		midTrack = load("mid.wav");
		lateTrack = load("late.wav");
		advancedTrack = load("advanced.wav");
	}

	Music load(String file) {
		Music music = Gdx.audio.newMusic(Gdx.files.internal(file));
		music.setLooping(true);
		return music;
	}

	void play(Music track) {
		// With the flag off, any request becomes null: the current track stops and playing becomes
		// null. Once the flag is back on, the next call starts the track again from its beginning,
		// because a stopped Music restarts from the start.
		if (!HighScores.musicEnabled)
			track = null;
		// Example: calling playMenuTrack every frame while the menu track plays returns here each
		// time, so the loop is never restarted.
		if (track == playing)
			return;
		if (playing != null)
			playing.stop();
		playing = track;
		if (track != null)
			track.play();
	}

	public void playMenuTrack() {
		play(menuTrack);
	}

	public void playMainTrack() {
		play(mainTrack);
	}

	public void playStartTrack() {
		play(startTrack);
	}

	public void playEarlyTrack() {
		play(earlyTrack);
	}

	public void playMidTrack() {
		play(midTrack);
	}

	public void playLateTrack() {
		play(lateTrack);
	}

	public void playAdvancedTrack() {
		play(advancedTrack);
	}
}
