/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.util;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public final class Utils {
    /** The host's unlock action, beside its save-wallpaper action. */
    public static final String ACTION_UNLOCK = "com.telvitia.mixlocker.action.plugin.unlock";

    private Utils() {
    }

    /** Reads one of the host's settings. */
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /** Asks the host to unlock. */
    public static void sendUnlockIntent(Context context) {
        context.sendBroadcast(new Intent(ACTION_UNLOCK));
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
