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
import android.provider.MediaStore.Images;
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

/**
 * <p>
 * Photo Index Activity for gallery_681977_675698_107255
 * <p>
 * Activity Description: photo index Activity
 *
 */
public class Gallery107255 extends AndromoActivity {

	//----- Static Fields -----------------------------------------------------------------------

	// Resolver
	private static AndromoActivity.ParentNavigationHelper resolver = new AndromoActivity.ParentNavigationHelper();
	// Theme resource id:
	int themeId = -1;

	//----- Member Fields ---------------------------------------------------------------------------

	// Recyler view data adapter
	PhotoAdapter adapter;
	// Recycler view layout manager:
	protected RecyclerView.LayoutManager layoutManager;
	// Recycler view:
	protected RecyclerView recyclerView;
	private int lastIndex = -1;

	// Flag for whether setting wallpaper is enabled:
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();

	// Flag for whether sharing photos is enabled:
	private boolean canShare = true;
	// Wallpaper pending flag:
	private boolean wallpaperPending = false;
	// Wallpaper change receiver:
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	// Thumbnail size:
	private int thumbnailSize = 0;
	// Number of columns in image grid:
	private int columnCount = 0;

	// Type of layout to use:
	//   0 = Linear Layout Manager
	//   1 = Grid Layout Manager
	private int layoutType = 1;

	/**
	 * Adapter for photo list
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		int arrayId = R.array.Gallery107255_photo_index_files;
		Resources res = getResources();
		String[] photos = res.getStringArray(arrayId);
		private final LayoutInflater inflater;
		private Context context;

		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		/**
		 * Custom view holder retrieved from layout
		 * is assigned to respective photo in photos[]
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its actions is
				// enabled, so an empty menu never opens.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// The thumbnail is square, using the cell size computed in onCreate. onCreate
					// must therefore set thumbnailSize before any holder is created.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v) {
				// Activity launch intents:	
				Class targetActivity;
				Intent targetActivityIntent;
				// Launched activity target: Current target: Activity: Photo Details
				int intentLaunchPosition = getAdapterPosition();
				// Test class exists:
				try {
					// The details activity is looked up by name. If it is absent, the click does
					// nothing.
					targetActivity = Class.forName("com.fast.mustangku.Gallery107255_Content");				
					// Launch target:
					targetActivityIntent = new Intent( Gallery107255.this, targetActivity);
					// Intent flags:
					targetActivityIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					// Attach photo index position values to intent launching Photo Details Activity
					targetActivityIntent.putExtra("index_position", intentLaunchPosition);
					// Start details activities:
					ActivityLauncher.launch( Gallery107255.this, targetActivityIntent );
				} catch (ClassNotFoundException e) {
					// Class does not exist
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}				
			}

		}

		@Override
		public int getItemCount() {
			return photos.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					String imagePath = "Gallery107255/gallery_681977_675698_107255/" + photos[position];
					ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
					// The path is set as the tag before the cache lookup and cleared when a cached
					// drawable is shown at once. A non-null tag therefore marks a view still
					// waiting for that path.
					thumbnailHolder.thumbnail.setTag(imagePath);
					BitmapDrawable bitmap = imageCache.getDrawable(imagePath, imageLoadTask);
					if (bitmap != null) {
						thumbnailHolder.thumbnail.setImageDrawable(bitmap);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}
	}

	private Uri copyToPictures(int indexId, boolean setWallpaper) {
		Uri destinationFileUri = null;
		File destinationFile = null;
		String assetPath = getAssetPath( indexId );
		if (assetPath != "") {
			Uri sourceFileUri = Uri.parse(assetPath);
			if (sourceFileUri != null) {
				String fileName = sourceFileUri.getLastPathSegment();
				// Asset file names must contain a dot; the extension keeps the dot, so "car01.jpg"
				// gives ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				// A wallpaper copy is always named "wallpaper" plus the original extension, so
				// repeated uses give wallpaper.jpg, wallpaper1.jpg and so on rather than
				// overwriting.
				if (setWallpaper == true) {
					if (fileName != null && ! "".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
				File destinationDir = null;
				// Set Images category
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper Fast Engines");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() 
							+ File.separator + Environment.DIRECTORY_PICTURES
							+ File.separator + "Car Wallpaper Fast Engines");
				}
				// mkdirs creates the app's folder under Pictures on first use, including parent
				// folders.
				if (! destinationDir.exists()) destinationDir.mkdirs();
				String destinationFileName = null;
				String destinationDirPath = destinationDir.getAbsolutePath();
				if (destinationDirPath != null) {
					destinationFileName = uniqueFileUri(destinationDirPath, fileName, extension);
				}
				if (destinationFileName != null) {
					destinationFileUri = Uri.parse(destinationFileName);
					if (destinationFileUri != null) {
						destinationFile = new File(destinationFileUri.getPath());
					}
				}
				if (destinationFile != null) {
					try {
						AssetFileDescriptor sourceFileAssetLoader = getResources().getAssets().openFd( assetPath );
						copyAsset(sourceFileAssetLoader,destinationFile);
						// Asks the media scanner to index the new file so it shows up in gallery
						// apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						destinationFileUri = null;
					}
				}
				return destinationFileUri;
			}
		}
		return null;
	}

	/**
	 * Indexes the full-size list, photo_files, with a position taken from the thumbnail list,
	 * photo_index_files. Both arrays must list the same photos in the same order, or the wrong
	 * file is used or the index runs past the end. Returns "" when the entry is empty, and callers
	 * treat "" as no asset.
	 */
	private String getAssetPath(int indexId) {
		int arrayId = R.array.Gallery107255_photo_files;
		Resources res = getResources();
		String[] photos = res.getStringArray(arrayId);
		String filePath = "";
		if (!"".equals(photos[indexId])) {
			filePath = "Gallery107255/gallery_681977_675698_107255/" + photos[indexId];
		}		
		return filePath;
	}
	
	private static String uniqueFileUri(String directory, String baseName, String fileExtension) {
		String name = baseName + fileExtension;
		File file = new File(directory, name);
		int count = 0;
		while (file.exists())
		{
			count++;
			name = baseName + count + fileExtension;
			file = new File(directory, name);
		}
		return "file://" + directory + File.separator + name;
	}

	/**
	 * Copies in 8 KB chunks. Both streams are closed whether or not the copy fails, and
	 * IOExceptions are logged and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor fd, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void setAsWallpaper(int indexId) {
		if (canSetWallpaper) {
			Uri wallpaperUri = null;
			// Old devices without ATTACH_DATA support get the asset stream written straight to
			// WallpaperManager, with no copy to Pictures.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.forceChooser()) {
				// Set the wallpaper stream directly on older devices
				String filePath = getAssetPath( indexId );
				if (filePath != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open( filePath );
						try {
							WallpaperManager.getInstance( this ).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						// Show a saved photo generic error message:
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (canSetWallpaper) {
					String filePath = getAssetPath( indexId );
					if (filePath != "") {
						// Writes a copy into Pictures, which is why WRITE_EXTERNAL_STORAGE is
						// requested before this path runs.
						wallpaperUri = copyToPictures(indexId, canSetWallpaper);
						if (wallpaperUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File wallpaperFile = new File(wallpaperUri.getPath());
						String imgPath = wallpaperFile.getAbsolutePath();
						// ACTION_ATTACH_DATA needs a MediaStore content URI, not a file path. An
						// existing row for the copied file is reused; if there is none but the
						// file exists, a row is inserted with its path. If neither applies, the
						// URI is cleared and nothing is launched.
						Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.ImageColumns._ID }, Images.Media.DATA + "=? ", new String[] {imgPath}, null);
						int imgId = 0;
						if (cursor != null && cursor.moveToFirst()) {
							imgId = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns._ID));
							wallpaperUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imgId)); 
						} else if (wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, imgPath);
							wallpaperUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							wallpaperUri = null; 
						}
						if (cursor != null) {
							cursor.close();
						}
						if (wallpaperUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// No app accepts ATTACH_DATA. Either the helper's fallback runs or
								// the asset stream is set as wallpaper directly.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (filePath != "") {
											try {
												// Set before setStream so WallpaperChangeReceiver
												// shows the success toast when the change broadcast
												// arrives. It is reset on failure so no toast
												// follows an error.
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open( filePath );
												try {
													WallpaperManager.getInstance( this ).setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												// Show a saved photo generic error message:
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
										// failed...
									}
								}
							}
						}
					}
				}
			}	
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only wallpaper changes started from this screen produce a toast; other changes are
			// ignored because the flag is false.
			if (wallpaperPending) {
				Toast.makeText(context, com.fast.mustangku.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;				
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// Return the activity title to be sent with Analytics hits for the current Activity:
		return getString(R.string.Gallery107255_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Return the activity type to be sent with Analytics hits for the current Activity:
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Return an array string parent class names that
	 * connect to this activity in the hierarchy list,
	 * beginning with the topmost parent first and
	 * ending in the immediate parent class
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// Return the string array of parent class hierarchy names
		return getResources().getStringArray(com.fast.mustangku.R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		// Activity Type: Content Photo Index
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Activity Type: Index Gallery
		return resolver.isParentReachable(this,"material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The photo index is held here because the permission answer arrives later in
	 * onRequestPermissionsResult, which reads it back. The request code 2 set below must match
	 * case 2 there.
	 */
	private int pendingItemId;
	int permissionRequestCode;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			switch (item.getGroupId()) {
			case Menu.FIRST:
				// Set as wallpaper
				if (canSetWallpaper) {
					// Request code for the WRITE_EXTERNAL_STORAGE permission
					permissionRequestCode = 2;
					// Set the current item as the pending item id:
					pendingItemId = itemId;
					// Android 6.0 Runtime Permission WRITE_EXTERNAL_STORAGE permission
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Permission has not been granted yet. Attempt to request it from the user.

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously*. After the user
							// sees the explanation, try again to request the permission.
							String alerttext = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Yes button clicked
										ActivityCompat.requestPermissions(Gallery107255.this,
												new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
										break;

									default:
										// Do nothing. User has declined the permission request.
										break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(alerttext)
							.setPositiveButton(android.R.string.ok, dialogClickListener)
							.setNegativeButton(android.R.string.cancel, dialogClickListener)
							.create()
							.show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							// The callback method gets the result of the request.
						}
					} else {
						// WRITE_EXTERNAL_STORAGE permission has been granted...					
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			case Menu.FIRST + 1:
				// Save to device
				break;
			case 3:
				// Share with Others
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String filePath = getAssetPath( itemId );
						if (filePath != "") {
							// The photo is shared from assets through the app's provider URI, so
							// no copy is written to storage for sharing.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + filePath));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));				
						} else shareIntent = null;
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Register as receiver for wallpaper changes:
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy. Registering anywhere else would leave the
		// pair unbalanced.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
		// -1 means no theme has been resolved yet, so it is resolved only once.
		if (themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery107255_activity_title);
		recyclerView = findViewById(R.id.recycler);
		// Set up recycler view image grid:
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// A cell starts at a third of the shorter side, then the column count is rounded up
			// and cells are stretched to fill the width. For 1080x1920: min(360, 640) = 360,
			// 1080/360 = 3 columns exactly, and cells stay 360. For 1280x720: min(426, 240) = 240,
			// 1280/240 = 5 but 5.33 > 5 so 6 columns, and cells are 1280/6 = 213.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// round the number of columns up
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				++columnCount;
			}
			//stretch cell size evenly on all screens
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// Set recycler view layout manager
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			// Only add the spacing decoration for the Grid Layout's
			// items, otherwise spacing will show on the Linear Layout:
			if (layoutType == 1) {
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this);
				recyclerView.addItemDecoration(itemDecoration);
			}
			recyclerView.setAdapter(adapter);
		}
		// Load ad:
		LinearLayout adView = this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adView);			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
		case 2: {
			// If request is cancelled, the result arrays are empty:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// WRITE_EXTERNAL_STORAGE permission was granted.
				// Set photo as wallpaper:		
				setAsWallpaper(pendingItemId);
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;			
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
		// Set the content view layout resource for current Activity:
		setContentView(com.fast.mustangku.R.layout.photo_index_main);
	}
}
