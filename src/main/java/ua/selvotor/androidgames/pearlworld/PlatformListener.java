/*
 * The game holds this through GameApplication.platformListener, and MainActivity passes a
 * GameServices instance as it.
 */
package ua.selvotor.androidgames.pearlworld;

/**
 * What the screens ask of the platform's game services: sign-in, leaderboards and achievements.
 */
public interface PlatformListener {
	boolean isSignedIn();

	void signIn();

	void onShow();

	void showLeaderboard();

	void onRestart();

	void onPause();

	void submitRating(int rating);

	void submitScore(int score);

	void unlockAchievement(String achievementId);
}
