/*
 * Reads word lists from the internal word_lists folder, one word per line. loadWordLists
 * enumerates the .txt files there and passes each base name to loadWordList. loadWordList
 * lowercases and trims each line, skips blank lines and marks every word enabled.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class WordListSerializer {

    private static final String TAG = "WordList";

    public static WordList loadWordList(String name) {
        // The first three characters are split off as a prefix. The file is opened with prefix and
        // rest rejoined, but the list is named without the prefix, so "ab_words" reads
        // word_lists/ab_words.txt and is named "words". A name shorter than three characters makes
        // substring throw.
        String wordListName = name.substring(3);
        String wordListPrefix = name.substring(0, 3);

        WordList wordList = new WordList();

        FileHandle wordListFileHandle = Gdx.files.internal("word_lists/" + wordListPrefix + wordListName + ".txt");
        // The reader is closed in the finally block even when readLine throws, and an IOException
        // from reading or closing is caught below.
        BufferedReader reader = new BufferedReader(wordListFileHandle.reader("UTF-8"));

        String line;
        try {
            try {
                while ((line = reader.readLine()) != null) {
                    line = line.toLowerCase().trim();

                    if (!line.isEmpty()) {
                        wordList.words.add(new Word(line, true));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A read failure is only logged, and the words already added are kept, so the returned
            // list may be partial.
            Gdx.app.error(TAG, "", e);
        }

        wordList.name = wordListName;
        return wordList;
    }

    public static ArrayList<WordList> loadWordLists() {
        ArrayList<WordList> wordList = new ArrayList<>();

        FileHandle[] wordListsFileHandles = Gdx.files.internal("word_lists/").list(".txt");
        for (FileHandle wordListFileHandle : wordListsFileHandles) {
            // nameWithoutExtension strips .txt and loadWordList adds it back, so each listed file
            // is reopened by the same path.
            wordList.add(loadWordList(wordListFileHandle.nameWithoutExtension()));
        }

        return wordList;
    }
}
