/*
 * Holds one player's saved state: name, coins, car and colour unlocks, last selections, game
 * settings, per-word answer history and word lists. The name constructor adds an entry for every
 * car and for every colour and car pair, unlocks "car1" and loads the word lists. purchaseCar and
 * purchaseColor check the coins against the price, deduct it and unlock the matching entry. Static
 * helpers turn display labels into numbers and back by matching positions in parallel arrays.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.graphics.Color;
import com.bramezo.sightwords.SightWordsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Profile {
    /**
     * Index-aligned with difficultySettingValues, so "Hard (1-50)" maps to 50.
     */
    public static String[] difficultySettings = {"Easy (1-10)", "Med (1-30)", "Hard (1-50)", "Very Hard (1-100)"};
    private static int[] difficultySettingValues = {10, 30, 50, 100};
    /**
     * Starting coin count, set by both constructors.
     */
    private static int DEFAULT_NUM_COINS = 20;
    private int lastCarSelected;
    public boolean current = false;
    private int repeatRate = SightWordsConstants.Preferences.DEFAULT_WORD_REPEAT_RATE;
    private int difficulty = SightWordsConstants.Preferences.DEFAULT_DIFFICULTY;
    private boolean hintsEnabled = true;
    private boolean additionEnabled = true;
    private boolean subtractionEnabled = true;
    // All available cars
    private final Map<String, CarSaveData> cars;
    // All available colors
    private final Map<String, ColorSaveData> colors;
    private String lastColorSelected;
    private String name;
    private int coins;
    // Tells if the word was answered correctly
    private Map<String, Boolean[]> wordHistory;
    public ArrayList<WordList> wordLists;

    // No Args = All new data
    public Profile() {
        // Leaves name null and the car and colour maps empty.
        cars = new HashMap<>();
        colors = new HashMap<>();
        lastColorSelected = "green"; // Default to greens
        coins = DEFAULT_NUM_COINS;
        wordHistory = new HashMap<>();
        wordLists = new ArrayList<>();
    }

    public Profile(String name) {
        this.name = name;
        this.wordHistory = new HashMap<>();
        lastColorSelected = "green"; // Default to greens
        cars = new HashMap<>();
        colors = new HashMap<>();

        for (Car car : SightWordsConstants.CARS) {
            cars.put(car.name, new CarSaveData());
            for (Color color : SightWordsConstants.CAR_COLORS.keySet()) {
                // The key is the colour's toString followed by the car name. purchaseColor builds
                // the same key, so the two must stay in step.
                colors.put(color.toString() + car.name, new ColorSaveData(color, car));
            }
        }
        // This needs a car named "car1" in CARS; without one, get returns null and the call
        // throws.
        cars.get("car1").setUnlocked(true);
        coins = DEFAULT_NUM_COINS;
        wordLists = WordListSerializer.loadWordLists();
    }

    public Map<String, CarSaveData> getCars() {
        return cars;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastColorSelected() {
        // A null or empty stored value reads as "green".
        if (lastColorSelected == null || lastColorSelected.equals(""))
            return "green";
        return lastColorSelected;
    }

    public void setLastColorSelected(String lastColorSelected) {
        this.lastColorSelected = lastColorSelected;
    }

    public int getLastCarSelected() {
        return lastCarSelected;
    }

    public void setLastCarSelected(int lastCarSelected) {
        this.lastCarSelected = lastCarSelected;
    }

    public Map<String, ColorSaveData> getColors() {
        return colors;
    }

    public int getCoins() {
        return coins;
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    private void subtractCoins(int coins) {
        this.coins -= coins;
    }

    public boolean purchaseColor(Color color, Car car) {
        // The price comes from CAR_COLORS. Spending down to zero is allowed: with 20 coins and a
        // price of 20, the purchase succeeds and leaves 0.
        if (coins - SightWordsConstants.CAR_COLORS.get(color) >= 0) {
            subtractCoins(SightWordsConstants.CAR_COLORS.get(color));
            colors.get(color.toString() + car.name).setUnlocked(true);
            return true;
        }
        return false;
    }

    public boolean purchaseCar(Car car) {
        // Same rule as colours: with 15 coins and a price of 20, it returns false and nothing
        // changes.
        if (coins - car.price >= 0) {
            subtractCoins(car.price);
            cars.get(car.name).setUnlocked(true);
            return true;
        }
        return false;
    }

    public Map<String, Boolean[]> getWordHistory() {
        // Creates the map when the field is null, so callers never receive null.
        if (wordHistory == null)
            wordHistory = new HashMap<>();
        return wordHistory;
    }

    /**
     * Grades a word from its stored answers. Returns "N/A" unless more than five answers are
     * recorded.
     */
    public String getWordGrade(Word word) {
        Map<String, Boolean[]> wordHistory = getWordHistory();

        if (wordHistory.containsKey(word.word)) {
            float howManyCorrect = 0;
            float totalNumAnswered = 0;
            Boolean[] answers = wordHistory.get(word.word);
            for (Boolean answer : answers) {
                // Unused slots at the end of a history array are null, so the first null marks the
                // end of the recorded answers.
                if (answer == null)
                    break;

                totalNumAnswered += 1;
                if (answer)
                    howManyCorrect += 1;
            }

            // With 10 answers, 10 correct gives A+, 9 gives A (0.9) and 8 gives B (0.8). With 6
            // answers and 5 correct (0.83), the grade is B.
            float averageCorrect = howManyCorrect / totalNumAnswered;
            if (totalNumAnswered > 5) {
                if (averageCorrect >= 0.99f) {
                    return "A+";
                } else if (averageCorrect >= 0.9f) {
                    return "A";
                } else if (averageCorrect >= 0.8f) {
                    return "B";
                } else {
                    return "C";
                }
            } else {
                return "N/A";
            }
        } else {
            return "N/A";
        }
    }

    /**
     * Counts only lists whose enabled flag is set, adding each list's own count of enabled words.
     */
    public int getNumWordsEnabled() {
        int numWords = 0;
        for (WordList wordList : wordLists) {
            if (wordList.enabled)
                numWords += wordList.getNumWordsEnabled();
        }
        return numWords;
    }

    /**
     * An unknown label falls back to DEFAULT_WORD_REPEAT_RATE, the same as the field default.
     */
    public static int repeatRateToInt(String repeatRate) {
        // Labels and values match by index, so "5 Seconds" returns 5.
        for (int i = 0; i < getRepeatRates().length; i++) {
            if (getRepeatRates()[i].equals(repeatRate)) {
                return getRepeatValues()[i];
            }
        }
        return SightWordsConstants.Preferences.DEFAULT_WORD_REPEAT_RATE;
    }

    /**
     * Returns null for any value other than 4, 5 or 10.
     */
    public static String repeatRateToString(int repeatRate) {
        for (int i = 0; i < getRepeatValues().length; i++) {
            if (getRepeatValues()[i] == repeatRate) {
                return getRepeatRates()[i];
            }
        }
        return null;
    }

    /**
     * An unknown label falls back to DEFAULT_DIFFICULTY, the "Med" value and field default.
     */
    public static int difficultySettingToInt(String difficultySetting) {
        // Example: "Very Hard (1-100)" returns 100.
        for (int i = 0; i < difficultySettings.length; i++) {
            if (difficultySettings[i].equals(difficultySetting)) {
                return difficultySettingValues[i];
            }
        }
        return SightWordsConstants.Preferences.DEFAULT_DIFFICULTY;
    }

    /**
     * Returns null for any value other than 10, 30, 50 or 100.
     */
    public static String difficultySettingToString(int difficultySetting) {
        for (int i = 0; i < difficultySettingValues.length; i++) {
            if (difficultySettingValues[i] == difficultySetting) {
                return difficultySettings[i];
            }
        }
        return null;
    }

    public int getRepeatRate() {
        return repeatRate;
    }

    public void setRepeatRate(int repeatRate) {
        this.repeatRate = repeatRate;
    }

    /**
     * Must stay index-aligned with getRepeatRates; both arrays are built anew on each call.
     */
    public static int[] getRepeatValues() {
        return new int[]{4, 5, 10};
    }

    public boolean getHintsEnabled() {
        return hintsEnabled;
    }

    public void setHintsEnabled(boolean hintsEnabled) {
        this.hintsEnabled = hintsEnabled;
    }

    public boolean getAdditionEnabled() {
        return additionEnabled;
    }

    public void setAdditionEnabled(boolean additionEnabled) {
        this.additionEnabled = additionEnabled;
    }

    public boolean getSubtractionEnabled() {
        return subtractionEnabled;
    }

    public void setSubtractionEnabled(boolean subtractionEnabled) {
        this.subtractionEnabled = subtractionEnabled;
    }

    public int getDifficultySetting() {
        return difficulty;
    }

    /**
     * Stores the numeric value returned by difficultySettingToInt, such as 30.
     */
    public void setDifficultySettings(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Display labels for getRepeatValues, in the same order.
     */
    public static String[] getRepeatRates() {
        return new String[]{"4 Seconds", "5 Seconds", "10 Seconds"};
    }
}
