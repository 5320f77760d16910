/*
 * Keeps one shared menu music track in a static field. musicCheck fetches it from the AssetManager
 * on first use, which needs the file already loaded there. If the track is not playing, it is set
 * to loop at the volume saved in preferences and started. stop also clears the field, so the next
 * musicCheck fetches the track again; pause keeps it.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;

public class MenuMusic {
    static public com.badlogic.gdx.audio.Music music;

    static public void musicCheck(AssetManager assetManager) {
        if (music == null)
            music = assetManager.get("audio/menu_music.mp3",Music.class);

        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);

        // A track that is already playing is left alone, so calling this on every menu screen
        // neither restarts it nor changes its volume.
        if (!music.isPlaying()) {
            music.setLooping(true);
            float volume = prefs.getFloat(SightWordsConstants.Preferences.MUSIC_VOLUME, SightWordsConstants.Preferences.DEFAULT_MUSIC_VOLUME);
            music.setVolume(volume);
            music.play();
        }
    }

    static public void pause() {
        if(music != null)
            music.pause();
    }

    static public void stop() {
        if (music != null) {
            music.stop();
            music = null;
        }
    }

    static public void setVolume(float volume) {
        if (music != null)
            music.setVolume(volume);
    }
}
