/*
 * Sets up the photo-details screen for Gallery109753: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109753.
 */
public class Gallery109753_Content extends PhotoContentActivity {
	public Gallery109753_Content() {
		super(Gallery109753.class, R.string.Gallery109753_activity_title, R.array.Gallery109753_photo_files,
				"Gallery109753/gallery_681977_675698_109753/");
	}
}
