/*
 * Checks that profiles written to preferences read back as written. It also checks that reading
 * builds a default profile for an empty store and repairs and migrates old saves. The game driver
 * is started before each test, each test does its profile work inside call(), and resetProfiles()
 * afterwards clears the store so no test sees another's profiles.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.graphics.Color;
import com.bramezo.sightwords.SightWordsConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class ProfileSerializerTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    @Test
    public void writesAndReadsBackTwoProfiles() throws Exception {
        ProfileList read = call(new Callable<ProfileList>() {
            @Override
            public ProfileList call() {
                ProfileList list = new ProfileList();
                Profile first = new Profile("Ann");
                Profile second = new Profile("Ben");
                // Marking Ben current makes getCurrentProfile return him after the read, though he
                // is second in the list.
                second.current = true;
                second.addCoins(7);
                list.getProfiles().add(first);
                list.getProfiles().add(second);
                ProfileSerializer.writeToPreferences(list);
                return ProfileSerializer.readFromPreferences();
            }
        });
        assertEquals(2, read.getProfiles().size());
        assertEquals("Ann", read.getProfiles().get(0).getName());
        assertEquals("Ben", read.getCurrentProfile().getName());
        // A new profile starts with 20 coins, so Ann reads back 20 and Ben, with 7 added, reads
        // back 20 + 7 = 27.
        assertEquals(20, read.getProfiles().get(0).getCoins());
        assertEquals(27, read.getCurrentProfile().getCoins());
    }

    @Test
    public void emptyStoreGivesOneDefaultProfileWithTheFirstCarOnly() throws Exception {
        // Clears the store here as well, so the read finds no saved profiles and must build the
        // default.
        resetProfiles();
        Profile profile = call(new Callable<Profile>() {
            @Override
            public Profile call() {
                return ProfileSerializer.readFromPreferences().getCurrentProfile();
            }
        });
        assertEquals("Student 1", profile.getName());
        assertTrue(profile.getCars().get("car1").isUnlocked());
        assertFalse(profile.getCars().get("car2").isUnlocked());
    }

    @Test
    public void oldProfilesAreRepairedAndMigrated() throws Exception {
        Profile profile = call(new Callable<Profile>() {
            @Override
            public Profile call() {
                // A profile saved before colours were kept per car, with one car and one word
                // list that has lost a word and holds one that no longer exists.
                Profile old = new Profile();
                old.setName("Old");
                ColorSaveData red = new ColorSaveData();
                red.setUnlocked(true);
                // Keyed by the colour string alone; reading must move this unlock to the colour
                // string followed by car1 and drop the bare key.
                old.getColors().put(Color.RED.toString(), red);
                old.getCars().put("car1", new CarSaveData(true));
                WordList list = WordListSerializer.loadWordLists().get(0);
                // Dropping the first word and adding gone makes the list differ from the game's
                // both ways; reading restores the game's word count and removes gone.
                list.words.remove(0);
                list.words.add(new Word("gone", true));
                old.wordLists.add(list);
                // A two-entry history that reading pads to 10 entries, keeping true first.
                old.getWordHistory().put("a", new Boolean[]{true, false});
                ProfileList stored = new ProfileList();
                stored.getProfiles().add(old);
                ProfileSerializer.writeToPreferences(stored);
                return ProfileSerializer.readFromPreferences().getCurrentProfile();
            }
        });
        // Only car1 was owned, so only its copy of red is unlocked; car3 gets a locked entry from
        // the repair.
        assertTrue(profile.getColors().get(Color.RED.toString() + "car1").isUnlocked());
        assertNull(profile.getColors().get(Color.RED.toString()));
        assertFalse(profile.getColors().get(Color.RED.toString() + "car3").isUnlocked());
        // Every car then has one entry per colour and no bare key remains, so the map holds
        // exactly cars times colours entries.
        assertEquals(SightWordsConstants.CARS.size() * SightWordsConstants.CAR_COLORS.size(), profile.getColors().size());
        // car5 was not in the old save and is added locked; an absent entry would throw here.
        assertFalse(profile.getCars().get("car5").isUnlocked());

        WordList game = call(new Callable<WordList>() {
            @Override
            public WordList call() {
                return WordListSerializer.loadWordLists().get(0);
            }
        });
        assertEquals(WordListSerializer.loadWordLists().size(), profile.wordLists.size());
        WordList synced = profile.wordLists.get(0);
        assertEquals(game.words.size(), synced.words.size());
        for (Word word : synced.words) {
            assertNotEquals("gone", word.word);
        }
        assertEquals(10, profile.getWordHistory().get("a").length);
        assertEquals(Boolean.TRUE, profile.getWordHistory().get("a")[0]);
    }

    @Test
    public void eachProfileGetsItsOwnCopyOfAWordListAddedOnLoading() throws Exception {
        ProfileList read = call(new Callable<ProfileList>() {
            @Override
            public ProfileList call() {
                // Two profiles saved before the game's last word list existed.
                ProfileList stored = new ProfileList();
                for (String name : new String[]{"Ann", "Ben"}) {
                    Profile saved = new Profile(name);
                    saved.wordLists.remove(saved.wordLists.size() - 1);
                    stored.getProfiles().add(saved);
                }
                ProfileSerializer.writeToPreferences(stored);
                return ProfileSerializer.readFromPreferences();
            }
        });
        List<WordList> ann = read.getProfiles().get(0).wordLists;
        List<WordList> ben = read.getProfiles().get(1).wordLists;
        // Both profiles regain the same list by name, but as separate objects, so a change to one
        // profile's copy can't reach the other's.
        assertEquals(ann.get(ann.size() - 1).name, ben.get(ben.size() - 1).name);
        assertNotSame(ann.get(ann.size() - 1), ben.get(ben.size() - 1));
    }
}
