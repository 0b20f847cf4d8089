/*
 * Advances the spring system by hand: each step adds its delta to a virtual clock that start
 * resets to zero, and runs one loop at that time.
 */
package com.callano.ToggleButton;

public class SteppingLooper extends SpringLooper {
    private boolean mStarted;
    private long mLastTime;

    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * Returns false when stopped or no system is set, otherwise whether the system is now idle;
     * e.g. steps of 16 after start loop at 16, 32, 48.
     */
    public boolean step(long timeDelta) {
        if (mSpringSystem == null || !mStarted) {
            return false;
        }
        long time = mLastTime + timeDelta;
        mSpringSystem.loop(time);
        mLastTime = time;
        return mSpringSystem.getIsIdle();
    }

    @Override
    public void stop() {
        mStarted = false;
    }
}
