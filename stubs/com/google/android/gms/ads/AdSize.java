package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services ads, which no registry serves: a banner size in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
