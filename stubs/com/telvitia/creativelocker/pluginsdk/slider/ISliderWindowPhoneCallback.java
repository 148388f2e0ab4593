/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.slider;

/**
 * Implemented by the host: told where the slider moves the theme and where it animates it to.
 */
public interface ISliderWindowPhoneCallback {
    void onSlideMoving(float dis);

    void onStarSlidingUp(int y, long duration);

    void onStarSlidingBack(int y, long duration);
}
