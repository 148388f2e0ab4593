/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.util;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
