package com.bramezo.sightwords.utils;

import java.util.ArrayList;

/**
 * All profiles, stored as JSON by ProfileSerializer. The profile whose current flag is set is the
 * one in use.
 */
public class ProfileList {

    private final ArrayList<Profile> profiles = new ArrayList<>();

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    /**
     * Falls back to the first profile when none is marked current.
     */
    public Profile getCurrentProfile() {
        for (Profile profile : profiles) {
            if (profile.current)
                return profile;
        }
        return profiles.get(0);
    }

    public void removeProfile(Profile profile) {
        profiles.remove(profile);
    }
}
