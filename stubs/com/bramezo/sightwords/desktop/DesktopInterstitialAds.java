package com.bramezo.sightwords.desktop;

import com.badlogic.gdx.Gdx;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.InterstitialAds;

/**
 * Stand-in for an interstitial ad network on the desktop, where there is none: a load succeeds at
 * once, and a show while enabled and loaded is logged between the delegate's present and dismiss
 * calls and uses the ad up.
 */
public class DesktopInterstitialAds implements InterstitialAds {

    private static final String TAG = "DesktopInterstitialAds";

    private boolean enabled = true;
    private boolean loaded;
    private InterstitialAdDelegate delegate;

    @Override
    public void loadAd() {
        Gdx.app.log(TAG, "loadAd");
        loaded = true;
    }

    @Override
    public void show() {
        if (enabled && loaded) {
            if (delegate != null) {
                delegate.willPresentAd();
            }
            Gdx.app.log(TAG, "show");
            loaded = false;
            if (delegate != null) {
                delegate.willDismissAd();
            }
        }
    }

    @Override
    public void enable() {
        Gdx.app.log(TAG, "enable");
        enabled = true;
    }

    @Override
    public void disable() {
        Gdx.app.log(TAG, "disable");
        enabled = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setDelegate(InterstitialAdDelegate delegate) {
        this.delegate = delegate;
    }
}
