// Spring: a damped spring moving toward its end value.
package com.callano.ToggleButton;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A damped spring: its value is pulled toward the end value by the tension and slowed by the
 * friction. It moves while its system loops and rests once it is close to the end and slow.
 */
public class Spring {
	// 每步积分的最长时间(秒)与每帧最多推进的时间
	private static final double STEP = 0.001;
	/**
	 * A stalled frame is capped. For example, a 0.2 s frame advances only 0.064 s, which is 64
	 * steps of 0.001 s, so the spring slows down instead of jumping.
	 */
	private static final double MAX_FRAME = 0.064;

	private final BaseSpringSystem mSpringSystem;
	private final CopyOnWriteArrayList<SpringListener> mListeners = new CopyOnWriteArrayList<SpringListener>();
	private SpringConfig mSpringConfig;
	private double mCurrentValue;
	private double mVelocity;
	private double mEndValue;
	/**
	 * Rest state as of the last advance(). Comparing it with isAtRest() fires onSpringActivate and
	 * onSpringAtRest once per change.
	 */
	private boolean mWasAtRest = true;
	private double mRestSpeedThreshold = 0.005;
	private double mRestDisplacementThreshold = 0.005;

	Spring(BaseSpringSystem springSystem) {
		mSpringSystem = springSystem;
	}

	public Spring setSpringConfig(SpringConfig springConfig) {
		mSpringConfig = springConfig;
		return this;
	}

	public SpringConfig getSpringConfig() {
		return mSpringConfig;
	}

	public double getCurrentValue() {
		return mCurrentValue;
	}

	public double getEndValue() {
		return mEndValue;
	}

	public double getVelocity() {
		return mVelocity;
	}

	/**
	 * Jumps to value and rests there (the end value becomes value too).
	 */
	public Spring setCurrentValue(double value) {
		// This does not wake the system; listeners get onSpringUpdate at once.
		mCurrentValue = value;
		mEndValue = value;
		mVelocity = 0;
		for (SpringListener listener : mListeners) {
			listener.onSpringUpdate(this);
		}
		return this;
	}

	/**
	 * Sets the value the spring moves toward and wakes its system.
	 */
	public Spring setEndValue(double endValue) {
		// The same end value while resting wakes nothing and calls no listener.
		if (mEndValue == endValue && isAtRest()) {
			return this;
		}
		mEndValue = endValue;
		// The system is woken before the listeners run, so it is no longer idle when they are
		// told.
		mSpringSystem.activateSpring(this);
		for (SpringListener listener : mListeners) {
			listener.onSpringEndStateChange(this);
		}
		return this;
	}

	public Spring setRestSpeedThreshold(double restSpeedThreshold) {
		mRestSpeedThreshold = restSpeedThreshold;
		return this;
	}

	public Spring setRestDisplacementThreshold(double restDisplacementThreshold) {
		mRestDisplacementThreshold = restDisplacementThreshold;
		return this;
	}

	/**
	 * At rest: slow enough and close enough to the end value (a spring without tension never moves).
	 */
	public boolean isAtRest() {
		// With no config or zero tension, only the speed counts, since nothing pulls the value
		// toward the end.
		return Math.abs(mVelocity) <= mRestSpeedThreshold
				&& (Math.abs(mEndValue - mCurrentValue) <= mRestDisplacementThreshold
						|| mSpringConfig == null || mSpringConfig.tension == 0);
	}

	public Spring addListener(SpringListener listener) {
		mListeners.add(listener);
		return this;
	}

	public Spring removeListener(SpringListener listener) {
		mListeners.remove(listener);
		return this;
	}

	public Spring removeAllListeners() {
		mListeners.clear();
		return this;
	}

	/**
	 * Called by the system before advancing: whether the spring still has to move.
	 */
	boolean systemShouldAdvance() {
		// A spring that just reached rest still gets one more advance(), so that onSpringAtRest
		// fires.
		return !isAtRest() || !mWasAtRest;
	}

	/**
	 * Integrates the motion over seconds (in small steps) and tells the listeners.
	 */
	void advance(double seconds) {
		boolean atRest = isAtRest();
		if (atRest && mWasAtRest) {
			return;
		}
		if (!atRest) {
			double tension = mSpringConfig == null ? 0 : mSpringConfig.tension;
			double friction = mSpringConfig == null ? 0 : mSpringConfig.friction;
			double left = Math.min(seconds, MAX_FRAME);
			while (left > 0) {
				// Explicit Euler: velocity is updated first, then position with the new velocity.
				// A 16 ms frame runs 16 steps.
				double dt = Math.min(STEP, left);
				double acceleration = tension * (mEndValue - mCurrentValue) - friction * mVelocity;
				mVelocity += acceleration * dt;
				mCurrentValue += mVelocity * dt;
				left -= dt;
			}
			atRest = isAtRest();
			if (atRest) {
				// 停下时落到终点
				mCurrentValue = mEndValue;
				mVelocity = 0;
			}
		}
		// Computed before mWasAtRest is overwritten; both are false when the state did not change.
		boolean activated = mWasAtRest && !atRest;
		boolean rested = !mWasAtRest && atRest;
		mWasAtRest = atRest;
		// For each listener the order is onSpringActivate, then onSpringUpdate, then
		// onSpringAtRest.
		for (SpringListener listener : mListeners) {
			if (activated) {
				listener.onSpringActivate(this);
			}
			listener.onSpringUpdate(this);
			if (rested) {
				listener.onSpringAtRest(this);
			}
		}
	}
}
