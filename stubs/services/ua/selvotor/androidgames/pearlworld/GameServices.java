/*
 * Keeps only the sign-in flag; scores, ratings and achievements are logged and go nowhere else.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;

/**
 * A stand-in for the game services (sign-in, leaderboards, achievements), which can't be had
 * here. It logs every call with its argument; signIn always succeeds.
 */
public class GameServices implements PlatformListener {
	static final String TAG = "GameServices";

	boolean signedIn = false;

	public boolean isSignedIn() {
		Gdx.app.log(TAG, "isSignedIn " + signedIn);
		return signedIn;
	}

	public void signIn() {
		Gdx.app.log(TAG, "signIn");
		signedIn = true;
	}

	public void onShow() {
		Gdx.app.log(TAG, "onShow");
	}

	public void showLeaderboard() {
		Gdx.app.log(TAG, "showLeaderboard");
	}

	public void onRestart() {
		Gdx.app.log(TAG, "onRestart");
	}

	public void onPause() {
		Gdx.app.log(TAG, "onPause");
	}

	public void submitRating(int rating) {
		Gdx.app.log(TAG, "submitRating " + rating);
	}

	public void submitScore(int score) {
		Gdx.app.log(TAG, "submitScore " + score);
	}

	public void unlockAchievement(String achievementId) {
		Gdx.app.log(TAG, "unlockAchievement " + achievementId);
	}
}
