// SpringLooper: drives a BaseSpringSystem frame by frame.
package com.callano.ToggleButton;

/**
 * Drives a spring system: once started it calls {@code mSpringSystem.loop(time)} every frame,
 * where time is its clock in milliseconds counted from the last start(), until stopped.
 */
public abstract class SpringLooper {
	/**
	 * Set by the BaseSpringSystem constructor; until then subclasses have no system to call.
	 */
	protected BaseSpringSystem mSpringSystem;

	public void setSpringSystem(BaseSpringSystem springSystem) {
		mSpringSystem = springSystem;
	}

	public abstract void start();

	public abstract void stop();
}
