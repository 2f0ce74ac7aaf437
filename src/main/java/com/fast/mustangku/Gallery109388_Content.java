/*
 * Sets up the photo-details screen for Gallery109388: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109388.
 */
public class Gallery109388_Content extends PhotoContentActivity {
	public Gallery109388_Content() {
		super(Gallery109388.class, R.string.Gallery109388_activity_title, R.array.Gallery109388_photo_files,
				"Gallery109388/gallery_681977_675698_109388/");
	}
}
