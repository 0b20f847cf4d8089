// SpringConfig: tension and friction of a spring.
package com.callano.ToggleButton;

public class SpringConfig {
	// 弹性系数
	public double tension;
	// 阻尼
	public double friction;

	/**
	 * Values are kept as given. A tension of 0 makes isAtRest() ignore the distance to the end.
	 */
	public SpringConfig(double tension, double friction) {
		this.tension = tension;
		this.friction = friction;
	}
}
