package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the profile list stored as JSON in preferences, then repairs and migrates it.
 */
public class ProfileSerializer {

    public static ProfileList readFromPreferences() {
        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        String jsonAsString = prefs.getString(SightWordsConstants.Preferences.PROFILE_LIST);
        ProfileList profileList;

        if (jsonAsString == null || jsonAsString.isEmpty()) {
            profileList = generateNewProfile();
            // Saved before the default profile is added below. Later repairs stay in memory until
            // the list is written again.
            writeToPreferences(profileList);
        } else {
            Json json = new Json();
            // Unknown fields in the stored JSON are skipped instead of failing the parse.
            json.setIgnoreUnknownFields(true);
            profileList = json.fromJson(ProfileList.class, jsonAsString);
        }

        // Create a new Profile if there aren't any
        if (profileList.getProfiles().size() == 0) {
            profileList.getProfiles().add(new Profile("Student 1"));
        }

        // Migrate profiles with fewer than 6 colors to color keys per car
        for (Profile profile : profileList.getProfiles()) {
            if (profile.getColors().size() < 6) {
                Map<String, ColorSaveData> colorsMap = profile.getColors();
                Map<String, ColorSaveData> colors = new HashMap<>();
                Iterator<Map.Entry<String, ColorSaveData>> iterator = colorsMap.entrySet().iterator();

                // Ensure each color defaults to the first car
                while (iterator.hasNext()) {
                    Map.Entry<String, ColorSaveData> entry = iterator.next();
                    System.out.println(entry.getKey() + " = " + entry.getValue());
                    colors.put(entry.getKey() + "car1", entry.getValue());
                    // Entries move into a side map and are removed through the iterator. Adding to
                    // colorsMap while iterating it would throw ConcurrentModificationException.
                    iterator.remove();
                }
                colorsMap.putAll(colors);

                // Set colors to default
                for (int i = 2; i < SightWordsConstants.CARS.size() + 1; i++) {
                    for (Color color : SightWordsConstants.CAR_COLORS.keySet()) {
                        colorsMap.put(color.toString() + "car" + i, new ColorSaveData());
                    }
                }
            }
        }

        // Update cars and colors if they have new ones
        for (Profile profile : profileList.getProfiles()) {
            // Repair Colors for Cars
            for (Map.Entry<Color, Integer> color : SightWordsConstants.CAR_COLORS.entrySet()) {
                // Missing entries get the no-argument ColorSaveData, which is locked and has no
                // car set.
                for (Car car : SightWordsConstants.CARS) {
                    if (profile.getColors().get(color.getKey().toString() + car.name) == null)
                        profile.getColors().put(color.getKey().toString() + car.name, new ColorSaveData());
                }
            }
        }

        // Update with new cars
        for (Profile profile : profileList.getProfiles()) {
            for (Car car : SightWordsConstants.CARS) {
                if (profile.getCars().get(car.name) == null) {
                    // First car is unlocked, all other cars are locked
                    if (car.name.equals("car1"))
                        profile.getCars().put(car.name, new CarSaveData(true));
                    else
                        profile.getCars().put(car.name, new CarSaveData());
                }
            }
        }

        // Load all word list files from game
        ArrayList<WordList> wordLists = WordListSerializer.loadWordLists();

        // For each profile
        for (Profile profile : profileList.getProfiles()) {
            // Filter Profile Word List
            if (profile.wordLists != null) {
                // For every word list in user profile
                for (int i = 0; i < profile.wordLists.size(); i++) {
                    WordList profileWordList = profile.wordLists.get(i);

                    // Find the saved word list
                    boolean wasFound = false;
                    for (WordList wordList : wordLists) {
                        if (wordList.name.equals(profileWordList.name)) {
                            wasFound = true;
                            break;
                        }
                    }

                    // If the word list is not there, remove it
                    if (!wasFound) {
                        // Stepping back makes the element that shifted into slot i get checked
                        // next.
                        profile.wordLists.remove(i);
                        i--;
                    }
                }
            }
        }

        // For each profile
        for (Profile profile : profileList.getProfiles()) {
            // Each profile gets its own copies of the game lists, so no two profiles share one
            wordLists = WordListSerializer.loadWordLists();
            // Loop all saved word list files
            for (int i = 0; i < wordLists.size(); i++) {
                WordList wordList = wordLists.get(i);

                if (profile.wordLists != null) {
                    if (i < profile.wordLists.size()) {
                        // Lists are matched by name. A profile list found further on moves to this
                        // position; a game list the profile lacks is inserted here.
                        WordList profileWordList = profile.wordLists.get(i);
                        for (int j = i + 1; j < profile.wordLists.size(); j++) {
                            if (wordList.name.equals(profile.wordLists.get(j).name)) {
                                profileWordList = profile.wordLists.remove(j);
                                profile.wordLists.add(i, profileWordList);
                                break;
                            }
                        }

                        // Sync words only if the profile list at this index matches the game list
                        if (profileWordList.name != null && profileWordList.name.equals(wordList.name)) {
                            // Remove Words that no longer exist in original lists
                            for (int y = 0; y < profileWordList.words.size(); y++) {
                                Word word = profileWordList.words.get(y);

                                // Find the saved word
                                boolean wasFound = false;
                                for (Word wordWordList : wordList.words) {
                                    if (wordWordList.word.equals(word.word)) {
                                        wasFound = true;
                                        break;
                                    }
                                }

                                // If the word is not found in the saved word list, remove the word
                                if (!wasFound) {
                                    profileWordList.words.remove(y);
                                    // Stepping back makes the word that shifted into slot y get
                                    // checked next.
                                    y--;
                                }
                            }

                            // Add Words that have been added to the original lists
                            for (Word wordWordList : wordList.words) {
                                boolean wasFound = false;
                                for (Word word : profileWordList.words) {
                                    if (wordWordList.word.equals((word.word))) {
                                        wasFound = true;
                                    }
                                }
                                if (!wasFound)
                                    profileWordList.words.add(wordWordList);
                            }
                        } else {
                            // Insert if the profile doesn't have this word list yet
                            profile.wordLists.add(i, wordList);
                        }
                    } else {
                        // Game lists beyond the profile's count are appended. A profile whose
                        // wordLists is null receives none.
                        profile.wordLists.add(wordList);
                    }
                }
            }
        }

        // Extend word history arrays to 10 entries, new entries stay null
        for (Profile profile : profileList.getProfiles()) {
            // Null slots mark unanswered entries, and getWordGrade stops at the first one. Arrays
            // of 10 or more are left unchanged.
            Map<String, Boolean[]> wordHistoryMap = profile.getWordHistory();
            for (String key : wordHistoryMap.keySet()) {
                Boolean[] answers = wordHistoryMap.get(key);
                if (answers.length < 10) {
                    Boolean[] newAnswers = new Boolean[10];
                    System.arraycopy(answers, 0, newAnswers, 0, answers.length);
                    wordHistoryMap.put(key, newAnswers);
                }
            }
        }

        return profileList;
    }

    public static void writeToPreferences(ProfileList profileList) {
        // The whole list is stored under one key. The flush below writes it to storage.
        String jsonAsString = new Json().toJson(profileList);

        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        prefs.putString(SightWordsConstants.Preferences.PROFILE_LIST, jsonAsString);
        prefs.flush();
    }

    /**
     * Writes one profile into the stored profile list, replacing a profile with the same name or adding it
     *
     * @return the updated profile list
     */
    public static ProfileList writeProfileToPreferences(Profile profile) {
        // Reading runs all repairs and migrations, so the write below saves them too.
        ProfileList profileList = readFromPreferences();
        if (profileList.getProfiles().size() == 0 && profileList.getProfiles() != null) {
            profileList.getProfiles().add(profile);
        } else {
            boolean wasAdded = false;
            for (int i = 0; i < profileList.getProfiles().size(); i++) {
                Profile currProfile = profileList.getProfiles().get(i);
                // Matched by name, and every stored profile with that name is replaced.
                if (currProfile != null && currProfile.getName().equals(profile.getName())) {
                    profileList.getProfiles().set(i, profile);
                    wasAdded = true;
                }
                // New profile check, if it hasn't been added, add it!
                if (i == profileList.getProfiles().size() - 1 && !wasAdded) {
                    profileList.getProfiles().add(profile);
                    wasAdded = true;
                }
            }
        }
        writeToPreferences(profileList);
        return profileList;
    }

    /**
     * Defaults a new profile list for first time Users
     *
     * @return - A new profile list for the user
     */
    private static ProfileList generateNewProfile() {
        // Returns an empty list. readFromPreferences then adds the default profile.
        return new ProfileList();
    }
}
