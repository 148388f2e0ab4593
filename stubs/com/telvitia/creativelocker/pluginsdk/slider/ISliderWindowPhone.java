/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.slider;

import com.telvitia.creativelocker.pluginsdk.IPlugin;

/**
 * A slider plug-in: the host tells it of slides and hands it the callback that follows the view.
 */
public interface ISliderWindowPhone extends IPlugin {
    void onStartSlide();

    void onStopSlide();

    void onCancelSlide();

    void setScrollCallback(ISliderWindowPhoneCallback callback);
}
