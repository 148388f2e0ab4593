/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * What the host app asks of every plug-in it loads.
 */
public interface IPlugin {
    Resources getResources();

    void setResources(Resources res);

    String getType();

    String getName();

    String getPackageName();

    boolean isRequired();

    int getVersionCode();

    String getVersionName();

    View getPluginView(Context context, Resources resource);

    void setContext(Context context);

    PluginView getPlugin();

    void setVisibility(int visibility);
}
