/*
 * The board drives each gem in two steps: a start method sets target and state, and then the
 * matching update is called every frame. step moves one coordinate toward target and sets state
 * back to 0 on arrival. target holds a row for vertical moves and a column for sideways ones. tick
 * ties animTime to the static Board.elapsed, so time counts once per frame however many updates
 * run.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.math.Vector2;

/**
 * One gem of the board: column x 0 to 9 and row y 0 to 6 (y up), its type (1 to 6, 6 is the
 * crystal) and the move it is in. Each update moves the gem only while it is in that update's
 * move, and lands it exactly on its target.
 */
public class Gem {
	static final int FALLING = 1;
	static final int DROPPING = 2;
	static final int MOVING_UP = 3;
	static final int MOVING_RIGHT = 4;
	static final int MOVING_LEFT = 5;

	/**
	 * Speeds are in cells per second. With deltaTime 0.016 a fall covers 0.128 of a cell and a
	 * swap covers 0.064, so a one-cell swap takes 0.25 s.
	 */
	static final float FALL_SPEED = 8;
	static final float SWAP_SPEED = 4;

	public final Vector2 position;
	public int gemType;
	public int state;
	/**
	 * 1 marks a gem as matched and waiting for removal. WorldRenderer shrinks such gems according
	 * to animTime.
	 */
	public int matchFlag = 0;
	public float animTime = 0;
	float target;
	// Board.elapsed of the frame in which animTime last grew
	float frame = -1;

	public Gem(int gemType, int state, float x, float y) {
		this.gemType = gemType;
		this.state = state;
		this.position = new Vector2(x, y);
	}

	/**
	 * Board calls this every frame while the cell below is empty, so the fall goes on from where
	 * the gem is.
	 */
	public void startFalling(float row) {
		target = row;
		state = FALLING;
	}

	public void startDropping(int row) {
		target = row;
		state = DROPPING;
	}

	public void startMovingUp(int row) {
		target = row;
		state = MOVING_UP;
	}

	public void startMovingRight(int column) {
		target = column;
		state = MOVING_RIGHT;
	}

	public void startMovingLeft(int column) {
		target = column;
		state = MOVING_LEFT;
	}

	public void updateFalling(float deltaTime) {
		tick(deltaTime);
		// tick runs even when the gem is not in this move, so animTime grows for any gem the board
		// updates. Only the position waits on the state.
		if (state == FALLING)
			position.y = step(position.y, -FALL_SPEED * deltaTime);
	}

	public void updateDropping(float deltaTime) {
		tick(deltaTime);
		if (state == DROPPING)
			position.y = step(position.y, -SWAP_SPEED * deltaTime);
	}

	public void updateMovingUp(float deltaTime) {
		tick(deltaTime);
		if (state == MOVING_UP)
			position.y = step(position.y, SWAP_SPEED * deltaTime);
	}

	public void updateMovingRight(float deltaTime) {
		tick(deltaTime);
		if (state == MOVING_RIGHT)
			position.x = step(position.x, SWAP_SPEED * deltaTime);
	}

	public void updateMovingLeft(float deltaTime) {
		tick(deltaTime);
		if (state == MOVING_LEFT)
			position.x = step(position.x, -SWAP_SPEED * deltaTime);
	}

	// animTime grows once a frame, whichever updates Board calls in it.
	private void tick(float deltaTime) {
		if (frame != Board.elapsed) {
			frame = Board.elapsed;
			animTime += deltaTime;
		}
	}

	// Moves by distance toward target; on reaching it the gem lands there and rests.
	private float step(float from, float distance) {
		float to = from + distance;
		// Example: a gem falling from y 3.1 toward row 3 with distance -0.128 would reach 2.972,
		// which is past the target. It returns exactly 3 and its state becomes 0 instead of
		// overshooting.
		if (distance < 0 ? to <= target : to >= target) {
			state = 0;
			return target;
		}
		return to;
	}
}
