/*
 * Shows a scrollable grid, or a list when layoutType is 0, of photo thumbnails read from the app's
 * assets, with asset names taken from string-array resources. Tapping a thumbnail opens a content
 * activity at that index. Long-pressing offers "set as wallpaper" (menu group 1) and "share"
 * (group 3), with the adapter position carried as the menu item id. Setting a wallpaper first
 * checks the external storage write permission, keeping the position in pendingItemId until the
 * permission result arrives. applyWallpaper then either copies the asset into the public Pictures
 * folder, maps it to a MediaStore content Uri and opens an ATTACH_DATA chooser, or streams the
 * asset straight into WallpaperManager. The wallpaperPending flag links that direct write to the
 * receiver registered in onCreate, which shows the success toast.
 */
package com.fast.mustangku;

import android.Manifest;
import android.app.WallpaperManager;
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

public class Gallery109394 extends AndromoActivity {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 just before a storage permission request, so the rationale dialog's listener and
     * onRequestPermissionsResult use the same code as the direct request.
     */
    int permissionRequestCode;
    /**
     * -1 means "not resolved yet"; onCreate fills it from ThemeResolver only while it still holds
     * this value.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity object is constructed; it decides whether holders get a context
     * menu and whether the wallpaper item and action are offered.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
     * so wallpaper changes made elsewhere, such as through the chooser, produce no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy; both
     * calls need this single object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbnailSize and columnCount are computed in onCreate before the adapter exists, because
     * every new holder reads thumbnailSize; pendingItemId keeps the chosen position across the
     * asynchronous permission request.
     */
    private int thumbnailSize = 0, columnCount = 0, pendingItemId;
    private int layoutType = 1; // 0 = list view, 1 = grid view

    /**
     * Static, so every instance of this activity shares one helper for Up navigation checks.
     */
    private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();

    // adapter class to display photo index
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageCache = null;
        /**
         * The index array drives the thumbnails, while getAssetPath reads the photo_files array at
         * the same position, so both arrays must list the photos in the same order and the second
         * must be at least as long.
         */
        int arrayResId = R.array.Gallery109394_photo_index_files;
        Resources resources = getResources();
        /**
         * Field initializers run when the adapter is constructed, which happens in onCreate, so
         * the resources are read from the running activity.
         */
        String[] assetNames = resources.getStringArray(arrayResId);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            // One item per index entry; an empty array gives an empty grid.
            return assetNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // Same folder prefix as getAssetPath, so thumbnail and full photo resolve
                    // under one asset directory.
                    String assetName = "Gallery109394/gallery_681977_675698_109394/" + assetNames[position];
                    ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetName);
                    // The tag records which asset this recycled view was last bound to; it is
                    // reset to null only when the cache hands back a drawable at once.
                    thumbnailHolder.thumbnail.setTag(assetName);
                    // The new task goes to the cache with the lookup, and a null result leaves the
                    // view as it is for now.
                    BitmapDrawable bitmap = imageCache.getDrawable(assetName, task);
                    if (bitmap != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item uses index_grid_entry whatever the layout type, and viewType is ignored
            // because the adapter has a single kind of row.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView);
        }

        // wrapper for photo thumbnails
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                // The whole row, not just the image, answers taps.
                itemView.setOnClickListener(this);
                // With neither action available no context menu is attached, so a long-press shows
                // nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square size from onCreate, so columnCount thumbnails fill the screen width
                    // exactly.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
                // bound to a current position, and that value would be sent as index_position.
                int itemPosition = getAdapterPosition();
                Class<?> contentClass = null;
                try {
                    // The target activity is found by name at run time; if the class can't be
                    // loaded the exception is caught and the tap does nothing.
                    contentClass = Class.forName("com.fast.mustangku.Gallery109394_Content");
                    Intent contentIntent = new Intent(Gallery109394.this, contentClass);
                    // CLEAR_TOP reuses an existing content activity in the task instead of
                    // stacking another copy.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", itemPosition);
                    ActivityLauncher.launch(Gallery109394.this, contentIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and onContextItemSelected reads it
                // back with getItemId; the group id, 1 or 3, tells which action was picked.
                int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Uri copyAssetToPictures(int position, boolean wallpaper) {

        String amFilePath = getAssetPath(position);
        if (amFilePath != "") {
            Uri amUri = Uri.parse(amFilePath);
            if (amUri != null) {
                File amOutputFile = null;
                String amOutputFilePath = null;
                String amBaseName = amUri.getLastPathSegment();
                // The extension keeps its dot, so "car.jpg" gives ".jpg"; the base name needs a
                // dot for this substring call to succeed.
                String amExtension = amBaseName.substring(amBaseName.lastIndexOf("."));
                String amOutputName = "";
                // Wallpaper copies are named "wallpaper" plus the asset's extension, so repeated
                // picks give wallpaper.jpg, wallpaper1.jpg and so on, while other copies keep the
                // asset's own base name.
                if (wallpaper) {
                    if (amBaseName != null && !"".equals(amBaseName)) {
                        amExtension = amBaseName.substring(amBaseName.lastIndexOf("."));
                        amOutputName = "wallpaper";
                    } else {
                        amOutputName = "wallpaper";
                        amExtension = ".jpg";
                    }
                } else {
                    if (amBaseName != null && !"".equals(amBaseName)) {
                        amOutputName = amBaseName;
                    } else {
                        amOutputName = "image";
                        amExtension = ".jpg";
                    }
                }
                File amOutputBase = null;
                // The public Pictures directory call needs API level 8 (FROYO); older builds join
                // the external storage root with the Pictures folder name by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    amOutputBase = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper Fast Engines");
                } else {
                    amOutputBase = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Car Wallpaper Fast Engines");
                }
                if (!amOutputBase.exists()) {
                    // Created with any missing parent folders on first use.
                    amOutputBase.mkdirs();
                }
                amOutputFilePath = amOutputBase.getAbsolutePath();
                if (amOutputFilePath != null) {
                    amOutputFilePath = uniqueFileUri(amOutputFilePath, amOutputName, amExtension);
                }
                Uri amOutputUri = null;
                if (amOutputFilePath != null) {
                    amOutputUri = Uri.parse(amOutputFilePath);
                    if (amOutputUri != null) {
                        amOutputFile = new File(amOutputUri.getPath());
                    }
                }
                if (amOutputFile != null) {
                    try {
                        // openFd throws FileNotFoundException, an IOException, for assets stored
                        // compressed in the package, and that failure lands in the catch below and
                        // turns the result into null.
                        AssetFileDescriptor amFileDescriptor = getResources().getAssets().openFd(amFilePath);
                        copyStream(amFileDescriptor, amOutputFile);
                        // ask the media scanner to index the new file
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, amOutputUri);
                        // Indexing lets applyWallpaper find the file in MediaStore by its path.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        amOutputUri = null;
                    }
                }
                // null when the copy threw, so a non-null Uri means the file was written.
                return amOutputUri;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // returns the asset path of the photo at position, or an empty string
    private String getAssetPath(int position) {
        // An empty string signals "no photo at this position", and callers check for it before
        // using the path.
        String amResult = "";
        Resources amResources = getResources();
        String[] amAssetFiles = amResources.getStringArray(R.array.Gallery109394_photo_files);
        // The position indexes photo_files directly; a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        String amAssetFile = amAssetFiles[position];
        if (!"".equals(amAssetFile)) {
            amResult = "Gallery109394/gallery_681977_675698_109394/" + amAssetFile;
        }
        return amResult;
    }

    // generate a unique filename by appending a counter to basename if there is
    // a filename clash
    private static String uniqueFileUri(String path, String baseName,
                                        String extension) {
        String result = null;
        // The counter starts at zero on each call, so the plain name is always tried first.
        int uniqueFileCounter = 0;
        String resultName = baseName + extension;
        File uniqueFile = new File(path, resultName);

        while (uniqueFile.exists()) {
            uniqueFileCounter = uniqueFileCounter + 1;
            resultName = baseName + uniqueFileCounter + extension;
            uniqueFile = new File(path, resultName);
        }
        result = "file://" + path + File.separator + resultName;
        return result;
    }

    // copy from an asset to a file
    private static void copyStream(AssetFileDescriptor input, File output)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read signals end of stream with -1.
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so copyAssetToPictures can drop the Uri and report failure.
            throw e;
        } finally {
            // cleanup
            try {
                // Closing the buffered output flushes its last bytes, so a write error can first
                // appear here; it is rethrown the same way.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // broadcast receiver notifies that wallpaper has been changed
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the toast, so one direct write gives at most one success
            // message.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // applies a wallpaper image directly, or opens an intent to set the wallpaper
    // if that's not possible (because the os is Gingerbread or higher or the
    // wallpaper helper asks for an intent)
    private void applyWallpaper(int itemPosition) {
        // From Gingerbread on, or when WallpaperHelper forces the chooser, the asset is copied to
        // storage and handed to a "set as" chooser; below Gingerbread it is streamed straight into
        // WallpaperManager. Nothing happens at all when canSetWallpaper is false.
        if (canSetWallpaper) {
            // WallpaperManager is used directly only before Gingerbread
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
                if (canSetWallpaper) {
                    // extract the asset to a file first
                    Uri amUri = null;
                    String amIntentFilePath = getAssetPath(itemPosition);
                    // An empty asset path means no photo, so nothing is attempted.
                    if (amIntentFilePath != "") {
                        // canSetWallpaper is true inside this branch, so the copy is always named
                        // as a wallpaper file.
                        Uri amFileUri = copyAssetToPictures(itemPosition, canSetWallpaper);
                        if (amFileUri == null) {
                            // A null Uri means the copy failed, so the user sees the failure toast
                            // and no chooser opens.
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File amFile = new File(amFileUri.getPath());
                        String amFilePath = amFile.getAbsolutePath();
                        // file Uri has to be transformed into a content Uri after adding to content provider
                        ContentResolver amResolver = getContentResolver();
                        // Looks the file up by its DATA column; if the scanner has already indexed
                        // it, that row's id is reused, for example id 42 becomes
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        Cursor amCursor = amResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{amFilePath}, null);
                        if (amCursor != null && amCursor.moveToFirst()) {
                            int amId = amCursor.getInt(amCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri amBaseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            amUri = Uri.withAppendedPath(amBaseUri, "" + amId);
                        } else if (amFile.exists()) {
                            ContentValues amValues = new ContentValues();
                            amValues.put(MediaStore.Images.Media.DATA, amFilePath);
                            amUri = amResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, amValues);
                        }
                        // The cursor is closed on both branches, after its id has been read.
                        if (amCursor != null) {
                            amCursor.close();
                        }
                        // With no content Uri there is no chooser and no message.
                        if (amUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(amUri, "image/*");
                            // The mimeType extra repeats the type set on the intent for handlers
                            // that read it from the extras.
                            intent.putExtra("mimeType", "image/*");
                            Intent amAttachDataIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            amAttachDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(amAttachDataIntent);
                            } catch (android.content.ActivityNotFoundException e) {
                                // no activity handles the intent: use the wallpaper helper or set the wallpaper directly
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (amIntentFilePath != "") {
                                            try {
                                                // Set before setStream so the flag is already true
                                                // when the wallpaper-changed broadcast reaches the
                                                // receiver; the catch resets it because no broadcast
                                                // is expected after a failed write.
                                                wallpaperPending = true;
                                                InputStream amInputStream = getResources().getAssets().open(amIntentFilePath);
                                                WallpaperManager amWallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    amWallpaperManager.setStream(amInputStream);
                                                } finally {
                                                    amInputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset stream goes straight to WallpaperManager without copying
                // a file or touching MediaStore.
                String amIntentFilePath = getAssetPath(itemPosition);
                if (amIntentFilePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream amInputStream = getResources().getAssets().open(amIntentFilePath);
                        WallpaperManager amWallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            amWallpaperManager.setStream(amInputStream);
                        } finally {
                            amInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    // returns the parent activity class names
    @Override
    public String[] getParentClassNamesArray() {
        // get an array of parent class names from resources
        Resources resources = getResources();
        // Class names of the parent activities for Up navigation, read from the resources.
        return resources.getStringArray(R.array.activity_000_classes);
    }

    // flag whether the Up navigation button can pop the back stack to go to
    // previous activity
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing "material" with this activity.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        // This is an index screen, not a detail screen.
        return (false);
    }

    // apply activity view content
    @Override
    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    // sets up the wallpaper receiver, the toolbar title and the photo grid
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and paired with the unregister call in
        // onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery109394_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (null != recyclerView) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // set the column count and thumbnail size based on the display metrics
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // round the column count up when the width isn't an exact multiple
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            // The size is recomputed from the rounded count so the columns fill the width: in the
            // landscape case 1920 / 6 = 320 px each.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // use layoutType to choose between a list view (layoutType == 0)
            // or a grid view (layoutType == 1)
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    // set LinearLayoutManager by default
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // use photo adapters data to manage photo assets
            adapter = new PhotoAdapter(this);
            // add grid spacing item decoration if using grid view
            if (layoutType == 1) {
                // Spacing decoration only suits the grid, so the list layout goes without it.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Ads load into the content ad container whether or not the recycler was found.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; without it the registration would
        // outlive the activity.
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

    // allows subclasses to elect whether or not they handle window color
    // themselves
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // provides the tracked activity title
    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called in applyWallpaper, where the returned title is discarded.
        return getString(R.string.Gallery109394_activity_title);
    }

    // provides the tracked activity type
    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported for this screen.
        return "Photo Index";
    }

    // applies the pending wallpaper once the storage permission is granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 matches both the literal and permissionRequestCode used when the wallpaper item
        // asks for storage access.
        switch (requestCode) {
            case 2: {
                // Only one permission is requested, so only the first result is checked; a denial
                // or an empty result array applies nothing and leaves pendingItemId as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // the external storage write permission has been granted
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // enables the toolbar
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // handle selection of context menu items
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        // The item id is the adapter position placed there in onCreateContextMenu; -1
        // (NO_POSITION) sends the item to the superclass.
        final int itemPosition = menuItem.getItemId();
        if (itemPosition != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    // apply the selected item as wallpaper
                    if (canSetWallpaper) {
                        // the asset is written to external storage first, so the write permission is needed
                        permissionRequestCode = 2;
                        // Kept in a field because a permission request answers later in
                        // onRequestPermissionsResult, not here.
                        pendingItemId = itemPosition;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Check that we need to provide a rationale before requesting the permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                // create a dialog box allowing the user to grant or deny access to external storage
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // if the user clicks the choice, go ahead and ask for permission
                                                ActivityCompat.requestPermissions(Gallery109394.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                                );
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                };
                                // One listener serves both buttons; the switch on which makes
                                // Cancel a no-op.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Request permission right away
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Already granted, so the wallpaper is applied at once.
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    // nothing happens for this group
                    break;
                case 3:
                    // share the selected item
                    if (canShare) {
                        // Stays null, and nothing is started, when the position has no asset path.
                        Intent imageIntent = null;
                        if (canShare) {
                            imageIntent = new Intent(Intent.ACTION_SEND);
                            // The share intent always claims image/jpeg, whatever the asset's
                            // extension.
                            imageIntent.setType("image/jpeg");
                            String sharePath = getAssetPath(itemPosition);
                            if (sharePath != "") {
                                // The stream Uri appends the asset path to the provider authority,
                                // so no file is copied and no storage permission is asked for
                                // sharing.
                                imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/" + sharePath));
                                imageIntent = Intent.createChooser(imageIntent, getString(R.string.share_using));
                            } else {
                                imageIntent = null;
                            }
                        }
                        if (imageIntent != null) {
                            startActivity(imageIntent);
                        }
                    }
                    break;
                default:
                    // Items from any other group go to the superclass.
                    result = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            result = super.onContextItemSelected(menuItem);
        }
        return result;
    }
}
