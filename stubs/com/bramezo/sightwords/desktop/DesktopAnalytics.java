package com.bramezo.sightwords.desktop;

import com.badlogic.gdx.Gdx;
import com.bramezo.common.core.interfaces.Analytics;

/**
 * Stand-in for an analytics service on the desktop, where there is none: it logs what it is sent.
 */
public class DesktopAnalytics implements Analytics {

    private static final String TAG = "DesktopAnalytics";

    @Override
    public void setScreen(String name) {
        Gdx.app.log(TAG, "screen " + name);
    }

    @Override
    public void createEvent(String category, String action, String label, Long value) {
        Gdx.app.log(TAG, "event " + category + " " + action + " " + label + (value != null ? " " + value : ""));
    }
}
