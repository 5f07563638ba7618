/*
 * A point-in-rectangle test that the screens use for taps given in world units.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.math.Rectangle;

public class HitTester {

	public HitTester() {
	}

	/**
	 * All four edges count: with the rect (55, 186, 210, 43), the corner point x 265, y 229 is
	 * inside.
	 */
	public static boolean contains(Rectangle rect, float x, float y) {
		return rect.x <= x && rect.x + rect.width >= x && rect.y <= y && rect.y + rect.height >= y;
	}
}
