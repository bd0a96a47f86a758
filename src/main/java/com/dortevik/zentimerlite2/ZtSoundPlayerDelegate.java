/*
 * Callback that ZtSoundPlayer invokes once the last strike of a sound has finished.
 */
package com.dortevik.zentimerlite2;

public interface ZtSoundPlayerDelegate 
{
	public void soundPlayerFinishedPlaying();
}
