/*
 * Each frame, render draws the background without blending, then draws every gem with blending,
 * scaling matched gems down by their animTime. When every matched gem has reached size 0 and the
 * board is not animating, it tells the board to remove them and clears matchedIds. Rendering
 * therefore finishes the removal step that Board starts.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws the board in units of one gem (32 of the screens' 320x480), five rows above the bottom,
 * and ends a removal once the matched gems have shrunk away.
 */
public class WorldRenderer {
	static final float FRUSTUM_WIDTH = 10;
	static final float FRUSTUM_HEIGHT = 15;
	static final float BOARD_OFFSET = 5;
	/**
	 * Seconds a matched gem takes to shrink away.
	 */
	static final float SHRINK_TIME = 0.3f;

	SpriteBatch batch;
	Board board;
	OrthographicCamera camera;

	public WorldRenderer(SpriteBatch batch, Board board) {
		this.batch = batch;
		this.board = board;
		// A view of 10x15 units centred at (5, 7.5) puts (0, 0) at the bottom-left. Both 320/10
		// and 480/15 give 32 pixels per unit.
		camera = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		camera.position.set(FRUSTUM_WIDTH / 2, FRUSTUM_HEIGHT / 2, 0);
	}

	public void render() {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The background covers the whole view, so it is drawn without blending in its own batch
		// pass. Blending is turned back on before the gems, whose edges need it.
		batch.disableBlending();
		batch.begin();
		batch.draw(Assets.backgroundRegion, 0, 0, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		batch.end();
		batch.enableBlending();
		batch.begin();
		// shrunk stays true when no gem is matched, so the removal check below also needs
		// matchedIds to be non-empty.
		boolean shrunk = true;
		// 70 is the 10x7 board. An id whose gem has been removed and not yet refilled gives null
		// and is skipped.
		for (int i = 0; i < 70; i++) {
			Gem gem = board.pieces.get(i);
			if (gem == null)
				continue;
			float size = 1;
			if (gem.matchFlag == 1) {
				// Example: animTime 0.15 gives size 0.5 and inset 0.25, which keeps the gem
				// centred in its cell. From animTime 0.3 on, size stays 0.
				size = Math.max(0, 1 - gem.animTime / SHRINK_TIME);
				shrunk &= size == 0;
			}
			float inset = (1 - size) / 2;
			batch.draw(gemRegion(gem.gemType), gem.position.x + inset,
					gem.position.y + BOARD_OFFSET + inset, size, size);
		}
		batch.end();
		if (board.matchedIds.size() > 0 && shrunk && !board.animating) {
			board.removeMarked();
			board.matchedIds.clear();
		}
	}

	TextureRegion gemRegion(int gemType) {
		switch (gemType) {
		case 1:
			return Assets.gemIcon1;
		case 2:
			return Assets.gemIcon2;
		case 3:
			return Assets.gemIcon3;
		case 4:
			return Assets.gemIcon4;
		case 5:
			return Assets.gemIcon5;
		default:
			return Assets.gemIcon6;
		}
	}
}
