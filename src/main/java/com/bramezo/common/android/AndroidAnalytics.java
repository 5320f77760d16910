/*
 * Sends analytics hits through one Google Analytics tracker created in the constructor and kept
 * for the object's lifetime. createEvent sends an event hit. setScreen stores the screen name on
 * the tracker, where it stays for later hits, and then sends a screen-view hit under that name.
 */
package com.bramezo.common.android;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bramezo.common.core.interfaces.Analytics;

public class AndroidAnalytics implements Analytics {

    private final GoogleAnalytics analytics;
    private final Tracker tracker;

    public AndroidAnalytics(Context context, String id) {
        analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(id);

        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public void createEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label);

        // A null value leaves the event without a value instead of unboxing null, which would
        // throw.
        if (value != null) {
            eventBuilder.setValue(value);
        }

        tracker.send(eventBuilder.build());
    }

    @Override
    public void setScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
