/*
 * Each subclass passes four values into the constructor. onCreate builds an asset path from the
 * folder and the photo name picked by the intent extra. It shows a cached drawable at once, or
 * lets ImageLoadTask fill the view later. The view tag holds the pending path between those two
 * steps. The parent list is the resource list of top-level classes followed by the gallery class,
 * so Up from the base class returns to that gallery.
 */
package com.fast.mustangku;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * Photo details: shows the full photo at the gallery's "index_position", titled like its
 * gallery, with Up back to it. Each GalleryNNN_Content names its gallery's values.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
	/**
	 * Shared by every details screen; it keeps no state, so one instance is enough.
	 */
	private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();
	private final Class<?> gallery;
	private final int titleId;
	private final int photoFilesId;
	private final String folder;

	protected PhotoContentActivity(Class<?> gallery, int titleId, int photoFilesId, String folder) {
		this.gallery = gallery;
		this.titleId = titleId;
		this.photoFilesId = photoFilesId;
		this.folder = folder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		String[] photos = getResources().getStringArray(photoFilesId);
		// A missing "index_position" extra falls back to 0, the first photo. An index outside the
		// array throws. For example, index 1 picks the second name and appends it to the folder,
		// which ends in a slash.
		String path = folder + photos[getIntent().getIntExtra("index_position", 0)];
		ImageView photo = findViewById(R.id.photo);
		// The tag must be set before the lookup: on a cache miss, ImageLoadTask shows the decoded
		// photo only while the tag still equals this path.
		photo.setTag(path);
		BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a cache hit no task runs, so the tag is cleared here, just as the task would
			// clear it.
			photo.setTag(null);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Details";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// For example, if the resource lists one class, the result has two entries and the gallery
		// is at index 1. Up and the reachability check both use that last entry.
		String[] top = getResources().getStringArray(R.array.activity_000_classes);
		String[] parents = Arrays.copyOf(top, top.length + 1);
		parents[top.length] = gallery.getName();
		return parents;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The helper only tries to load the last parent class. The style string does not change
		// its answer.
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_details);
	}
}
