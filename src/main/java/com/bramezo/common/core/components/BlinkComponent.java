/*
 * Ashley component carrying a blink's total duration, its frequency in hertz and the time still
 * left, all public fields that other code reads and updates.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class BlinkComponent implements Component {
    public float durationSeconds = 0;
    public float frequencyHz = 0;
    public float remainingDurationSeconds = 0;

    public BlinkComponent(float durationSeconds, float frequencyHz, float remainingDurationSeconds) {
        this.durationSeconds = durationSeconds;
        this.frequencyHz = frequencyHz;
        this.remainingDurationSeconds = remainingDurationSeconds;
    }
}
