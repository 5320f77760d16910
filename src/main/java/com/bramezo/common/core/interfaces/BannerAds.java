package com.bramezo.common.core.interfaces;

/** Abstract interface class and required constants for banner ads */
public abstract class BannerAds {
    /**
     * Values passed to setAlignment(int) to choose a vertical position.
     */
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    public abstract void loadAd();
    public abstract void show();
    public abstract void hide();
    public abstract void enable();
    public abstract void disable();
    public abstract void setAlignment(int verticalAlign);
}
