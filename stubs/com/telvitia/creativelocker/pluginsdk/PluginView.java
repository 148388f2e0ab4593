/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhoneCallback;
import com.telvitia.creativelocker.pluginsdk.theme.IThemePlugin;

/**
 * The view a plug-in gives the host. A container plug-in holds the host's theme view, which the
 * host hands in through setThemeRoot.
 */
public abstract class PluginView extends FrameLayout {
    protected View mThemeRoot;

    public PluginView(Context context, IPlugin pluginInfo) {
        super(context);
    }

    public void setThemeRoot(View themeRoot) {
        mThemeRoot = themeRoot;
    }

    public abstract boolean isContainer();

    public abstract void onCreate();

    public abstract void onStart();

    public abstract FrameLayout.LayoutParams getFrameLayoutParams();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void init(Context context);

    public abstract void setResources(IThemePlugin themePlugin);

    public abstract void onDestory();

    public abstract boolean onMove(MotionEvent downEvent, MotionEvent currentEvent, float difX,
            float difY, int notifyCount);

    public abstract boolean onClick(MotionEvent event);

    public abstract void setOtherView(View v);

    public abstract void setScrollCallback(ISliderWindowPhoneCallback callback);
}
