/*
 * Sets up the photo-details screen for Gallery109395: its parent class, its title, its photo-name
 * array and its asset folder.
 */
package com.fast.mustangku;

/**
 * Photo details of Gallery109395.
 */
public class Gallery109395_Content extends PhotoContentActivity {
	public Gallery109395_Content() {
		super(Gallery109395.class, R.string.Gallery109395_activity_title, R.array.Gallery109395_photo_files,
				"Gallery109395/gallery_681977_675698_109395/");
	}
}
