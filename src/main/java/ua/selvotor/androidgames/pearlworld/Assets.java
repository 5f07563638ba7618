/*
 * Loads one texture, cuts every screen region and both bitmap fonts out of it, and loads the three
 * effect sounds into public static fields that the screens and the renderer read directly. Nothing
 * is set until load runs, so load must come before any screen is built; GameApplication.create
 * calls it first. playSound is the single gate for every effect, and it reads the same saved sound
 * flag in HighScores that MusicPlayer reads.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The art, fonts and sounds of every screen, loaded once by GameApplication. The art is a blank
 * placeholder: one transparent texture holds every region and both fonts.
 */
public class Assets {
	public static Texture items;
	public static TextureRegion backgroundRegion;
	public static TextureRegion panelRegion;
	public static TextureRegion logoRegion;
	public static TextureRegion headerRegion;
	public static TextureRegion bannerRegion;
	public static TextureRegion bannerWideRegion;
	public static TextureRegion footerRegion;
	public static TextureRegion wideButtonRegion;
	public static TextureRegion titleRegion1;
	public static TextureRegion titleRegion2;
	public static TextureRegion frameRegion;
	public static TextureRegion boxRegion;
	public static TextureRegion buttonRegion1;
	public static TextureRegion buttonRegion2;
	public static TextureRegion dotRegion;
	public static TextureRegion dotSmallRegion1;
	public static TextureRegion menuRegion;
	public static TextureRegion settingsRegion1;
	public static TextureRegion settingsRegion2;
	public static TextureRegion highlightRegion;
	public static TextureRegion storeRegion;
	public static TextureRegion hintRegion;
	public static TextureRegion gemIcon1;
	public static TextureRegion gemIcon2;
	public static TextureRegion gemIcon3;
	public static TextureRegion gemIcon4;
	public static TextureRegion gemIcon5;
	public static TextureRegion gemIcon6;
	public static TextureRegion tileRegion1;
	public static TextureRegion tileRegion2;
	public static TextureRegion tileRegion3;
	public static TextureRegion tileRegion4;
	public static TextureRegion tileRegion5;
	public static Font largeFont;
	public static Font smallFont;
	public static Sound clickSound;
	public static Sound downSound;
	public static Sound gameOverSound;

	public static void load() {
		// Each region below is built from the whole texture, so every one of them covers the same
		// full image. Changing one region's art means giving that region its own bounds here.
		items = new Texture(Gdx.files.internal("items.png"));
		backgroundRegion = new TextureRegion(items);
		panelRegion = new TextureRegion(items);
		logoRegion = new TextureRegion(items);
		headerRegion = new TextureRegion(items);
		bannerRegion = new TextureRegion(items);
		bannerWideRegion = new TextureRegion(items);
		footerRegion = new TextureRegion(items);
		wideButtonRegion = new TextureRegion(items);
		titleRegion1 = new TextureRegion(items);
		titleRegion2 = new TextureRegion(items);
		frameRegion = new TextureRegion(items);
		boxRegion = new TextureRegion(items);
		buttonRegion1 = new TextureRegion(items);
		buttonRegion2 = new TextureRegion(items);
		dotRegion = new TextureRegion(items);
		dotSmallRegion1 = new TextureRegion(items);
		menuRegion = new TextureRegion(items);
		settingsRegion1 = new TextureRegion(items);
		settingsRegion2 = new TextureRegion(items);
		highlightRegion = new TextureRegion(items);
		storeRegion = new TextureRegion(items);
		hintRegion = new TextureRegion(items);
		gemIcon1 = new TextureRegion(items);
		gemIcon2 = new TextureRegion(items);
		gemIcon3 = new TextureRegion(items);
		gemIcon4 = new TextureRegion(items);
		gemIcon5 = new TextureRegion(items);
		gemIcon6 = new TextureRegion(items);
		tileRegion1 = new TextureRegion(items);
		tileRegion2 = new TextureRegion(items);
		tileRegion3 = new TextureRegion(items);
		tileRegion4 = new TextureRegion(items);
		tileRegion5 = new TextureRegion(items);
		// The large font takes six rows of sixteen 16x20 glyphs, so it spans 256x120 from the
		// top-left corner. The small font's 8x10 glyphs start at y 128, below that block, and span
		// 128x60.
		largeFont = new Font(items, 0, 0, 16, 20);
		smallFont = new Font(items, 0, 128, 8, 10);

		// Gdx.audio is only available once the backend has started the application, which is
		// another reason load runs inside create. These fields are public and not final, so tests
		// replace the sounds after load.
		clickSound = Gdx.audio.newSound(Gdx.files.internal("click.wav"));
		downSound = Gdx.audio.newSound(Gdx.files.internal("down.wav"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("gameover.wav"));
	}

	/**
	 * Plays only while the sound flag, flipped by the in-game sound button, is on.
	 */
	public static void playSound(Sound sound) {
		// HighScores.musicEnabled is that flag; the same field silences the tracks in MusicPlayer.
		// Volume 1 plays the effect at full loudness.
		if (HighScores.musicEnabled)
			sound.play(1);
	}
}
