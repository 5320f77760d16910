package com.bramezo.common.core.interfaces;

/** Interface class for a loading stage scene which is displayed when the loading screen is displayed upon starting the app */
public interface LoadingStage {
    /**
     * Reset the loading stage and it's widgets back to the original state
     */
    public void reset();

    /**
     * Update the percentage of the progress bar.
     * @param percent 0..1 range
     */
    public void setPercent(float percent);
}
