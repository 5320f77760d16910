package com.bramezo.common.core.interfaces;

/**
 * Interface for sharing capabilities
 */
public interface Sharing {
    /**
     * Share something with text and an url link on facebook
     */
    public void shareFacebook(String text, String url);

    /**
     * Share something with text and an url link on twitter
     */
    public void shareTwitter(String text, String url);
}
