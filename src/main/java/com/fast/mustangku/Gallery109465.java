/*
 * Shows a scrollable index of bundled photo thumbnails and lets the user open one, share it, or
 * set it as wallpaper. onCreate sizes square thumbnails from the display, picks a grid or list
 * layout and attaches PhotoAdapter, whose view holders open the detail screen on tap and build a
 * context menu in which the group id picks the action and the item id carries the position.
 * onContextItemSelected sends wallpaper requests through a storage-permission check and keeps the
 * position in pendingItemPosition so onRequestPermissionsResult can resume it. setAsWallpaper
 * copies the asset into public Pictures storage with exportPhotoToGallery, then hands it to a
 * chooser or writes it directly with WallpaperManager. WallpaperSetReceiver confirms a direct
 * write once the system broadcasts the change.
 */
package com.fast.mustangku;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery109465 extends AndromoActivity {

	/**
	 * Static, so one helper is shared by every instance of this activity; isParentReachable is its
	 * only user here.
	 */
	static private AndromoActivity.ParentNavigationHelper parentChecker = new AndromoActivity.ParentNavigationHelper();

	/**
	 * Theme resource id, resolved on creation.
	 */
	int themeId = -1;

	protected RecyclerView recyclerView;
	Gallery109465.PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	private int savedIndex = -1;

	/**
	 * Whether setting a photo as wallpaper is offered.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();

	/**
	 * Whether sharing a photo is offered.
	 */
	private boolean canShare = true;

	/**
	 * Whether we're expecting a wallpaper update in progress.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Receiver for wallpaper-changed broadcast messages. We expect such
	 * broadcasts when there have been calls to {@link #setAsWallpaper(int)}.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

	/**
	 * Request code to tag permissions requests targeted to this activity
	 */
	int permissionRequestCode;

	/**
	 * Deferred context-menu selection, used for asynchronous permission request
	 * grants
	 */
	private int pendingItemPosition;

	/**
	 * Thumbnail edge length in pixels and number of grid columns.
	 */
	private int thumbnailSize = 0;
	/**
	 * Both stay 0 until onCreate finds the recycler view and derives them from the display; each
	 * PhotoViewHolder reads thumbnailSize when it is built, so the holders must be created after
	 * onCreate has run.
	 */
	private int columnCount = 0;

	/**
	 * Layout type: 1 for grid, anything else for list
	 */
	private int layoutType = 1;

	/*
	 * Routine to export a photo onto the gallery; if the photo is meant for
	 * wallpaper setting, we give it a name that emphasizes that.
	 */
	private Uri exportPhotoToGallery(int position, boolean wallpaperFlag) {
		// Stays null on every failure path: an empty asset path, no unique name, or an IOException
		// during the copy. Callers treat null as "export failed".
		Uri target = null;

		String path = getAssetPath(position);
		if (path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. "car.png" gives ".png", so it can be
				// appended directly to a new base name.
				String fileExt = filename.substring(filename.lastIndexOf("."));

				// A wallpaper export drops the asset's own name but keeps its extension, so
				// "car.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is
				// taken.
				if (wallpaperFlag) {
					if (null == filename || "".equals(filename)) {
						filename = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (null == filename || "".equals(filename)) {
						filename = "image";
						fileExt = ".jpg";
					}
				}

				File baseDirectory = null;
				// From FROYO onward the platform reports the public Pictures directory itself;
				// older releases build the same location by hand under external storage root.
				// Either way the photos go into an app-named subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					baseDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
							+ "Car Wallpaper Fast Engines");
				else
					baseDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
							+ "Car Wallpaper Fast Engines");

				// mkdirs result is not checked; if creation fails, the later FileOutputStream
				// throws and the IOException handler returns null.
				if (!baseDirectory.exists())
					baseDirectory.mkdirs();

				String uniquePath = baseDirectory.getAbsolutePath();
				if (uniquePath != null) {
					uniquePath = uniqueFileUri(uniquePath, filename, fileExt);
				}
				if (uniquePath != null) {
					target = Uri.parse(uniquePath);
				}

				File output = null;
				if (target != null)
					output = new File(target.getPath());

				if (output != null) {
					try {
						// The asset is opened through an AssetFileDescriptor, and copyStream
						// closes the streams it creates from it.
						copyStream(getResources().getAssets().openFd(path), output);
						// Asks the media scanner to index the new file so it appears in the device
						// gallery and can later be found through MediaStore by its path.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
					} catch (IOException ioe) {
						ioe.printStackTrace();
						target = null;
					}
				}
			}
		}
		return target;
	}

	/*
	 * Get the asset relative filename given the gallery's index
	 */
	private String getAssetPath(int position) {
		String result = "";
		// Positions index this full-size file array, not the adapter's thumbnail array, so both
		// arrays must list photos in the same order. An empty entry yields "" and callers then
		// skip the action.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery109465_photo_files);
		if (!"".equals(photoFiles[position]))
			result = "Gallery109465/gallery_681977_675698_109465/" + photoFiles[position];
		return result;
	}

	private static String uniqueFileUri(String base, String prefix, String extension) {
		String filename = prefix + extension;
		File file = new File(base, filename);
		int count = 0;
		while (file.exists()) {
			++count;
			filename = prefix + count + extension;
			file = new File(base, filename);
		}
		return "file://" + base + File.separator + filename;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1; an IOException is printed and rethrown so
	 * exportPhotoToGallery can report failure.
	 */
	private static void copyStream(AssetFileDescriptor source, File target) throws IOException {
		InputStream iStream = null;
		OutputStream oStream = null;
		try {
			byte[] buffer = new byte[8192];
			iStream = new BufferedInputStream(source.createInputStream());
			oStream = new BufferedOutputStream(new FileOutputStream(target));

			int count;
			while ((count = iStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, count);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			// The input stream is closed before the output stream; closing the buffered output
			// flushes its last partial chunk to the file.
			try {
				if (iStream != null)
					iStream.close();
				if (oStream != null)
					oStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/*
	 * Set the wallpaper based on the given gallery's index
	 */
	private void setAsWallpaper(int position) {
		if (canSetWallpaper) {
			// On GINGERBREAD and later, or when the helper forces it, the photo is exported and
			// offered to other apps through a chooser; otherwise the else branch writes the asset
			// straight to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
				if (canSetWallpaper) {
					String path = getAssetPath(position);
					if (path != "") {
						// canSetWallpaper is already true here, so the export always uses the
						// wallpaper naming.
						Uri exportedUri = exportPhotoToGallery(position, canSetWallpaper);
						if (exportedUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}

						File file = new File(exportedUri.getPath());
						String filePath = file.getAbsolutePath();

						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
								MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);

						Uri uri = null;
						// If the scanner has not indexed the file yet, a row is inserted with just
						// its path, so a content URI exists even before the asynchronous scan
						// completes.
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, filePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null)
							cursor.close();
						if (uri != null) {
							// ACTION_ATTACH_DATA with an image type lists apps that can use the
							// picture, such as wallpaper pickers; NEW_TASK starts the chooser in a
							// new task.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (android.content.ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (path != "") {
											// Set before setStream so the wallpaper-changed
											// broadcast that follows is recognised as ours and
											// answered with a success toast; reset on failure so a
											// later unrelated change shows nothing.
											wallpaperPending = true;
											try {
												InputStream in = getResources().getAssets().open(path);
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												try {
													wpm.setStream(in);
												} finally {
													in.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ioe) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			} else {
				String path = getAssetPath(position);
				if (path != "") {
					// Same direct path as the chooser fallback: the flag is raised first, then the
					// asset stream goes to WallpaperManager and is always closed.
					wallpaperPending = true;
					try {
						InputStream in = getResources().getAssets().open(path);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109465_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Returns true if the parent activity is determined to be reachable.
	 */
	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper, passing "material" as its second argument.
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group 1 is the wallpaper action and group 3 is share, as added in onCreateContextMenu;
		// the item id is the adapter position, so an id of -1 goes to the superclass.
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					permissionRequestCode = 2;
					// The position is kept in a field because the permission grant arrives later
					// in onRequestPermissionsResult, which reads it back.
					pendingItemPosition = itemId;
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(pendingItemPosition);
					} else {
						// When the system says a rationale is due, a dialog explains the need
						// first and the OK button then makes the request with the same code 2.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery109465.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
									case DialogInterface.BUTTON_NEGATIVE:
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// Code 2 must match the case in onRequestPermissionsResult, or the
							// pending wallpaper action is never resumed.
							ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// Sharing passes the asset path through the app's own content provider
						// URI, so no copy to external storage and no storage permission is needed.
						String path = getAssetPath(itemId);
						if (path != "") {
							intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + path));
							shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
						}
					}
					if (shareIntent != null) {
						this.startActivity(shareIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity instance.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

		if (themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}

		this.setToolbarTitle(R.string.Gallery109465_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter display edge, then fits whole columns across the
			// width. Example: 1080x1920 gives 360, 3 columns, and stays 360 per thumbnail;
			// 1920x1080 gives 360, 5.33 columns rounded up to 6, and 1920/6 = 320 per thumbnail.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			// Recomputed so the columns fill the width exactly; rounding the count up makes
			// thumbnails slightly smaller rather than leaving a gap.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is fixed at 1, so the grid branch is the one taken; spacing decoration is
			// added only in that case.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving it registered would leak the receiver
		// after the activity is destroyed.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// An empty result array means the request was interrupted; the wallpaper action runs
			// only on an explicit grant and uses the position stored before the request.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		private ImageCache thumbnailCache = null;
		/**
		 * These thumbnail file names share their folder with the full-size paths in getAssetPath,
		 * and their count sets the number of items.
		 */
		int fileArrayId = R.array.Gallery109465_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(fileArrayId);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.thumbnailCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null) {
				if (photoViewHolder.thumbnail != null) {
					String path = "Gallery109465/gallery_681977_675698_109465/" + fileNames[position];
					ImageLoadTask thumbTask = new ImageLoadTask(photoViewHolder.thumbnail, path);
					// The view is tagged with its path before the cache lookup and untagged on a
					// cache hit, so a tag remains only while the thumbnail is still to be filled
					// by the task handed to the cache.
					photoViewHolder.thumbnail.setTag(path);
					BitmapDrawable cachedImage = thumbnailCache.getDrawable(path, thumbTask);
					if (cachedImage != null) {
						photoViewHolder.thumbnail.setImageDrawable(cachedImage);
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);

				// The long-press menu is attached only when it would have at least one entry.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Every thumbnail is a square of the width-derived size computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				int position = getAdapterPosition();
				try {
					// The detail activity is looked up by name; if that class cannot be found, the
					// tap does nothing. The extra tells it which photo index to show.
					Class<?> contentActivity = Class.forName("com.fast.mustangku.Gallery109465_Content");
					Intent intent = new Intent(Gallery109465.this, contentActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery109465.this, intent);
				} catch (java.lang.ClassNotFoundException ex) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// Menu group ids select the action in onContextItemSelected and the item id
					// carries the adapter position, so the menu itself holds the selection.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// A toast appears only after a direct WallpaperManager write raised the flag; changes
			// made through the chooser or by other apps leave it false and pass silently.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
