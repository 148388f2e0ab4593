/*
 * Stands in for the host app under Robolectric. load builds the plug-in's view around a plain
 * theme view and listens for the unlock and save-wallpaper broadcasts. touch and replay then send
 * MotionEvents to that view, while idle steps the paused main-looper clock one frame at a time.
 * Every callback call and received broadcast goes through hear into heard, which PluginTest
 * checks. load must run first, because touch reads view and counts its times from start, which
 * load sets after the first frame.
 */
package com.telvitia.creativelocker.plugin.slider.windowsphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.telvitia.creativelocker.pluginsdk.PluginView;
import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhone;
import com.telvitia.creativelocker.pluginsdk.slider.ISliderWindowPhoneCallback;
import com.telvitia.creativelocker.pluginsdk.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The project's start: plays the host lock-screen app's part. It loads the plug-in, hands it a
 * theme view and a scroll callback, replays the touches in -Dtouches on its view and prints what
 * the plug-in reports. The tests drive the plug-in through the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * This is the longest step idle takes: idle(5000) runs 312 steps of 16 ms and one step of 8
     * ms.
     */
    static final long FRAME = 16;
    /**
     * load registers this action beside Utils.ACTION_UNLOCK, and a broadcast with any other action
     * never reaches heard.
     */
    static final String ACTION_SAVE_WALLPAPER = "com.telvitia.mixlocker.action.plugin.save.wallpaper";

    {
        // Frames are drawn only as the clock is run on, and do not run it on themselves.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Initializers run in the order written, so the choreographer is already paused when setup()
     * takes this activity through create, start and resume.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ISliderWindowPhone plugin = new Plugin();
    /**
     * This is the view the plug-in moves and fades, and y() and the printed alpha are read from
     * it.
     */
    final View theme = new View(activity);
    /** Every callback call and broadcast, in the order they came. */
    final List<String> heard = new ArrayList<>();
    /** The clock's time once the view is shown, from which touch times count. */
    long start;
    boolean printing;
    PluginView view;
    /**
     * Holds the time of the last ACTION_DOWN, which every later event carries so that its move and
     * up belong to the same gesture; it stays 0 if no down has come yet.
     */
    long downTime;

    /**
     * Each call becomes text by string concatenation, so a float distance of -100 reads "-100.0",
     * the form the tests compare against.
     */
    final ISliderWindowPhoneCallback callback = new ISliderWindowPhoneCallback() {
        @Override
        public void onSlideMoving(float dis) {
            hear("onSlideMoving(" + dis + ")");
        }

        @Override
        public void onStarSlidingUp(int y, long duration) {
            hear("onStarSlidingUp(" + y + ", " + duration + ")");
        }

        @Override
        public void onStarSlidingBack(int y, long duration) {
            hear("onStarSlidingBack(" + y + ", " + duration + ")");
        }
    };

    /**
     * Callbacks and broadcasts share this one list, so a test can check their relative order, such
     * as the unlock arriving after onStarSlidingUp.
     */
    void hear(String what) {
        heard.add(what);
        if (printing) {
            System.out.println(what);
        }
    }

    /** Stores the host's security setting; null leaves it unset. */
    void setSecurity(String security) {
        // commit() writes at once, so the value is already stored when load builds the view.
        if (security != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("key_security2", security).commit();
        }
    }

    /** Gets the plug-in's view, puts the theme inside it and shows it full screen. */
    void load() {
        // The cast requires the plug-in's view to be a PluginView, which setThemeRoot and the
        // touch code below depend on.
        view = (PluginView) plugin.getPluginView(activity, activity.getResources());
        view.addView(theme, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setThemeRoot(theme);
        activity.setContentView(view, plugin.getPlugin().getFrameLayoutParams());
        IntentFilter filter = new IntentFilter(Utils.ACTION_UNLOCK);
        filter.addAction(ACTION_SAVE_WALLPAPER);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hear(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // One frame lets the first layout run, so the view has its full-screen width and height
        // before any touch arrives; start is taken after this frame, so touch time 0 means the
        // moment after it.
        idle(FRAME);
        start = SystemClock.uptimeMillis();
    }

    /**
     * Runs the main looper's clock on by ms, a frame at a time: the screen draws a frame only when
     * the clock passes it, and the animations wait for each frame.
     */
    void idle(long ms) {
        // Steps are at most FRAME long: ms 40 runs steps of 16, 16 and 8, and ms of zero or less
        // runs no step.
        for (long left = ms; left > 0; left -= FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, left)));
        }
        // Runs whatever is due at the new time without moving the clock, so idle(0) only flushes
        // pending work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Milliseconds since the start. */
    long elapsed() {
        return SystemClock.uptimeMillis() - start;
    }

    /** Dispatches one touch at y, at time ms from the start, after running the clock up to it. */
    void touch(int action, float y, long time) {
        // A time that has already passed gives zero or less here, so the clock stays put and the
        // event goes out at the current time rather than earlier.
        idle(time - elapsed());
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Replays points such as "d:700@0 m:500@300 u:500@600": down, move or up, y, ms. */
    void replay(String touches) {
        // Points are separated by whitespace, and a missing touches property throws
        // NullPointerException here.
        for (String point : touches.trim().split("\\s+")) {
            String[] parts = point.split("[:@]");
            // Any letter other than d or m, u included, means up.
            int action = "d".equals(parts[0]) ? MotionEvent.ACTION_DOWN
                    : "m".equals(parts[0]) ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            touch(action, Float.parseFloat(parts[1]), Long.parseLong(parts[2]));
        }
    }

    /**
     * Returns the theme's top plus its translation: 0 at rest, and minus the view height once the
     * theme has slid off.
     */
    float y() {
        return ViewHelper.getY(theme);
    }

    @Test
    public void run() {
        printing = true;
        setSecurity(System.getProperty("security"));
        System.out.println("type=" + plugin.getType() + " name=" + plugin.getName() + " package="
                + plugin.getPackageName() + " required=" + plugin.isRequired() + " version="
                + plugin.getVersionName() + " (" + plugin.getVersionCode() + ")");
        load();
        plugin.setScrollCallback(callback);
        replay(System.getProperty("touches"));
        // Five seconds of clock let the animations the touches started run on before the final
        // position and alpha are printed.
        idle(5000);
        System.out.println("height=" + view.getHeight() + " y=" + y() + " alpha="
                + ViewHelper.getAlpha(theme));
    }
}
