/*
 * Two callbacks that each receive the BaseSpringSystem, around its integration step.
 */
package com.callano.ToggleButton;

public interface SpringSystemListener {
    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);
}
