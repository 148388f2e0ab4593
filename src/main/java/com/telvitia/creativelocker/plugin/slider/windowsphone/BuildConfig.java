package com.telvitia.creativelocker.plugin.slider.windowsphone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
