package com.bramezo.sightwords.utils;

import java.util.ArrayList;

/**
 * Groups words under a name with a list-level enabled flag that starts true.
 */
public class WordList {

    public String name;
    public final ArrayList<Word> words = new ArrayList<>();
    public boolean enabled = true;

    /**
     * Counts only the per-word flags and ignores the list's own enabled flag. An empty list gives
     * 0.
     */
    public int getNumWordsEnabled() {
        int count = 0;

        for (Word word : words) {
            if (word.enabled)
                count++;
        }

        return count;
    }
}
