/*
 * Keeps nine high scores, highest first, and a music flag in static state, stored twice: as lines
 * in an external file and as a dash-joined preference string. load reads the file first, then
 * raises each slot to the preference value when that is not lower. save writes both copies.
 * addScore inserts into the table in memory only.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class HighScores {

	public static boolean musicEnabled = true;
    public static final int[] highScores = new int[] { 5000, 4500, 4000,
			3500, 3000, 2500, 2000, 1500, 1000 };

    static Preferences	prefs;

	static {
		prefs = Gdx.app.getPreferences("highscoresPearl");
	}

    /**
     * Empty, but calling it runs the static block, which needs Gdx.app to exist already.
     */
    public static void init() {}

	public static void load() {
		String saved = prefs.getString("highscoresPer");
		BufferedReader in = null;
		// Any failure here, such as a missing file or a line that does not parse, is swallowed;
		// values read before the failure stay.
		try {
			in = new BufferedReader(new InputStreamReader(Gdx.files.external(".pe").read()));
			HighScores.musicEnabled = Boolean.parseBoolean(in.readLine());
			for (int i = 0; i < 9; i++) {
				HighScores.highScores[i] = Integer.parseInt(in.readLine());
			}
		} catch (Throwable e) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		// Each stored entry replaces its slot only if it is not lower. With a stored
		// "6000-4000-...", slot 0 becomes 6000 while slot 1 keeps 4500.
		if (saved.length() > 5) {

			String[] savedScores = saved.split("-");

			for (int i = 0; i < savedScores.length; i++) {
				if (highScores[i] <= Integer.parseInt(savedScores[i])) {
					highScores[i] = Integer.parseInt(savedScores[i]);
				}
			}
		}
	}

	public static void save() {
		BufferedWriter out = null;
		try {
			// write(false) replaces the file rather than appending: one line for the flag, then
			// nine score lines.
			out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external(".pe").write(false)));
			out.write(Boolean.toString(HighScores.musicEnabled));
			out.write("\n");
			for (int i = 0; i < 9; i++) {
				out.write(Integer.toString(HighScores.highScores[i]));
				out.write("\n");
			}
		} catch (Throwable e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

		// Builds "5000-4500-...-1000", with a dash only between entries, which load splits back
		// apart.
		String scoreString = "";
		for (int i = 0; i < highScores.length; i++) {
			scoreString = scoreString + highScores[i];
			if (i < highScores.length - 1) {
				scoreString = scoreString + "-";
			}

		}
		prefs.putString("highscoresPer", scoreString);
		prefs.flush();

	}

	/**
	 * A score goes in front of the first lower one, and the slots below it shift down, dropping
	 * the last. For example, 4200 skips 5000 and 4500, lands in slot 2, and pushes 1000 out. Ties
	 * go after existing equal scores, and a score no higher than any slot changes nothing.
	 */
	public static void addScore(int score) {
		for (int i = 0; i < 9; i++) {
			if (highScores[i] >= score)
				continue;
			for (int j = 8; j > i; j--)
				highScores[j] = highScores[j - 1];
			highScores[i] = score;
			break;
		}
	}
}
