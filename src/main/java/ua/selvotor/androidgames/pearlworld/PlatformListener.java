package ua.selvotor.androidgames.pearlworld;

/**
 * What the screens ask of the platform's game services: sign-in, leaderboards and achievements.
 */
public interface PlatformListener {
	boolean isAvailable();

	void onHide();

	void onShow();

	void onExit();

	void onRestart();

	void onPause();

	void onScoreUpdate(int score);

	void onLevelChange(int level);

	void onMessage(String message);
}
