/*
 * Contract reporting the current screen name and events whose boxed Long value may be null.
 */
package com.bramezo.common.core.interfaces;

/** interface class for analytics */
public interface Analytics {
    public void setScreen(String name);
    public void createEvent(String category, String action, String label, Long value);
}
