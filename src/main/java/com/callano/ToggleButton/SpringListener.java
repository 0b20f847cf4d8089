/*
 * Callback interface whose four methods each receive the Spring they concern.
 */
package com.callano.ToggleButton;

public interface SpringListener {
    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringUpdate(Spring spring);

    void onSpringEndStateChange(Spring spring);
}
