/*
 * Contract for interstitial ads: load, check isLoaded, show, switch on or off, and report
 * presentation through a delegate.
 */
package com.bramezo.common.core.interfaces;

/**
 * Interface class for interstitial ads
 */
public interface InterstitialAds {
    public void loadAd();
    public void show();
    public void enable();
    public void disable();
    public boolean isLoaded();
    public void setDelegate(InterstitialAdDelegate delegate);
}
