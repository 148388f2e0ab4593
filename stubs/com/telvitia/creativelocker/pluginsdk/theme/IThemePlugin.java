/*
 * Stand-in for the host lock-screen app's plugin SDK, which no registry serves: only the members
 * that the plug-in calls or overrides.
 */
package com.telvitia.creativelocker.pluginsdk.theme;

/**
 * The host's theme, handed to plug-ins that want it.
 */
public interface IThemePlugin {
}
