/*
 * Sets up the photo-details screen for Gallery107255: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery107255.
 */
public class Gallery107255_Content extends PhotoContentActivity {
	public Gallery107255_Content() {
		super(Gallery107255.class, R.string.Gallery107255_activity_title, R.array.Gallery107255_photo_files,
				"Gallery107255/gallery_681977_675698_107255/");
	}
}
