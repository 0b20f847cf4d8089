// AndroidSpringLooper: runs the spring system on Choreographer frames.
package com.callano.ToggleButton;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Calls the spring system once per display frame on the thread that created it, from start()
 * until stop(); the time it passes counts from start().
 */
public class AndroidSpringLooper extends SpringLooper {
	private final Choreographer mChoreographer;
	private final Choreographer.FrameCallback mFrameCallback;
	private boolean mStarted;
	private long mStartTime;

	public AndroidSpringLooper() {
		mChoreographer = Choreographer.getInstance();
		mFrameCallback = new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				// A frame that runs while stopped or before a system is set returns without
				// reposting, ending the chain of callbacks.
				if (!mStarted || mSpringSystem == null) {
					return;
				}
				mSpringSystem.loop(SystemClock.uptimeMillis() - mStartTime);
				// loop() 里所有弹簧静止时会调用 stop()
				if (mStarted) {
					// loop() may have called stop(), so mStarted is read again here; only a
					// still-started looper posts the next frame, which keeps one callback per
					// frame.
					mChoreographer.postFrameCallback(mFrameCallback);
				}
			}
		};
	}

	@Override
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mStartTime = SystemClock.uptimeMillis();
		// Drops any pending copy first, so at most one callback is ever queued and loop() runs
		// once per frame.
		mChoreographer.removeFrameCallback(mFrameCallback);
		mChoreographer.postFrameCallback(mFrameCallback);
	}

	@Override
	public void stop() {
		mStarted = false;
		mChoreographer.removeFrameCallback(mFrameCallback);
	}
}
