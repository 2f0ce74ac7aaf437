/*
 * Shows a grid of photo thumbnails taken from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press context menu to set a photo as wallpaper or to share it. For
 * wallpaper, the context menu handler first makes sure storage write permission is granted, then
 * setWallpaper copies the asset into a public Pictures subfolder through exportPhoto, finds or
 * creates its MediaStore row, and offers an ACTION_ATTACH_DATA chooser, with a direct
 * WallpaperManager stream as fallback. pendingPosition carries the chosen photo across the
 * asynchronous permission request. wallpaperPending is raised before a direct wallpaper write and
 * cleared by WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.fast.mustangku;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery109753 extends AndromoActivity {
	/**
	 * Static, so every instance of this activity shares one helper; only isParentReachable uses
	 * it.
	 */
	private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver the first time.
	 */
	int themeId = -1;
	private int lastSelected = -1;
	/**
	 * Read once when the activity is constructed; it gates the wallpaper context-menu entry, its
	 * handler and setWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * True only from the start of a direct WallpaperManager.setStream call until that call fails
	 * or the next wallpaper-changed broadcast arrives; the receiver shows its success toast only
	 * while this is set.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both values are computed in onCreate before the adapter is created, because each
	 * ThumbnailHolder sizes its image from thumbnailSize when it is built.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;
    /**
     * These hold the request across the permission dialog, since onRequestPermissionsResult runs
     * later and reads pendingPosition to know which photo to use.
     */
    int permissionRequestCode;
    private int pendingPosition;

    private Uri exportPhoto(int position, boolean forWallpaper) {
        Uri result = null;
        final String assetPath = getPhotoPath(position);
        // getPhotoPath returns an empty string for a slot whose array entry is empty, and nothing
        // is exported then.
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // The first two branches substitute default names only when the last path segment
                // is null or empty; a normal asset name always reaches the third branch.
                if (
                    forWallpaper && !(
                        fileName != null
                        && !"".equals(fileName)
                    )
                ) {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
                else if ( ! forWallpaper && (
                        fileName == null
                        || "".equals(fileName)
                    )
                ) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    if (forWallpaper) {
                        fileName = "wallpaper";
                    }
                }
                File outputDirectory;
                // API 8 and above have getExternalStoragePublicDirectory; older builds compose the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ),
                        File.separator + "Car Wallpaper Fast Engines"
                    );
                }
                else {
                    outputDirectory = new File(
                        Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_PICTURES
                            + File.separator + "Car Wallpaper Fast Engines"
                    );
                }
		        // The mkdirs result is not checked; if the folder cannot be created, opening the
		        // output file throws an IOException, which makes the method return null.
		        if ( ! outputDirectory.exists() ) {
		        	outputDirectory.mkdirs();
		        }
		        String outputFileName = outputDirectory.getAbsolutePath();
		        if (outputFileName != null) {
		        	outputFileName = uniqueFileName(outputFileName, fileName, fileExtension);
		        }
		        Uri outputUri = null;
		        File outputFile = null;
		        if (outputFileName != null) {
		            outputUri = Uri.parse(outputFileName);
	        		if (outputUri != null) {
	        			outputFile = new File(outputUri.getPath());
	        		}
		        }
		        if (outputFile != null) {
		        	try {
		        		// openFd works only for assets stored uncompressed in the package;
		        		// otherwise it throws an IOException, which reaches the catch below and
		        		// yields null.
		        		AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
		        		copyStream(afd, outputFile);
					    // The scan broadcast makes the new file visible to other apps and to the
					    // MediaStore query in setWallpaper; scanning runs asynchronously, so that
					    // query may still miss it.
					    Intent mediaScanIntent = new Intent(
				    		Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				    		outputUri
				    	);
					    sendBroadcast(mediaScanIntent);
					    result = outputUri;
		        	}
		        	catch(IOException e) {
		        		e.printStackTrace();
		        		result = null;
		        	}
		        }
            }
        }
        return (result);
    }

    /**
     * Maps a list position to the asset path of the full-size photo. The photo_files array must
     * line up position by position with the index array the adapter shows. An empty entry yields
     * "", and a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        final String[] photos =
            getResources().getStringArray(R.array.Gallery109753_photo_files
        );
        return (
            (
                !"".equals(photos[position])
            )
                ? "Gallery109753/" + "gallery_681977_675698_109753" + "/" + photos[position]
                : ""
        );
    }

	private static String uniqueFileName(
		String fullPath, String baseName, String fileExtension
	) {
        String generatedFileName = baseName + fileExtension;
        File file = new File(fullPath, generatedFileName);
        int count = 0;
        while (file.exists()) {
        	count++;
        	generatedFileName = baseName + count + fileExtension;
            file = new File(fullPath, generatedFileName);
        }
        return "file://" + fullPath + File.separator + generatedFileName;
	}

	/**
	 * Copies the asset through an 8 KB buffer until read returns -1. Both streams are closed in
	 * finally, input first, and closing the buffered output flushes the last partial buffer to
	 * disk. Any IOException is logged and rethrown so the caller can return null.
	 */
	private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
		InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(
                new FileOutputStream(outputFile)
            );
            int bytesRead = 0;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException ioe) {
        	ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (input != null) {
                	input.close();
                }
                if (output != null) {
                	output.close();
                }
            } catch (IOException e) {
            	e.printStackTrace();
            	throw e;
            }
        }
	}

    private void setWallpaper (int position) {
        if (wallpaperEnabled) {
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.forceChooser()
            ) {
                if (wallpaperEnabled) {
                    String path = getPhotoPath(position);
                    if (path != "") {
                        // wallpaperEnabled is true on this path, so the export uses the
                        // "wallpaper" base name.
                        Uri wallpaperUri = exportPhoto(position, wallpaperEnabled);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                        // Look up the exported file in the media store, adding it if missing
                        Uri mediaStoreUri = null;
                        ContentResolver cr = getContentResolver();
	                    // Looks up the row whose DATA column equals the exported file's absolute
	                    // path; the path is bound through the ? placeholder.
	                    Cursor mediaCursor = cr.query(
	                    	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                    	new String[] {MediaStore.Images.ImageColumns._ID},
	                    	MediaStore.Images.Media.DATA + "=? ",
	                    	new String[] {wallpaperFilePath},
	                    	null
	                    );
	                    if (
	                    	mediaCursor != null
	                    	&& mediaCursor.moveToFirst()
	                    ) {
	                        // Builds the item's content Uri from its _ID; for example, id 42 gives
	                        // the images media Uri with "/42" appended.
	                        int id = mediaCursor.getInt(mediaCursor.getColumnIndex(
	                        	MediaStore.Images.ImageColumns._ID
	                        ));
	                        mediaStoreUri = Uri.withAppendedPath(
	                        	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                        	String.valueOf(id)
	                        );
	                    }
	                    else if (wallpaperFile.exists()) {
	                        // When the scanner has not indexed the file yet, a row holding only
	                        // its path is inserted. If the insert returns null, mediaStoreUri
	                        // stays null and no chooser is shown.
	                        ContentValues values = new ContentValues();
	                        values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
	                        mediaStoreUri = cr.insert(
	                        	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                        	values
	                        );
	                    }
	                    // Closed here rather than inside the first branch because the insert
	                    // branch also runs while the cursor is still open.
	                    if (mediaCursor != null) {
	                        mediaCursor.close();
	                    }
	                    // Finally, we can go for setting the wallpaper
	                    if (mediaStoreUri != null) {
	            	        // ACTION_ATTACH_DATA with an image type lists apps that accept a
	            	        // picture to use elsewhere, such as a wallpaper setter; the "mimeType"
	            	        // extra repeats the type for targets that read it from there.
	            	        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	            	        intent.setDataAndType(mediaStoreUri, "image/*");
	            	        intent.putExtra("mimeType", "image/*");
	
	            	        Intent chooser = Intent.createChooser(
	            	        	intent,
	            	        	getString(R.string.set_as_chooser_title)
	            	        );
	            	        // NEW_TASK starts the chooser in its own task.
	            	        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        getActivityTitleForAnalytics();
	            	        try {
	            	            startActivity(chooser);
	            	        }
	            	        catch(ActivityNotFoundException e) {
	            	        	// Try the other way
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                }
                                else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Raised before setStream so that a
                                                // wallpaper-changed broadcast arriving during or
                                                // after the call is recognized as this app's change.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(path);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(is);
                                                }
                                                finally {
                                                    // The asset stream is closed whether setStream
                                                    // succeeds or throws.
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e2) {
                                                // Cleared on failure so that a later wallpaper
                                                // change made by something else does not show the
                                                // success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG
                                                ).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e2) {
                                    }
                                }
	            	        }
	                    }
                    }
                }
            }
            else {
                // Direct path for builds older than API 9 without a forced chooser: the asset
                // stream goes straight to WallpaperManager.
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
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
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery109753_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported alongside the activity title.
        return "Photo Index";
    }


    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return (
			navigationHelper.isParentReachable(this, "material")
		);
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
	 * The item id carries the adapter position set in onCreateContextMenu, and the group id
	 * selects the action: 1 is wallpaper, 3 is share, and 2 is consumed with no action. An id of
	 * -1 (no adapter position) and any unknown group go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        final int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled ) {
                        // Saved before any permission request, because the grant arrives later in
                        // onRequestPermissionsResult, which reads pendingPosition.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Shows an explanation first when the system reports that one should
                            // be given, typically after an earlier denial.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )) {
                                String message =
                                    getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(
                                            DialogInterface dialog, int clickId
                                        ) {
                                            // The positive button asks for storage permission
                                            // again using permissionRequestCode as the request code.
                                            // Negative or any other button leaves the wallpaper
                                            // unset.
                                            switch (clickId) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(
                                                        Gallery109753.this,
                                                        new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        permissionRequestCode
                                                    );
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                AlertDialog dialog =
                                    new AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                ;
                                dialog.show();
                            }
                            else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(
                                    this,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    2
                                );
                            }
                        }
                        else {
                            // Permission already granted, so the wallpaper is set at once.
                            setWallpaper(pendingPosition);
                        }
                    }
                    // Reported as handled even when wallpaper is disabled, so the item is not
                    // passed on to the superclass.
                    handled = true;
                    break;
    
                case 2:
                    handled = true;
                    break;
    
                case 3:
                    if (shareEnabled) {
	                    Intent shareIntent = null;
	                    if(shareEnabled) {
	                        // Shares through the app's file-asset content provider, with the asset
	                        // path appended to the provider Uri and the stream declared as
	                        // image/jpeg.
	                        shareIntent = new Intent(Intent.ACTION_SEND);
	                        shareIntent.setType("image/jpeg"); 
	                        String assetPath = getPhotoPath(position);
	                        if (assetPath != "") {
	                            shareIntent.putExtra(
	                            	Intent.EXTRA_STREAM,
	                            	Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + assetPath)
	                            );
		                        shareIntent = Intent.createChooser(
		                        	shareIntent,
		                        	getString(R.string.share_using)
		                        );
	                        }
	                        else {
	                            // With no asset for this slot the intent is dropped and nothing is
	                            // started.
	                            shareIntent = null;
	                        }
	                    }
	                	if (shareIntent != null) {
		                    startActivity(shareIntent);
	                	}
                    }
                    handled = true;
                    break;
    
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before anything else so that wallpaper-changed broadcasts are heard for the
		// activity's whole life; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if (themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}
		
	    setToolbarTitle(R.string.Gallery109753_activity_title);

		recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
	        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // Tiles are sized so that a whole number of columns fills the width. On a 1920x1080
	        // screen: min(640, 360) = 360, 1920 / 360 = 5, 5 < 5.33 so spanCount becomes 6, and
	        // thumbnailSize becomes 1920 / 6 = 320. On a 1080x1920 screen it stays at 3 columns of
	        // 360.
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        spanCount = display.getWidth() / thumbnailSize;
	        if (spanCount < ((double) display.getWidth())/thumbnailSize) {
	        	spanCount++;
	        }
	        thumbnailSize = display.getWidth() / spanCount;
	        // The item count comes from a fixed resource array, so the adapter's contents never
	        // change the list's size.
	        recyclerView.setHasFixedSize(true);
	        switch (layoutMode) {
	            case 0:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            case 1:
	                layoutManager = new GridLayoutManager(this, spanCount);
	                break;
	            default:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	        }
	        recyclerView.setLayoutManager(layoutManager);
	        adapter = new PhotoAdapter(this);
	        if (layoutMode == 1) {
	        	// Spacing decoration applies only to the grid layout.
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this));
	        }
	        recyclerView.setAdapter(adapter);
        }

		// The ad is loaded into its own layout slot after the list has been set up.
		AdLoader.loadAd(
	    	this,
	    	findViewById(R.id.contentAdLayout)
	    );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so that the receiver does not outlive the
		// activity.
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
            case 2:
                if (
                    grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    setWallpaper(pendingPosition);
                }
                break;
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
	    setContentView(R.layout.photo_index_main);
    }

	/**
	 * Supplies one cell per entry in the thumbnail index array. Each cell's image is fetched
	 * through the shared ImageCache, with an ImageLoadTask as the loader. The field initializers
	 * run at construction and read the outer activity's resources.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
	    private final LayoutInflater inflater;
	    private Context context;
	    private ImageCache imageCache = null;
	    /**
	     * Thumbnails come from the index array, while full-size photos come from getPhotoPath's
	     * array; the same position must refer to the same photo in both.
	     */
	    int photoArrayId = R.array.Gallery109753_photo_index_files;
	    Resources resources = getResources();
	    String[] photoFiles = resources.getStringArray(photoArrayId);
	    
	    public PhotoAdapter(Context context) {
	    	super();
	    	this.context = context;
	    	inflater = LayoutInflater.from(context);
	    	imageCache = ImageCache.getInstance(context);
	    }
	    
	    @Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
			if ( thumbHolder != null ) {
				if ( thumbHolder.thumbnail != null ) {
					String assetFile = "Gallery109753/" + "gallery_681977_675698_109753" + "/" + photoFiles[position];
		            ImageLoadTask assetLoader = new ImageLoadTask(
		            	thumbHolder.thumbnail,
		            	assetFile
		            );
		            thumbHolder.thumbnail.setTag(
		            	assetFile
		            );
		            BitmapDrawable drawable = imageCache.getDrawable(assetFile, assetLoader);
		            if (drawable != null) {
		            	thumbHolder.thumbnail.setImageDrawable(drawable);
		            	thumbHolder.thumbnail.setTag(null);
		            }
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent for correct layout params but not attached; RecyclerView
			// attaches the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			ThumbnailHolder holder = new ThumbnailHolder(view);
			return(holder);
		}
		
		/**
		 * Holds one grid cell: a tap opens the detail screen, and a long press builds the
		 * wallpaper or share menu.
		 */
		public final class ThumbnailHolder
			extends RecyclerView.ViewHolder
			implements
				View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
	
			public ThumbnailHolder(View row) {
				super(row);
	            row.setOnClickListener(this);
	            // A context menu is offered only when at least one of its two actions is enabled.
	            if (wallpaperEnabled || shareEnabled) {
	            	row.setOnCreateContextMenuListener(this);
	            }
	            thumbnail = row.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
		            // Forces a square thumbnailSize x thumbnailSize cell, the value computed in
		            // onCreate.
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		        }
			}
			
			@Override
			public final void onClick(View view) {
				// getAdapterPosition can return -1 when the holder is no longer bound; that value
				// is passed on as it is.
				int position = getAdapterPosition();
				Class<?> contentClass;
				try {
					// The detail activity is looked up by name at runtime, and a click does
					// nothing if that class is absent. CLEAR_TOP removes any activities above an
					// existing detail instance, and "index_position" tells the detail screen which
					// photo to show.
					contentClass = Class.forName("com.fast.mustangku.Gallery109753_Content");
	                Intent intent = new Intent(Gallery109753.this, contentClass);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.putExtra("index_position", position);
		            ActivityLauncher.launch(Gallery109753.this, intent);
				}
				catch (ClassNotFoundException e) {
				}
			}
			
			@Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                // The position is stored as each item's id and the action as its group id;
                // onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
	                menu.add(
						1,
						position,
						0,
						R.string.photo_context_menu_wallpaper
	                );
                }
                if (shareEnabled) {
	                menu.add(
						3,
						position,
						0,
						R.string.photo_context_menu_share
	                );
                }
	        }
		}
		
	}
	
	/**
	 * Shows the success toast only while a direct wallpaper write is pending, then clears the
	 * flag, so wallpaper changes that arrive while no write is pending do not show it.
	 */
	private final class WallpaperReceiver
		extends BroadcastReceiver
	{
	    @Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending ) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
	    }
	}
}
