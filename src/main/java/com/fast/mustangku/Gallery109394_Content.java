/*
 * Sets up the photo-details screen for Gallery109394: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109394.
 */
public class Gallery109394_Content extends PhotoContentActivity {
	public Gallery109394_Content() {
		super(Gallery109394.class, R.string.Gallery109394_activity_title, R.array.Gallery109394_photo_files,
				"Gallery109394/gallery_681977_675698_109394/");
	}
}
