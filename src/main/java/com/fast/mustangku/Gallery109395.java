/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes square thumbnails from the screen width, wires
 * PhotoAdapter into the RecyclerView and registers the wallpaper-change receiver, which onDestroy
 * unregisters. A tap opens a detail activity with the adapter position. A long press builds a
 * context menu whose item id is that position. The wallpaper choice first secures write-storage
 * permission, keeping the position in pendingItemId until onRequestPermissionsResult. applyPhoto
 * then copies the asset to the public pictures folder, registers it with the media store and
 * offers a "set as" chooser, or streams the asset straight into WallpaperManager.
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

//main photo browseing activity
public class Gallery109395 extends AndromoActivity {
	
	//utility classes
	
	//shows a confirmation once the wallpaper has been changed
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		/**
		 * Shows the toast only when this activity has set wallpaperSetPending. It clears the flag
		 * so later wallpaper changes made elsewhere show nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (wallpaperSetPending == true) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				
				wallpaperSetPending = false;
			}
		}
		
	}

	/**
	 * Static, so one helper serves every instance of this activity.
	 */
	private static AndromoActivity.ParentNavigationHelper parentChecker = new AndromoActivity.ParentNavigationHelper();
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
	 * onContextItemSelected also copies it into permissionRequestCode for the rationale dialog.
	 */
	private static final int WRITE_PERMISSION = 2;
	
	//main fields
	
	int permissionRequestCode;
	
	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver.
	 */
	int themeId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
	private int savedIndex = -1;
	/**
	 * Adapter position of the photo waiting on the storage permission. It is read back once the
	 * permission result arrives.
	 */
	private int pendingItemId;
	
	/**
	 * Evaluated once per instance when the activity object is built.
	 */
	private boolean wallpaperEnabled = !com.fast.mustangku.DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	
	/**
	 * Set just before WallpaperManager.setStream, and cleared by the receiver or when the stream
	 * fails.
	 */
	private boolean wallpaperSetPending = false;
	
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	
	/**
	 * thumbnailSize and spanCount stay 0 until onCreate computes them from the display. layoutType
	 * 1 selects the grid and 0 a single column.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;
	
	//copies the photo at the given index to the public pictures directory
	private Uri cachePhotoToStorage(int index, boolean forWallpaper) {
		
		//resolve the asset path of the photo
		String url = this.getPhotoPath(index);
		
		// getPhotoPath yields an empty string when the array entry is blank, so nothing is copied.
		if (url == "") {
			//no photo for this position
			return null;
		}
		
		File destination = null;
		Uri destinationURI = null;
		
		Uri uri = Uri.parse(url);
		
		if (uri != null) {
			String lastPathComponent = uri.getLastPathSegment();
			
			String filename = "image";
			String extension = lastPathComponent.substring(lastPathComponent.lastIndexOf("."));
			
			// Wallpaper copies are named "wallpaper" plus the source extension; for example,
			// red.png becomes wallpaper.png, and later copies become wallpaper1.png and so on.
			if (forWallpaper == true) {
				filename = "wallpaper";
			}
			
			if (lastPathComponent != null && !"".equals(lastPathComponent)) {
				if (forWallpaper == true) {
					extension = lastPathComponent.substring(lastPathComponent.lastIndexOf("."));
				}
				else {
					filename = lastPathComponent;
				}
			}
			else {
				extension = ".jpg";
			}

			//prepare destination directory
			File file;
			
			// API 8 and newer use the public pictures directory; older devices build the same
			// Pictures path by hand. Both end in the app's own subfolder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				file = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper Fast Engines");
			}
			else {
				file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES 
						+ File.separator + "Car Wallpaper Fast Engines");
			}

			if (!file.exists()) {
				file.mkdirs();
			}
			
			String filePathName = file.getAbsolutePath();
			
			if (filePathName != null) {
				filePathName = uniqueFilePath(filePathName, filename, extension);
			}
			
			if (filePathName != null) {
				destinationURI = Uri.parse(filePathName);
				
				if (destinationURI != null) {
					destination = new File(destinationURI.getPath());
				}
			}
			
			// destinationURI is already set at this point; it is cleared when the copy below fails.
			if (destination != null) {
				try {
					// Any IOException from opening or copying the asset clears destinationURI, so
					// callers see null and report failure.
					copyAssetToFile(getResources().getAssets().openFd(url), destination);
					// Asks the media scanner to index the new file so gallery apps can see it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							destinationURI));
				} catch (IOException e) {
					e.printStackTrace();
					destinationURI = null;
				}
			}
		}

		return destinationURI;
	}
	
	private String getPhotoPath(int index) {
		
		String path = "";
		
		//retrieve photos resource
		Resources resources = getResources();
		// Full-size file names. Index i here is taken to be the same photo as index i of the
		// thumbnail array the adapter uses; an index outside the array throws.
		String[] photos = resources.getStringArray(R.array.Gallery109395_photo_files);
		
		//build the asset path of the photo
		if (!"".equals(photos[index])) {
			// Builds the asset-relative path, for example
			// "Gallery109395/gallery_681977_675698_109395/" followed by the file name.
			path = "Gallery109395" + "/" + "gallery_681977_675698_109395" + "/" + photos[index];
		}
		
		return path;
			
	}
	
	//returns a file:// path in baseDirectory whose file name does not exist yet
	private static String uniqueFilePath(String baseDirectory, String baseShortFileName, String extension) {
		String shortFileName = baseShortFileName + extension;
		
		File filePath = new File(baseDirectory, shortFileName);
		
		//find a unique path
		for (int counter = 1; filePath.exists(); ++counter) {
			shortFileName = baseShortFileName + Integer.toString(counter) + extension;
			filePath = new File(baseDirectory, shortFileName);
		}
		
		//update it
		baseDirectory = "file://" + baseDirectory + File.separator + shortFileName;
		
		return baseDirectory;
	}
	
	//copies the file out of assets folder
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File destination) throws IOException {
		
		// Copies in 8 KB chunks until read reports end of stream with -1.
		byte[] buffer = new byte[8192];
		int numberRead;
		
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		
		try {
			inputStream = new BufferedInputStream(assetFD.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));
			
			while ( (numberRead = inputStream.read(buffer)) != -1 ) {
				outputStream.write(buffer, 0, numberRead);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so cachePhotoToStorage can treat the copy as failed.
			throw e;
		}
		finally {
			// Closing the buffered output stream also flushes its last chunk to the file; an
			// exception from either close also propagates.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (outputStream != null) {
					outputStream.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * index is an adapter position. API 9+ (or a forced chooser) goes through a copied file and a
	 * chooser; older devices stream the asset directly.
	 */
	private void applyPhoto(int index) {
		if (wallpaperEnabled == true) {
			//behaviour will depend on API level
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
				if (wallpaperEnabled == true) {
					String path = this.getPhotoPath(index);
					
					if (path != "") {
						// wallpaperEnabled is true inside this branch, so the copy is always named
						// as a wallpaper file.
						Uri uri = this.cachePhotoToStorage(index, wallpaperEnabled);
						if (uri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(uri.getPath());
						
						//we need to scan the file and check if it has been attached
						//to the media store; MediaStore media values will be passed to the
						//intent chooser so that we get a more specific info on what will
						//be used as content for the wallpaper; otherwise, there is a
						//chance that the user will choose ACTION_SET_WALLPAPER activity
						//that will try to set low-res images as the wallpaper
						String fileAbsPath = file.getAbsolutePath();
						
						Uri mediaStoreUri = null;
						
						// Looks up an existing media-store row whose DATA column equals the copied
						// file's absolute path.
						Cursor cursor = this.getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { fileAbsPath },
								null
						);
						
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							// Builds the row's content URI from its id; id 42 gives the external
							// images URI followed by "/42".
							mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (file.exists()) {
	
							// No row exists yet, so one holding only the file path is inserted;
							// its returned URI is used instead.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, fileAbsPath);
							mediaStoreUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						
						if (mediaStoreUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick which app
							// sets the image. NEW_TASK is added because the chooser is started
							// with that flag.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaStoreUri,  "image/*");
							intent.putExtra("mimeType", "image/*");
							
							Intent finalIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
							finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();

							try {
								this.startActivity(finalIntent);
							}
							catch (ActivityNotFoundException e) {
								// Reached when no activity can handle the chooser intent; a helper
								// fallback is preferred over setting the stream directly.
								if (WallpaperHelper.hasFallback() == true) {
									WallpaperHelper.showFallback(this);
								}
								else {
									try {
										if (path != "") {
											try {
												// Raised before setStream so the wallpaper-changed
												// broadcast triggers the success toast.
												wallpaperSetPending  = true;
									
												InputStream is = getResources().getAssets().open(path);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												try {
													wm.setStream(is);
												}
												finally {
													// The asset stream is closed whether or not
													// setStream succeeds.
													is.close();
												}
									
												getActivityTitleForAnalytics();
											}
											catch (IOException e2) {
												wallpaperSetPending = false;
									
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2) {
										;
									}
								}
							}
						}
					}
				}
			}
			else {
				// Older path: no copy or media store, the asset stream goes straight to
				// WallpaperManager.
				String photoPath = getPhotoPath(index);
				
				if (photoPath != "") {
					try {
						wallpaperSetPending  = true;
			
						InputStream is = getResources().getAssets().open(photoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(is);
						}
						finally {
							is.close();
						}
			
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						wallpaperSetPending = false;
			
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper with the "material" argument.
		return Gallery109395.parentChecker.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109395_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// Candidate parent activities come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
	
		String message;
		
		// The item id is the adapter position that onCreateContextMenu passed to menu.add. Group 1
		// is wallpaper, group 3 is share, group 2 does nothing, and other groups or an id of -1 go
		// to the superclass.
		int itemId = item.getItemId();
		
		if (itemId != -1) {
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled == true) {
					// Both values are stored before asking, because the permission result arrives
					// later in onRequestPermissionsResult.
					this.permissionRequestCode = Gallery109395.WRITE_PERMISSION;
					this.pendingItemId = itemId;
					
					int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					
					if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
						// Without a rationale to show, the permission is requested at once;
						// otherwise a dialog explains it first.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							ActivityCompat.requestPermissions(this, new String[]
									{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);
						}
						else {
							message = getString(R.string.file_save_permission_request);

							// Both dialog buttons share this listener; only the positive button
							// leads to a permission request.
							DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							       switch (which){
							            case DialogInterface.BUTTON_POSITIVE:
							            	ActivityCompat.requestPermissions(Gallery109395.this, new String[]
							            			{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							                break;

							            case DialogInterface.BUTTON_NEGATIVE:
							                break;
							            }
							    }
							};		
								
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, okClick)
								.setNegativeButton(android.R.string.cancel, okClick);
							
							builder.create().show();
						}
					}
					else {
						// Permission already held, so the wallpaper is applied immediately.
						applyPhoto(pendingItemId);
					}
				}
				
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled == true) {
					Intent intent = null;
					
					if (shareEnabled == true) {
						//share the photo through the asset content provider
						intent = new Intent(Intent.ACTION_SEND);
						// The share intent points at this app's asset content provider using the
						// asset path, and it always declares image/jpeg.
						intent.setType("image/jpeg");
						
						String photoPath = getPhotoPath(itemId);
						
						if (photoPath != "") {
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + photoPath));
							
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						}
						else {
							// An empty path leaves intent null, so nothing is started.
							intent = null;
						}
					}
					
					if (intent != null) {
						this.startActivity(intent);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
		}
		}
		else {
			result = super.onContextItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);
		
		if (themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery109395_activity_title);
		
        recyclerView = findViewById(R.id.recycler);
        
        if (recyclerView != null) {

        	//determine thumbnail size and column count based on screen resolution
        	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	
        	// Example with a 1000x1800 display: thumbnailSize is min(333, 600) = 333. 1000/333 is
        	// about 3.003, so spanCount is 3 and is rounded up to 4. The final thumbnailSize is
        	// 1000/4 = 250.
        	thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
        	spanCount = (int)(display.getWidth()/(double)thumbnailSize);
        	
        	if (spanCount < display.getWidth()/(double)thumbnailSize) {
        		++spanCount;
        	}
        		
        	// Recomputed so that spanCount columns fill the full width; for 1080 pixels and 3
        	// columns each cell is 360.
        	thumbnailSize = display.getWidth()/spanCount;
        	
            recyclerView.setHasFixedSize(true);
            
            switch (layoutType) {
            	case 0:
           			layoutManager = new LinearLayoutManager(this);
            		break;
            	case 1:
           			layoutManager = new GridLayoutManager(this, spanCount);
            		break;
            	default:
            		layoutManager = new LinearLayoutManager(this);
            }
            
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            
            // Spacing decoration applies only to the grid layout.
            if (layoutType == 1) {
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
			
            recyclerView.setAdapter(adapter);
        }
		
		//prepare the ad container at the bottom of the screen
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        // Loads an ad into the bottom container.
        AdLoader.loadAd(this, adLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.unregisterReceiver(wallpaperChangedReceiver);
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
	protected void setContentView() {
		// Inflates the layout that holds R.id.recycler and the ad container.
		setContentView(R.layout.photo_index_main);
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case WRITE_PERMISSION: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	// Uses the position saved in onContextItemSelected before the request.
	            	applyPhoto(this.pendingItemId);
	            }
	            
	            break; 
	        }

	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	
	//helper classes
	
	public final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * A click opens the detail screen. The context menu listener is attached only when
		 * wallpaper or share is enabled.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View layout) {
				super(layout);
				
				layout.setOnClickListener(this);
				
				if (wallpaperEnabled == true || shareEnabled == true) {
					layout.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = layout.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					// Square thumbnail using the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				
				Class<?> activityClass = null;
				
				//the detail activity is looked up by name
				try {
					String className = "com.fast.mustangku.Gallery109395_Content";
					// The detail activity is resolved by name; if the class is missing, the
					// exception is swallowed and the tap does nothing.
					activityClass = Class.forName(className);
					
					if (activityClass != null) {
						
						Intent intent = new Intent(Gallery109395.this, activityClass);
						
						// CLEAR_TOP reuses an existing instance of the detail activity and removes
						// the screens above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("index_position", position);
						
						ActivityLauncher.launch(Gallery109395.this, intent);
					}
					
				} catch (ClassNotFoundException e) {
				}

			}
			
			@Override
	        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            
	            if (wallpaperEnabled == true) {
		            // The position is used as the item id so onContextItemSelected knows which
		            // photo was chosen; groups 1 and 3 match its switch cases.
		            menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	            }
	            
	            if (shareEnabled == true) {
		            menu.add(3, position, 0, R.string.photo_context_menu_share);
	            }
	        }

		}
		
		//local fields for this utility class

		private Context context;
		/**
		 * Thumbnail file names; their count drives getItemCount.
		 */
		int photoArrayRes = R.array.Gallery109395_photo_index_files;
	    private final LayoutInflater inflater;
	    
	    /**
	     * These initializers run before the constructor body and use the outer activity's
	     * resources.
	     */
	    Resources resources = getResources();
		String[] photoNames = resources.getStringArray(this.photoArrayRes);
		
		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Field initializers, including imageCache's null at its declaration, run before this
			// line, so this assignment is the one that remains.
			this.imageCache = ImageCache.getInstance(context);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//inflate the grid entry layout
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			
			return new PhotoViewHolder(view);
		}
	    
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				
				String assetFolder = "Gallery109395" + "/" + "gallery_681977_675698_109395";
				
				String fileName = photoNames[position];
				String path = assetFolder + "/" + fileName;
		
				ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, path);
				
				// The path is tagged on the view before the cache lookup. When a cached drawable
				// comes back at once, it is shown and the tag is cleared.
				photoViewHolder.thumbnail.setTag(path);
				BitmapDrawable drawable = imageCache.getDrawable(path, task);
	
				if (drawable != null) {
					photoViewHolder.thumbnail.setImageDrawable(drawable);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}
			
		/**
		 * Set in the constructor; declared down here, but still initialized to null before the
		 * constructor body runs.
		 */
		private ImageCache imageCache = null;
		
		@Override
		public int getItemCount() {
			// Item count comes from the thumbnail array, not the full-size array used by
			// getPhotoPath.
			return photoNames.length;
		}
	}
}
