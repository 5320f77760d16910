package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/*
Stores the ad-free state as a token string instead of a plain boolean in the prefs
*/
public class Purchases {

    /**
     * Sets the value to whether or not the IAP was purchased into preferences
     *
     * @param paid - If the IAP was purchased
     */
    public static void setIapPurchased(boolean paid) {
        Preferences prefs = Gdx.app.getPreferences("math_racing_settings");
        // The setter and getter must use an identical token string.
        if (paid) {
            prefs.putString("AD_FREE", "34289%^&fdp342q489p7ererw89p(#*!)&HKJSFD(#$%(&@%#$7hb89p7b34289&@#$*p7hb3werq;un");
        } else {
            prefs.putString("AD_FREE", "false");
        }
        prefs.flush();
    }

    /**
     * Reads from preferences to tell if the IAP was purchased
     *
     * @return if the IAP was purchased
     */
    public static boolean getIapPurchased() {
        Preferences prefs = Gdx.app.getPreferences("math_racing_settings");
        // Anything except an exact match reads as not purchased, including "false" and the
        // missing-key default.
        String string = prefs.getString("AD_FREE", "false");
        return string.equals("34289%^&fdp342q489p7ererw89p(#*!)&HKJSFD(#$%(&@%#$7hb89p7b34289&@#$*p7hb3werq;un");
    }
}
