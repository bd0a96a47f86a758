package com.dortevik.zentimerlite2;

/**
 * Implemented by whoever opens the bell gallery, to receive the chosen bell.
 */
public interface BellGalleryDelegate
{
	/**
	 * Called when the user has selected a bell.
	 * @param soundResourceId The chosen bell.
	 */
	void onBellSelected(int soundResourceId);
}
