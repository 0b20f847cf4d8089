// SpringSystem: a spring system run by the Android frame looper.
package com.callano.ToggleButton;

public class SpringSystem extends BaseSpringSystem {

	public SpringSystem(SpringLooper springLooper) {
		super(springLooper);
	}

	/**
	 * A system driven by the display's frames; create it on a thread with a Looper (the UI thread).
	 */
	public static SpringSystem create() {
		// Each call makes its own looper, so every system runs its own frame callback.
		return new SpringSystem(new AndroidSpringLooper());
	}
}
