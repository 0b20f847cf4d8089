// BaseSpringSystem: keeps springs and advances them on each frame of its looper.
package com.callano.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns springs and moves the active ones each time its looper calls loop(). It starts the
 * looper when a spring is set moving and stops it once every spring rests.
 */
public class BaseSpringSystem {
	private final SpringLooper mSpringLooper;
	private final List<Spring> mSprings = new ArrayList<Spring>();
	private final List<Spring> mActiveSprings = new ArrayList<Spring>();
	private final CopyOnWriteArrayList<SpringSystemListener> mListeners = new CopyOnWriteArrayList<SpringSystemListener>();
	private boolean mIdle = true;
	// 上一帧的时间(毫秒, looper 的时钟从 start() 起算)
	private double mLastLoopTime;

	public BaseSpringSystem(SpringLooper springLooper) {
		if (springLooper == null) {
			throw new IllegalArgumentException("springLooper is required");
		}
		mSpringLooper = springLooper;
		mSpringLooper.setSpringSystem(this);
	}

	public Spring createSpring() {
		Spring spring = new Spring(this);
		mSprings.add(spring);
		return spring;
	}

	public List<Spring> getAllSprings() {
		// A copy, so changing it leaves the system's list alone.
		return new ArrayList<Spring>(mSprings);
	}

	public boolean getIsIdle() {
		return mIdle;
	}

	public void addListener(SpringSystemListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(SpringSystemListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * One frame: time is the looper's clock in milliseconds since it was started; the springs
	 * move by the time passed since the previous frame.
	 */
	public void loop(double time) {
		// Never negative. After activateSpring() resets mLastLoopTime to 0, the first frame's step
		// is the whole time since start().
		double elapsed = Math.max(0, time - mLastLoopTime);
		mLastLoopTime = time;
		for (SpringSystemListener listener : mListeners) {
			listener.onBeforeIntegrate(this);
		}
		// Iterates a copy because resting springs are removed from mActiveSprings inside the loop.
		for (Spring spring : new ArrayList<Spring>(mActiveSprings)) {
			if (spring.systemShouldAdvance()) {
				spring.advance(elapsed / 1000.0);
			} else {
				mActiveSprings.remove(spring);
			}
		}
		if (mActiveSprings.isEmpty()) {
			mIdle = true;
		}
		for (SpringSystemListener listener : mListeners) {
			listener.onAfterIntegrate(this);
		}
		// The looper is stopped only after the after-integrate listeners ran, so they still see
		// this frame; activateSpring() starts it again.
		if (mIdle) {
			mSpringLooper.stop();
		}
	}

	/**
	 * Called by a spring whose end value changed: keeps it moving, and wakes the looper if idle.
	 */
	void activateSpring(Spring spring) {
		// No duplicates, because a spring listed twice would advance twice per frame.
		if (!mActiveSprings.contains(spring)) {
			mActiveSprings.add(spring);
		}
		if (mIdle) {
			mIdle = false;
			// The looper's clock restarts at zero on start(), so the last frame time has to
			// restart too.
			mLastLoopTime = 0;
			mSpringLooper.start();
		}
	}
}
