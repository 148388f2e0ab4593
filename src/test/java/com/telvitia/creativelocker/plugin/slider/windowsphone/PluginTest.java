/*
 * JUnit builds a new instance for each test, so each test gets a fresh host and plug-in. A test
 * loads the plug-in, scripts finger strokes with lift, flick or replay at times counted from the
 * current clock, and steps the clock. It then checks the theme's y and alpha and the ordered
 * entries in heard. The cases cover the 180 px lift, the upward fling, the security setting, the
 * double tap, and touches that arrive while an animation runs.
 */
package com.telvitia.creativelocker.plugin.slider.windowsphone;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.telvitia.creativelocker.pluginsdk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each job of the plug-in, driven as the host app drives it, then the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final HostExample host = new HostExample();

    /**
     * nineoldandroids keeps its running animations in statics from one test to the next, and one
     * left running stops the next test's frames: each test lets its animations end.
     */
    @After
    public void letAnimationsEnd() {
        host.idle(2000);
    }

    /**
     * Sets the callback after the view exists, the usual order;
     * relaysACallbackSetBeforeTheViewExists covers the reverse order.
     */
    private void load() {
        host.load();
        host.plugin.setScrollCallback(host.callback);
    }

    /** From now on: the finger goes down at y 400, lifts px in 100ms, holds still, then leaves. */
    private void lift(int px) {
        // Starting 10 ms past the current clock keeps the down from going out late and lets a test
        // chain strokes.
        long t = host.elapsed() + 10;
        int y = 400 - px;
        // lift(100) from time 0 gives d:400@10 m:300@110 m:300@410 u:300@460. The repeated move at
        // the same y is why heard shows two equal onSlideMoving calls, and the 300 ms hold means
        // the finger is at rest when it lifts.
        host.replay("d:400@" + t + " m:" + y + "@" + (t + 100) + " m:" + y + "@" + (t + 400) + " u:"
                + y + "@" + (t + 450));
    }

    /** From now on: a quick stroke from y 400 to y 400 + dy within 100ms. */
    private void flick(int dy) {
        long t = host.elapsed() + 10;
        // flick(-50) from time 0 gives d:400@10 m:375@60 u:350@110; dy / 2 is integer division, so
        // an odd dy rounds toward zero.
        host.replay("d:400@" + t + " m:" + (400 + dy / 2) + "@" + (t + 50) + " u:" + (400 + dy) + "@"
                + (t + 100));
    }

    private int height() {
        return host.view.getHeight();
    }

    @Test
    public void describesItselfToTheHost() {
        assertEquals("slider_windowsphone Slider Windows Phone "
                + "com.telvitia.creativelocker.plugin.slider.windowsphone true 2 1.1",
                host.plugin.getType() + " " + host.plugin.getName() + " " + host.plugin.getPackageName()
                        + " " + host.plugin.isRequired() + " " + host.plugin.getVersionCode() + " "
                        + host.plugin.getVersionName());
    }

    @Test
    public void givesTheHostOneFullScreenContainer() {
        View view = host.plugin.getPluginView(host.activity, host.activity.getResources());
        assertSame(host.activity.getResources(), host.plugin.getResources());
        assertTrue(view.findViewById(R.id.winphone_slider) != null);
        Context other = host.activity.createConfigurationContext(new Configuration());
        // A second call returns the same view but switches getResources to the new context's
        // resources; setContext then switches them back.
        assertSame(view, host.plugin.getPluginView(other, other.getResources()));
        assertSame(view, host.plugin.getPlugin());
        assertSame(other.getResources(), host.plugin.getResources());
        host.plugin.setContext(host.activity);
        assertSame(host.activity.getResources(), host.plugin.getResources());
        assertTrue(host.plugin.getPlugin().isContainer());
        FrameLayout.LayoutParams params = host.plugin.getPlugin().getFrameLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        host.plugin.setVisibility(View.GONE);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void relaysACallbackSetBeforeTheViewExists() {
        host.plugin.setScrollCallback(host.callback);
        host.load();
        lift(100);
        // There is one onSlideMoving per move and none for the up, and the spring-back reports
        // target 0 and 250 ms.
        assertEquals(List.of("onSlideMoving(-100.0)", "onSlideMoving(-100.0)",
                "onStarSlidingBack(0, 250)"), host.heard);
    }

    @Test
    public void themeFollowsTheFingerUpwardOnlyAndFades() {
        load();
        host.touch(ACTION_DOWN, 400, 10);
        host.touch(ACTION_MOVE, 300, 60);
        assertEquals(-100, host.y(), 0);
        float half = height() / 2f;
        // Alpha falls linearly to zero at half the height: with a height of 800, a lift of 100
        // gives 300 / 400 = 0.75.
        assertEquals((half - 100) / half, ViewHelper.getAlpha(host.theme), 1e-4);
        // Moving below the down point clamps the theme at 0, restores full alpha and reports 0.0.
        host.touch(ACTION_MOVE, 500, 110);
        assertEquals(0, host.y(), 0);
        assertEquals(1, ViewHelper.getAlpha(host.theme), 0);
        assertEquals(List.of("onSlideMoving(-100.0)", "onSlideMoving(0.0)"), host.heard);
        // Whether the theme or nothing takes the touch, a cancel in mid-slide still ends with the
        // theme back at 0.
        for (boolean childTakesTheTouch : new boolean[] { false, true }) {
            host.theme.setClickable(childTakesTheTouch);
            long t = host.elapsed();
            host.touch(ACTION_DOWN, 400, t + 10);
            host.touch(ACTION_MOVE, 300, t + 60);
            host.touch(ACTION_CANCEL, 300, t + 70);
            host.idle(2000);
            assertEquals(0, host.y(), 0);
        }
    }

    @Test
    public void liftOf180dpSlidesOffThenUnlocks() {
        load();
        // The 180dp in the test's name is 180 px here, so a lift of 179 falls one short and
        // springs back without unlocking.
        lift(179);
        host.idle(2000);
        assertEquals(0, host.y(), 0);
        assertFalse(host.heard.contains(Utils.ACTION_UNLOCK));
        host.heard.clear();
        lift(180);
        // At exactly 180 the release starts a 250 ms slide to minus the height, and the callback
        // reports it before the clock moves.
        assertEquals(List.of("onSlideMoving(-180.0)", "onSlideMoving(-180.0)",
                "onStarSlidingUp(" + -height() + ", 250)"), host.heard);
        host.idle(200);
        // heard still holds three entries at 200 ms, because the unlock is sent once the 250 ms
        // slide ends, not on release.
        assertEquals(3, host.heard.size());
        host.idle(100);
        assertEquals(-height(), host.y(), 0);
        assertEquals(Utils.ACTION_UNLOCK, host.heard.get(3));
    }

    @Test
    public void onlyAnUpwardFlingUnlocks() {
        load();
        // A quick 100 px downward flick and a slow 50 px lift both return to 0 without unlocking,
        // while the 50 px upward flick below unlocks through its speed although it falls short of
        // 180.
        flick(100);
        host.idle(2000);
        lift(50);
        host.idle(2000);
        assertEquals(0, host.y(), 0);
        assertFalse(host.heard.contains(Utils.ACTION_UNLOCK));
        flick(-50);
        host.idle(300);
        assertEquals(-height(), host.y(), 0);
        assertEquals(Utils.ACTION_UNLOCK, host.heard.get(host.heard.size() - 1));
    }

    @Test
    public void withSecurityUnlocksAtOnceAndSpringsBack() {
        host.setSecurity("1234");
        load();
        lift(300);
        host.idle(0);
        // After idle(0), which runs pending work without moving the clock, the theme still sits at
        // -300 yet the unlock is already heard: with security set, the broadcast goes out on
        // release and the theme springs back over 360 ms instead of sliding off.
        assertEquals(-300, host.y(), 0);
        assertEquals(List.of("onSlideMoving(-300.0)", "onSlideMoving(-300.0)",
                "onStarSlidingBack(0, 360)", Utils.ACTION_UNLOCK), host.heard);
        host.idle(2000);
        assertEquals(0, host.y(), 0);
        flick(-50);
        host.idle(2000);
        lift(50);
        host.idle(0);
        // Only two of the three gestures unlock, so a security setting does not make every short
        // upward stroke unlock.
        assertEquals(2, Collections.frequency(host.heard, Utils.ACTION_UNLOCK));
    }

    @Test
    public void shortLiftSpringsBackWithTwoBouncesIn250msAtLeast() {
        load();
        lift(100);
        assertEquals("onStarSlidingBack(0, 250)", host.heard.get(2));
        List<Float> ys = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            host.idle(10);
            ys.add(host.y());
        }
        // From the first return to 0, y must reach -30, come back to 0, then reach -20: two
        // bounces of falling height, with -30 the lowest point overall.
        List<Float> bounces = ys.subList(ys.indexOf(0f), ys.size());
        int first = bounces.indexOf(-30f);
        int second = bounces.indexOf(-20f);
        assertTrue(0 < first && first < second && bounces.subList(first, second).contains(0f));
        assertEquals(-30f, bounces.stream().min(Float::compare).get(), 0);
        assertEquals(0, host.y(), 0);
        // The bounces send no further callbacks.
        assertEquals(3, host.heard.size());
    }

    @Test
    public void doubleTapAsksToSaveTheWallpaper() {
        load();
        // Two taps 100 ms apart; since y never changes, no slide callback joins the save-wallpaper
        // broadcast.
        host.replay("d:500@10 u:500@60 d:500@160 u:500@210");
        assertEquals(List.of(HostExample.ACTION_SAVE_WALLPAPER), host.heard);
    }

    @Test
    public void touchTakesOverASpringBackButNotTheUnlockSlide() {
        load();
        lift(100);
        long t = host.elapsed();
        // A down 100 ms into the 250 ms spring-back stops it: the theme then follows the new
        // stroke to -50 and stays there while the finger is down.
        host.touch(ACTION_DOWN, 400, t + 100);
        host.touch(ACTION_MOVE, 350, t + 150);
        host.idle(2000);
        assertEquals(-50, host.y(), 0);

        t = host.elapsed();
        // The same gesture goes on to y 200, 200 px above its down point, so the up starts the
        // unlock slide.
        host.touch(ACTION_MOVE, 200, t + 10);
        host.touch(ACTION_UP, 200, t + 20);
        assertTrue(host.heard.get(host.heard.size() - 1).startsWith("onStarSlidingUp"));
        host.touch(ACTION_DOWN, 400, t + 100);
        float sliding = host.y();
        // A new stroke during that slide leaves y where it was, and the slide still ends off
        // screen with the unlock.
        host.touch(ACTION_MOVE, 350, t + 100);
        assertEquals(sliding, host.y(), 0);
        host.idle(300);
        assertEquals(-height(), host.y(), 0);
        assertEquals(Utils.ACTION_UNLOCK, host.heard.get(host.heard.size() - 1));
    }
}
