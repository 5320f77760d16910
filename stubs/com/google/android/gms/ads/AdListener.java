package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads, which no registry serves: the callbacks of an ad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
