/*
 * Holds one level's state: its name, its tiled map, a width, the completion percentage and the
 * count of correct words.
 */
package com.bramezo.sightwords.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.maps.tiled.TiledMap;

public class Level implements Component {
    public String name;
    public TiledMap level;
    public float width = 0;
    public float percentComplete = 0;
    public int wordsCorrect = 0;
}
