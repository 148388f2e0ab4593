/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.util;

import android.util.Log;
import android.view.MotionEvent;

public final class EventLog {
    private EventLog() {
    }

    public static void log(String tag, MotionEvent event, boolean handled) {
        Log.d(tag, MotionEvent.actionToString(event.getActionMasked()) + " y=" + event.getY()
                + " handled=" + handled);
    }
}
