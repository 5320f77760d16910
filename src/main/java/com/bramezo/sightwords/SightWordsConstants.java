/*
 * Collects game-wide constants: camera and terrain scale, map layer index groups, level and
 * attempt counts, and car and color tables filled in static initializers. Nested classes hold
 * preference keys and defaults, audio and image asset paths, and subject and grade names. The
 * tables are built when the class loads, and all readers share the same instances.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.graphics.Color;
import com.bramezo.sightwords.utils.Car;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SightWordsConstants{

	public static final float CAMERA_WIDTH = 50.0f;
	/**
	 * Scales tile coordinates into world units when ground chains are built. Unlike the constants
	 * around it, it is not final.
	 */
	public static float TERRAIN_STEP_WIDTH = 1.0f;
	public static final float UI_SCREEN_PADDING = 20.0f;
	public static final float TERRAIN_IMAGE_WIDTH  = 128.0f;
	/**
	 * 300000 ms is five minutes.
	 */
	public static final long INTERSTITIAL_MIN_INTERVAL_MS = 300000;

	/**
	 * The three arrays split layer indices 0 to 4 into background, cloud and the remaining layers.
	 */
	public static final int[] BACKGROUND_LAYER = new int[]{0};
	public static final int[] CLOUD_LAYER = new int[]{1};
	public static final int[] NON_BG_LAYERS = new int[]{2, 3, 4};

	public static final int NUM_LEVELS = 3;
	public static final int NUM_ATTEMPTS_TRACKED = 10;

	/**
	 * All five entries share the value 20. Color keys rely on libGDX Color's value-based equals
	 * and hashCode.
	 */
	public static final Map<Color, Integer> CAR_COLORS = new HashMap<Color, Integer>();
	static{

		CAR_COLORS.put(Color.GREEN, 20);
		CAR_COLORS.put(Color.YELLOW, 20);
		CAR_COLORS.put(Color.BLUE, 20);
		CAR_COLORS.put(Color.PINK, 20);
		CAR_COLORS.put(Color.RED, 20);
	}

	/**
	 * Holds five cars in list order. EntityFactory.createCar builds sprite keys from each name,
	 * and only car2 gets a separate right-wheel sprite.
	 */
	public static final ArrayList<Car> CARS = new ArrayList<Car>();
	static{

		CARS.add(new Car("car1", 3.0f, 0.5f, 0.833f, 0.833f, 0.0083f, 290.0f, 84.0f, 295.0f, 84.0f, 10));
		CARS.add(new Car("car2", 3.0f, 0.5f, 1.133f, 0.933f, 0.0083f, 315.0f, 152.0f, 422.0f, 184.0f, 20));
		CARS.add(new Car("car3", 3.0f, 0.5f, 1.066f, 1.066f, 0.0083f, 282.0f, 186.0f, 337.0f, 186.0f, 25));
		CARS.add(new Car("car4", 3.0f, 0.5f, 0.833f, 0.833f, 0.0083f, 268.0f, 142.0f, 337.0f, 142.0f, 30));
		CARS.add(new Car("car5", 3.0f, 0.5f, 1.326f, 1.326f, 0.0083f, 312.0f, 165.0f, 337.0f, 165.0f, 35));

	}

	/**
	 * Maps lowercase color names to Color.toString(), which in libGDX is the color as an RRGGBBAA
	 * hex string; the five colors match the keys of CAR_COLORS.
	 */
	public static final Map<String, String> COLORS = new HashMap<String, String>();
	static{

		COLORS.put("green", Color.GREEN.toString());
		COLORS.put("yellow", Color.YELLOW.toString());
		COLORS.put("blue", Color.BLUE.toString());
		COLORS.put("red", Color.RED.toString());
		COLORS.put("pink", Color.PINK.toString());
	}

    /**
     * Compile-time constants are allowed in these non-static inner classes, so they are read as
     * SightWordsConstants.Features.REPORT_CARD and the like, without an instance.
     */
    public class Features{

        public static final boolean REPORT_CARD = false;
    }

    public class Preferences{

        public static final float DEFAULT_SFX_VOLUME = 0.75f;
        public static final float DEFAULT_MUSIC_VOLUME = 0.75f;
        public static final float DEFAULT_WORD_VOLUME = 1.0f;
        public static final String NOT_PURCHASED = "false";
        public static final String PURCHASED = "34289%^&fdp342q489p7ererw89p(#*!)&HKJSFD(#$%(&@%#$7hb89p7b34289&@#$*p7hb3werq;un";
        public static final String AD_FREE_PREF = "AD_FREE";

        public static final String CAPITALISATION = "CAPITALISATION";
	    public static final String DEFAULT_CAPITALISATION = "Lower";
        public static final int DEFAULT_DIFFICULTY = 30;
        public static final int DEFAULT_WORD_REPEAT_RATE = 5;

        /**
         * These are preference key names, kept apart from the default values declared above.
         */
        public static final String SFX_VOLUME = "SFX_VOLUME";
        public static final String MUSIC_VOLUME = "MUSIC_VOLUME";
        public static final String WORD_VOLUME = "WORD_VOLUME";
        public static final String PROFILE_LIST = "ProfileList";
        public static final String LAST_AD_TIME = "LAST_AD_TIME";
    }

    public class SoundEffects{

	    public static final String MENU_MUSIC = "audio/menu_music.mp3";

        public static final String STOMP_1 = "audio/stomp_1.wav";
        public static final String STOMP_2 = "audio/stomp_2.wav";

        /**
         * Firework sound paths contain spaces, so they must match the asset file names exactly.
         */
        public static final String FIREWORK_1 = "audio/fireworks/Firework Explode 1.mp3";
        public static final String FIREWORK_2 = "audio/fireworks/Firework Explode 2.mp3";
        public static final String FIREWORK_3 = "audio/fireworks/Firework Explode 3.mp3";
        public static final String FIREWORK_4 = "audio/fireworks/Firework Explode 4.mp3";
        public static final String FIREWORK_5 = "audio/fireworks/Firework Explode 5.mp3";

        public static final String COUNTDOWN_1 = "audio/countdown_1.wav";
        public static final String COUNTDOWN_2 = "audio/countdown_2.wav";

        public static final String ANSWER_CORRECT = "audio/answer_correct.wav";
        public static final String ANSWER_INCORRECT = "audio/answer_incorrect.mp3";
        public static final String LEVEL_COMPLETE = "audio/level_finished.mp3";

    }

    public class Analytics{

        public static final String IAP_CATEGORY = "IAP";
    }

    public class Assets{
        /**
         * These image names have no folder prefix, unlike the audio paths.
         */
        public static final String SPLASH_SCREEN_BACKGROUND = "splash_screen_background.png";
        public static final String MAIN_MENU_BACKGROUND = "background.png";
        public static final String GARAGE_BACKGROUND = "garage_background.png";
        public static final String LOADING_BAR_BG = "loading_bar_bg.png";
        public static final String LOADING_BAR = "loading_bar.png";
        public static final String LOADING_TEXT = "loading_text.png";
    }

    public class IAP{

        public static final String ANDROID_AD_FREE_ID = "ad_free";
    }

    public class Subjects{

        public static final String ADDITION = "Addition";
        public static final String SUBTRACTION = "Subtraction";
    }

    public class Grades{

        /**
         * These are grade labels, and NUM_GRADES matches the six names declared here.
         */
        public static final String PRE_PRIMER = "Pre-Primer";
        public static final String PRIMER = "Primer";
        public static final String FIRST = "First";
        public static final String SECOND = "Second";
        public static final String THIRD = "Third";
        public static final String NOUNS = "Nouns";

        public static final int NUM_GRADES = 6;
    }
}
