/*
 * Starts the libGDX game: create(), once the framework calls it, sets a MainScreen built with the
 * platform-specific interface passed at construction as the first screen.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.Game;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.sightwords.screens.MainScreen;

public class SightWordsGame extends Game{

	private final PlatformSpecificInterface platformSpecificInterface;
	
	public SightWordsGame(PlatformSpecificInterface platformSpecificInterface){
		this.platformSpecificInterface = platformSpecificInterface;
	}

	@Override
	public void create(){

		setScreen(new MainScreen(platformSpecificInterface));
	}
}
