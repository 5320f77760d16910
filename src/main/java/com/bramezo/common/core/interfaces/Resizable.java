package com.bramezo.common.core.interfaces;

/** Interface to allow objects to be resized when the size of the scene is modified */
public interface Resizable {
    /**
     * Called by the parent container when the size of the scene has changed (i.e. on start or due to a change in window size).
     * Objects implementing this method should update any properties (i.e. position or scale) required to adjust to the new scene size
     */
    public void resize();
}
