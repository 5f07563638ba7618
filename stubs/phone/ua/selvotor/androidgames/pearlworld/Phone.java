/*
 * Hosts MainActivity under Robolectric as a scriptable phone. start builds the activity, registers
 * a viewer for https and market links and sizes the surface, after which frame() draws, advances
 * the main looper by the elapsed time and records the links opened. Taps, drags, back and
 * lifecycle calls each end with frames. play reads the script named by a system property line by
 * line and prints the status after each line.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * A stand-in for the phone: Robolectric hosts MainActivity, and this class does what the phone's
 * GPU, EGL and GL thread would (there are none here), draws frames in real time, and passes taps,
 * drags and keys to the game view in the screens' 320x480 units, origin bottom-left.
 * Run it with: mvn -q test -Dtest=Phone [-Dplay=FILE] [-Dlocale=ru]
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	static final int WIDTH = 320;
	static final int HEIGHT = 480;
	static final long FRAME_MILLIS = 16;
	static final long WAIT_FOR_LINE_MILLIS = 10000;

	/**
	 * There is no EGL here to ask for OpenGL ES 2.0.
	 */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/**
	 * No GPU: every shader compiles and links, and the driver tells its version.
	 */
	@Implements(GLES20.class)
	public static class ShadowGpu extends ShadowGLES20 {
		@Implementation
		protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
			// Compile status is always 1, whatever the shader source, where a real driver reports
			// 0 on errors; every other pname gives 0.
			params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
		}

		@Implementation
		protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
			params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
		}

		@Implementation
		protected static String glGetString(int name) {
			return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
		}
	}

	/**
	 * No GL thread: events queued for it run at once.
	 */
	@Implements(GLSurfaceView.class)
	public static class ShadowGLThread extends ShadowGLSurfaceView {
		@Implementation
		protected void queueEvent(Runnable r) {
			// Runs on the caller's thread at once, whereas GLSurfaceView.queueEvent on a device
			// hands the runnable to the GL render thread for later.
			r.run();
		}
	}

	/**
	 * Every GL10 call does nothing and returns null.
	 */
	final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	ActivityController<MainActivity> controller;
	MainActivity activity;
	long lastFrame;
	final List<String> opened = new ArrayList<>();

	/**
	 * Launches MainActivity and does the GL thread's part: the surface, then the first frame.
	 */
	public void start() {
		// Each track lasts an hour: the shadow player doubles its events at every loop's end
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// A browser and a market for the URIs the game opens
		ComponentName viewer = new ComponentName("phone.viewer", "phone.viewer.View");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		filter.addDataScheme("market");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		Gdx.gl = Gdx.gl20 = new AndroidGL20();
		graphics().onSurfaceChanged(gl10, WIDTH, HEIGHT);
		lastFrame = System.nanoTime();
		frame();
	}

	AndroidGraphics graphics() {
		return (AndroidGraphics) activity.getGraphics();
	}

	View view() {
		return graphics().getView();
	}

	public GameApplication game() {
		return (GameApplication) activity.getApplicationListener();
	}

	public Screen screen() {
		return game().getScreen();
	}

	/**
	 * Draws one frame once a frame's time has passed, then runs what the main looper has due.
	 */
	public void frame() {
		long wait = FRAME_MILLIS - (System.nanoTime() - lastFrame) / 1000000;
		try {
			Thread.sleep(Math.max(wait, 0));
		} catch (InterruptedException e) {
		}
		long now = System.nanoTime();
		graphics().onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("opened " + intent.getData());
			opened.add(intent.getData().toString());
		}
	}

	public void waitSeconds(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end)
			frame();
	}

	void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, HEIGHT - y, 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		frame();
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void back() {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/**
	 * The activity goes to the background.
	 */
	public void pause() {
		controller.pause().stop();
	}

	public void resume() {
		controller.restart().resume();
		lastFrame = System.nanoTime();
		frame();
	}

	/**
	 * The activity is destroyed and launched again; files and preferences stay.
	 */
	public void restart() {
		controller.pause().stop().destroy();
		start();
	}

	public String grid() {
		int[][] types = new int[10][7];
		Board board = ((GameScreen) screen()).board;
		for (int i = 0; i < 70; i++) {
			Gem gem = board.pieces.get(i);
			if (gem != null)
				types[Math.round(gem.position.x)][Math.round(gem.position.y)] = gem.gemType;
		}
		StringBuilder text = new StringBuilder();
		for (int y = 6; y >= 0; y--) {
			for (int x = 0; x < 10; x++)
				text.append(x > 0 ? " " : "").append(types[x][y]);
			text.append("\n");
		}
		return text.toString();
	}

	public String status() {
		Screen screen = screen();
		String status = screen.getClass().getSimpleName();
		if (screen instanceof GameScreen) {
			GameScreen game = (GameScreen) screen;
			Board board = game.board;
			int armed = GameScreen.slot1Active ? 1 : GameScreen.slot2Active ? 2
					: GameScreen.slot3Active ? 3 : GameScreen.slot4Active ? 4 : GameScreen.slot5Active ? 5 : 0;
			status += " state " + game.state + " score " + board.score + " moves " + board.moves
					+ " gems " + board.scoreOne + " " + board.scoreTwo + " " + board.scoreThree + " "
					+ board.scoreFour + " " + board.scoreFive + " armed " + armed;
		}
		if (screen instanceof HighScoresScreen)
			status += " " + String.join(", ", ((HighScoresScreen) screen).lines);
		return status + " | hint: " + activity.hintLabel.getText();
	}

	/**
	 * Carries out one script line; false at quit.
	 */
	boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		float[] n = new float[words.length];
		for (int i = 1; i < words.length; i++)
			n[i] = Float.parseFloat(words[i]);
		switch (words[0]) {
		case "tap":
			tap(n[1], n[2]);
			break;
		case "drag":
			drag(n[1], n[2], n[3], n[4]);
			break;
		case "back":
			back();
			break;
		case "wait":
			waitSeconds(n[1]);
			break;
		case "pause":
			pause();
			break;
		case "resume":
			resume();
			break;
		case "restart":
			restart();
			break;
		case "grid":
			System.out.print(grid());
			break;
		case "quit":
			return false;
		default:
			System.out.println("unknown line: " + line);
		}
		return true;
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		String locale = System.getProperty("locale");
		if (locale != null && !locale.isEmpty())
			Locale.setDefault(new Locale(locale));
		start();
		String script = System.getProperty("play");
		if (script == null || script.isEmpty()) {
			waitSeconds(2);
			System.out.println(status());
			return;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(script))) {
			long idleSince = System.nanoTime();
			while (true) {
				String line = in.readLine();
				if (line == null) {
					// At the end of the file: keep drawing and wait for another line
					if (System.nanoTime() - idleSince > WAIT_FOR_LINE_MILLIS * 1000000)
						return;
					frame();
					continue;
				}
				idleSince = System.nanoTime();
				if (line.trim().isEmpty() || line.trim().startsWith("#"))
					continue;
				if (!run(line))
					return;
				System.out.println(status());
			}
		}
	}
}
