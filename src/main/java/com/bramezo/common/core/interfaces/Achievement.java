/*
 * Contract to unlock an achievement by id, advance one by steps, or show all.
 */
package com.bramezo.common.core.interfaces;

/** Interface for achievements */
public interface Achievement {
    public void unlock(String id);
    public void increment(String id, int steps);
    public void displayAchievements();
}
