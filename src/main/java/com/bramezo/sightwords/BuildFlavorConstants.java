/*
 * Holds build-time constants. The nested Andriod and IOS classes hold per-platform identifiers for
 * ads, analytics and the ad-free purchase. Common holds the shared app name, title layout values
 * and feature switches.
 */
package com.bramezo.sightwords;

public class BuildFlavorConstants{

    public static class Andriod{

        public static final String AD_COLONY_APP_ID = "YOUR_AD_COLONY_APP_ID";
        public static final String AD_COLONY_ZONE_ID = "YOUR_AD_COLONY_ZONE_ID";
        public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";

        public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    }

    public static class IOS{
        public static final String AD_FREE_IAP_ID = "ad_free_numbers_racing";
        public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
        public static final String FLURRY_ID = "YOUR_FLURRY_ID";

        public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    }

    public static class Common{

        /**
         * TITLE_X, TITLE_Y and TITLE_ANGLE each hold two values, the same count as the words in
         * TITLE.
         */
        public static final float[] TITLE_X = {0.57f, 1.0f};
        public static final float[] TITLE_Y = {0.0f, -1.55f};
        public static final float[] TITLE_ANGLE = {-3.0f, 4.0f};

        public static final String APP_NAME = "Math Racing";
        public static final String OBJECT_NAME = "Number";
        public static final String PREFERENCES_FILE_NAME = "math_racing_settings";

        public static final String TITLE[] = {"Math", "Racing"};

        public static final int MATH_VERSION = 1;

        public static final boolean PRO_VERSION = false;

        public static final Boolean CAPITALISATION_ENABLE = false;
        /**
         * The first-letter switch takes its value from CAPITALISATION_ENABLE, so both are false
         * unless that first constant changes.
         */
        public static final Boolean CAPITALISATION_ENABLE_FIRST_LETTER = CAPITALISATION_ENABLE;
    }

}
