/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share it
 * from a long-press menu. onCreate sizes square thumbnails from the display and attaches
 * PhotoGridAdapter, whose view holders start the detail screen on tap and build the context menu;
 * onContextItemSelected then routes the chosen entry by its group id. Setting a wallpaper first
 * asks for external-storage write permission, keeping the chosen position in selectedPosition
 * across the request, then copies the asset to the public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser, falling back to WallpaperManager.
 * wallpaperSetPending links a direct wallpaper write to the receiver that shows the success toast.
 */
package com.fast.mustangku;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.BaseColumns;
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

public class Gallery109386 extends AndromoActivity {
	/**
	 * Static, so one helper is shared by every instance; isParentReachable delegates to it.
	 */
	private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery109386.PhotoGridAdapter photoAdapter;
	/**
	 * -1 means not resolved yet; onCreate fills it once.
	 */
	int themeId = -1;
	private int lastIndex = -1;
	/**
	 * Read when the activity is constructed; when false the wallpaper menu entry is never added
	 * and setAsWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager write, cleared on IOException or by
	 * WallpaperChangeReceiver after it shows its toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position kept across the asynchronous permission request so the result callback
	 * knows which photo to use.
	 */
	private int selectedPosition;
	/**
	 * layoutStyle 1 gives a grid with spacing decoration, 0 a list; the two sizes are computed in
	 * onCreate.
	 */
	private int thumbnailSize = 0, columnCount = 0, layoutStyle = 1;

	private Uri prepareImageUri(int position, boolean forWallpaper) {
		Uri imageUri = null;
		File imageFile = null;
		String imagePath = getImagePath(position);
		if (imagePath != "") {
			imageUri = Uri.parse(imagePath);
			if (imageUri != null) {
				String fileName = imageUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "car.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						extension = ".jpg";
						fileName = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					extension = ".jpg";
					fileName = "image";
				}

				File directory;
				// API 8 and later use the public Pictures directory; older builds the same path by
				// hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper Fast Engines");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Car Wallpaper Fast Engines");
				}
				// If the folder cannot be made, opening the output file throws IOException and the
				// method returns null.
				if (!directory.exists()) {
					directory.mkdirs();
				}

				String uniqueFilePath = directory.getAbsolutePath();
				if (uniqueFilePath != null) {
					uniqueFilePath = uniqueFilePath(uniqueFilePath, fileName, extension);
				}
				if (uniqueFilePath != null) {
					imageUri = Uri.parse(uniqueFilePath);
					if (imageUri != null) {
						imageFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}
				if (imageFile != null) {
					try {
						// openFd throws for assets stored compressed in the package, which lands
						// in the catch and returns null.
						copyAssetToFile(getResources().getAssets().openFd(imagePath), imageFile);
						// The scan lets gallery apps, and the MediaStore lookup in setAsWallpaper,
						// see the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						imageUri = null;
					}
				}
			}
		}
		return imageUri;
	}

	/**
	 * Maps a position to its asset path via the photo_files array; an empty entry gives "", and a
	 * position past the array end throws ArrayIndexOutOfBoundsException.
	 */
	private String getImagePath(int position) {
		String imagePath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery109386_photo_files);
		// Example: entry "a.jpg" gives "Gallery109386/gallery_681977_675698_109386/a.jpg".
		imagePath = !"".equals(photoFiles[position]) ? "Gallery109386" + File.separator + "gallery_681977_675698_109386" + File.separator + photoFiles[position] : "";
		return imagePath;
	}

	// Returns a file:// URI in dirPath whose file name is not taken yet, numbering the base name if needed.
	private static String uniqueFilePath(String dirPath, String baseName, String extension) {
		String prefix = baseName;
		String suffix = extension;
		String filename = prefix + suffix;
		File file = new File(dirPath, filename);
		// Example: if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
		int index = 0;
		while (file.exists()) {
			index++;
			filename = prefix + index + suffix;
			file = new File(dirPath, filename);
		}
		return "file://" + dirPath + File.separator + filename;
	}

	// Copies the asset's contents into outFile.
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		// Copies in 8 KB chunks.
		byte[] buf = new byte[8192];
		try {
			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(outFile));
			int c = -1;
			while ((c = bis.read(buf)) != -1) {
				// Only c bytes are written because the last read may fill just part of the buffer.
				bos.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					// Closing the buffered output flushes its tail; without it the last bytes
					// would be lost.
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * On API 9 and later, or when WallpaperHelper forces the chooser, the photo is copied out,
	 * given a MediaStore content URI and handed to an app the user picks via ACTION_ATTACH_DATA.
	 * On older devices the asset stream goes straight to WallpaperManager. Failures show a toast.
	 */
	private void setAsWallpaper(int position) {
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
			if (wallpaperEnabled) {
				String imagePath = getImagePath(position);
				if (imagePath != "") {
					// wallpaperEnabled is true inside this branch, so the copy is named
					// "wallpaper".
					Uri fileUri = prepareImageUri(position, wallpaperEnabled);
					if (fileUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File fileImage = new File(fileUri.getPath());
					String absolutePath = fileImage.getAbsolutePath();
					// Looks for an existing MediaStore row with this file path; the scan broadcast
					// may not have finished yet, so inserting a row is the fallback.
					Cursor cursor = this.getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
						// Example: id 42 gives the images URI with "/42" appended.
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (fileImage.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// Reached when no app can handle the chooser intent.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									if (imagePath != "") {
										try {
											// Set before the write so the WALLPAPER_CHANGED
											// broadcast that setStream causes shows the success
											// toast.
											wallpaperSetPending = true;
											InputStream inputStream = getResources().getAssets().open(imagePath);
											try {
												// setStream reads the asset directly, so this path
												// needs no copy on external storage.
												WallpaperManager.getInstance(this).setStream(inputStream);
											} finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e2) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2) {
								}
							}
						}
					}
				}
			}
		} else {
			if (wallpaperEnabled) {
				String imagePath = getImagePath(position);
				if (imagePath != "") {
					try {
						wallpaperSetPending = true;
						InputStream inputStream = getResources().getAssets().open(imagePath);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109386_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Class names of parent screens, read from a resource array for up navigation.
	 */
	public String[] getParentClassNamesArray() {
		Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu item id carries the adapter position and the group id selects the action: 1
	 * wallpaper, 2 nothing, 3 share; anything else, or an id of -1, goes to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			switch (item.getGroupId()) {
			case 1:
				Intent intent;
				if (wallpaperEnabled) {
					// This value and the literal 2 in the request below must both match case 2 in
					// onRequestPermissionsResult.
					permissionRequestCode = 2;
					selectedPosition = itemId;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Both dialog buttons share one listener, and only the positive one
						// requests the permission; cancel does nothing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialogInterface, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery109386.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
							builder.create().show();
						} else {
							ActivityCompat.requestPermissions(this, 
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					} else {
						// Permission already granted, so the wallpaper is set at once.
						setAsWallpaper(selectedPosition);
					}
				}
				break;
			case 2:
				break;
			case 3:
				intent = shareEnabled ? shareImageSync(itemId) : null;
				if (intent != null) {
					startActivity(intent);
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

	/**
	 * Builds a chooser intent to share the image at the given position.
	 * @param arrayPos - Position of resource to share.
	 * @return - Share intent or {@code null}
	 */
	private Intent shareImageSync(int arrayPos) {
		// The stream URI points at the app's FileAssetProvider by asset path, and the type is
		// always image/jpeg whatever the file's extension.
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String imagePath = getImagePath(arrayPos);
			if (imagePath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + imagePath));
				shareIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy, so it covers the whole life
	 * of the activity.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);
		if (themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery109386_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Example 1080×1920: min(360, 640)=360, 1080/360=3 columns, exact so no increment,
			// thumbnails 360. Example 1920×1080: min(640, 360)=360, 1920/360=5 but 5 < 5.33 so 6
			// columns, thumbnails 1920/6=320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			// Recomputed so the columns fill the width, leaving at most columnCount-1 pixels over.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutStyle) {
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
			// The view holders read thumbnailSize when they are built, so it must be computed
			// before the adapter is used.
			photoAdapter = new Gallery109386.PhotoGridAdapter(this);

			if (layoutStyle == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(photoAdapter);
		}
		
		// The ad loads whether or not the recycler view was found.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * grantResults is empty when the request is interrupted, so the length check stops the
	 * wallpaper from being set without a grant.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * This layout must hold the recycler and contentAdLayout views that onCreate looks up.
	 */
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Toasts only when this activity started the change; wallpaper changes made elsewhere are
	 * ignored.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Item count and thumbnails come from the photo_index_files array, while wallpaper and share
	 * use photo_files with the same position.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		int arrayResId = R.array.Gallery109386_photo_index_files;
		/**
		 * These field initializers run inside the activity, so getResources is the activity's own.
		 */
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(arrayResId);
		private Context context;
		private final LayoutInflater inflater;

		public PhotoGridAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		public final int getItemCount() {
			return photoNames.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
			if (thumbnailViewHolder != null) {
				if (thumbnailViewHolder.thumbnail != null) {
					// When the cache already holds the drawable it is shown at once and the tag
					// cleared; otherwise the view keeps its path tag and loading is left to
					// imageTask, which is passed to the cache.
					String imagePath = "Gallery109386" + File.separator + "gallery_681977_675698_109386" + File.separator + photoNames[position];
					ImageLoadTask imageTask = new ImageLoadTask(thumbnailViewHolder.thumbnail, imagePath);
					thumbnailViewHolder.thumbnail.setTag(imagePath);
					BitmapDrawable drawable = imageCache.getDrawable(imagePath, imageTask);
					if (drawable != null) {
						thumbnailViewHolder.thumbnail.setImageDrawable(drawable);
						thumbnailViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// With both wallpaper and share disabled, long-press opens no menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Thumbnails are square at the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/**
			 * Starts the detail screen, found by class name, with the tapped position in
			 * "index_position"; if the class is missing, the tap does nothing.
			 */
			public final void onClick(View view) {
				int position = getAdapterPosition();
				String detailClass = "";
				try {
					detailClass = "com.fast.mustangku.Gallery109386_Content";
					Class activityClass = Class.forName(detailClass);
					Intent intent = new Intent(Gallery109386.this, activityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery109386.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			/**
			 * Each entry's item id is the adapter position and its group id matches the switch in
			 * onContextItemSelected.
			 */
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
