package com.bramezo.common.core.interfaces;

/**
 * Delegate with callback methods for events of interstitial ads
 */
public interface InterstitialAdDelegate {
    /**
     * Callbacks named for the moments an ad is presented and dismissed.
     */
    public void willPresentAd();
    public void willDismissAd();
}
