/*
 * Sets up the photo-details screen for Gallery109465: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109465.
 */
public class Gallery109465_Content extends PhotoContentActivity {
	public Gallery109465_Content() {
		super(Gallery109465.class, R.string.Gallery109465_activity_title, R.array.Gallery109465_photo_files,
				"Gallery109465/gallery_681977_675698_109465/");
	}
}
