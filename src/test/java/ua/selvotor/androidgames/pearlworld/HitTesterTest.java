/*
 * Checks that HitTester.contains treats all four edges of a rectangle as inside. For x 10, y 20,
 * width 30 and height 40, the corners (10, 20) and (40, 60) hit, and points 0.1 beyond each side
 * miss.
 */
package ua.selvotor.androidgames.pearlworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;

public class HitTesterTest {

	@Test
	public void edgesCountAsInside() {
		Rectangle rect = new Rectangle(10, 20, 30, 40);
		assertTrue(HitTester.contains(rect, 10, 20));
		assertTrue(HitTester.contains(rect, 40, 60));
		assertFalse(HitTester.contains(rect, 9.9f, 20));
		assertFalse(HitTester.contains(rect, 40.1f, 60));
		assertFalse(HitTester.contains(rect, 10, 19.9f));
		assertFalse(HitTester.contains(rect, 10, 60.1f));
	}
}
