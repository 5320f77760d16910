/*
 * Holds one word's text and whether it is enabled; both fields are public and mutable.
 */
package com.bramezo.sightwords.utils;

public class Word {

    public String word;
    public boolean enabled;

    public Word() {

    }

    public Word(String word, boolean enabled) {
        this.word = word;
        this.enabled = enabled;
    }
}
