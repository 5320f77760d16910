/*
 * Ashley component describing a sound by name, with a priority, a loop flag, normal and quiet
 * volume levels, and playback state flags.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/** Component to model a sound. After being played, the sound may be looped. */
public class Sound implements Component {
    public String name;
    public int priority;
    public boolean repeat;
    public float volume;
    public float quietVolume;
    public boolean done;
    public boolean paused;
    public boolean isMusic;

    public Sound(String name, int priority, boolean repeat, float volume, float quietVolume) {
        this.name = name;
        this.priority = priority;
        this.repeat = repeat;
        this.volume = volume;
        this.quietVolume = quietVolume;
        // done and paused start false, and isMusic is not set here, so it stays false until
        // assigned.
        done = false;
        paused = false;
    }
}
