package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;

/**
 * A stand-in for the game services (sign-in, leaderboards, achievements), which can't be had
 * here. It logs every call with its argument; onHide signs the player in.
 */
public class GameServices implements PlatformListener {
	static final String TAG = "GameServices";

	boolean signedIn = false;

	public boolean isAvailable() {
		Gdx.app.log(TAG, "isAvailable " + signedIn);
		return signedIn;
	}

	public void onHide() {
		Gdx.app.log(TAG, "onHide");
		signedIn = true;
	}

	public void onShow() {
		Gdx.app.log(TAG, "onShow");
	}

	public void onExit() {
		Gdx.app.log(TAG, "onExit");
	}

	public void onRestart() {
		Gdx.app.log(TAG, "onRestart");
	}

	public void onPause() {
		Gdx.app.log(TAG, "onPause");
	}

	public void onScoreUpdate(int score) {
		Gdx.app.log(TAG, "onScoreUpdate " + score);
	}

	public void onLevelChange(int level) {
		Gdx.app.log(TAG, "onLevelChange " + level);
	}

	public void onMessage(String message) {
		Gdx.app.log(TAG, "onMessage " + message);
	}
}
