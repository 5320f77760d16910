/*
 * Records whether one car is unlocked; it starts locked unless told otherwise.
 */
package com.bramezo.sightwords.utils;

public class CarSaveData {
    private boolean unlocked;

    public CarSaveData() {
        setUnlocked(false);
    }

    public CarSaveData(boolean unlocked) {
        setUnlocked(unlocked);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
