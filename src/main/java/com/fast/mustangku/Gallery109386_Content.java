/*
 * Sets up the photo-details screen for Gallery109386: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109386.
 */
public class Gallery109386_Content extends PhotoContentActivity {
	public Gallery109386_Content() {
		super(Gallery109386.class, R.string.Gallery109386_activity_title, R.array.Gallery109386_photo_files,
				"Gallery109386/gallery_681977_675698_109386/");
	}
}
