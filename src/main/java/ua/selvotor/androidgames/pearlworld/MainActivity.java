/*
 * Builds the Android view: a frame layout holds the libGDX game view with a text label stacked
 * over it. It also marks the menu as full and schedules seven hint threads four seconds apart. The
 * hint threads send their text through showHint, which moves the label update onto the UI thread.
 */
package ua.selvotor.androidgames.pearlworld;

import java.util.Locale;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The launcher activity: the game view with the hint label over it, and the hints one after
 * another.
 */
public class MainActivity extends AndroidApplication {
	/**
	 * Milliseconds between two hints.
	 */
	static final int HINT_DELAY = 4000;

	TextView hintLabel;
	String hintText = "";
	int languageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hint threads compare this with the ids of "ru" and "uk".
		languageId = Locale.getDefault().getLanguage().hashCode();
		// Set before the game view exists, so the first menu the game opens already sees it.
		MenuScreen.extendedMenu = true;

		FrameLayout layout = new FrameLayout(this);
		View gameView = initializeForView(new GameApplication(new GameServices()),
				new AndroidApplicationConfiguration());
		hintLabel = new TextView(this);
		layout.addView(gameView);
		// Added second, so the label is drawn on top of the game view.
		layout.addView(hintLabel);
		setContentView(layout);

		Thread[] hints = { new SelectModeHintThread(this), new ThreeMatchHintThread(this),
				new MovesHintThread(this), new FourMatchHintThread(this),
				new CrystalsHintThread(this), new BonusHintThread(this), new ClearTextThread(this) };
		Handler handler = new Handler();
		// Thread i starts at i * 4000 ms: the first at once and the last, ClearTextThread, at 24
		// s. The Handler uses the main thread's looper, because onCreate runs on the main thread.
		for (int i = 0; i < hints.length; i++) {
			handler.postDelayed(hints[i]::start, i * HINT_DELAY);
		}
	}

	static void showHint(MainActivity activity, String text) {
		// Android views may only be changed on the UI thread, and the hint threads run on other
		// threads, so the text goes through runOnUiThread.
		activity.runOnUiThread(new SetTextRunnable(activity, text));
	}
}
