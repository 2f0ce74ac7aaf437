/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers wallpaper and share actions from a long-press context menu. onCreate works
 * out the thumbnail size and column count from the display, then attaches a layout manager and a
 * PhotoAdapter, whose view holders read that size. A wallpaper request goes through
 * onContextItemSelected, which stores the position and asks for storage write permission;
 * onRequestPermissionsResult continues the same request. setAsWallpaper either streams the asset
 * straight to WallpaperManager or copies it to public storage through copyPhotoToStorage,
 * uniqueFilePath and copy, then offers it through a chooser. A receiver shows a toast when the
 * wallpaper changes while wallpaperPending is set.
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
import java.io.OutputStream;

public class Gallery109388 extends AndromoActivity {

    /**
     * Shared by every instance of this activity; in this class it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();

    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int themeId = -1;
    private int pendingIndex = -1;
    /**
     * Read once when the activity is built; it decides whether holders install a context menu
     * listener, whether the wallpaper entry is added, and whether either wallpaper route runs.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before a wallpaper stream is applied, so the receiver only toasts for changes this
     * screen started; cleared again on failure or after the toast.
     */
    private boolean wallpaperPending = false;                           // set while a wallpaper change is pending
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity
     * lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Stays 0 until onCreate computes it, so holders created before that would get zero-sized
     * thumbnails.
     */
    private int thumbnailSize = 0;                      // The size of one thumbnail to be shown
    private int columnCount = 0;                        // The number of columns of thumbnails to be shown
    protected RecyclerView recyclerView;                // The view for showing all the thumbnails
    PhotoAdapter adapter;                               // The adapter for generating thumbnails
    protected RecyclerView.LayoutManager layoutManager; // The layout manager
    /**
     * 1 picks a GridLayoutManager plus the spacing decoration; 0 or any other value picks a
     * LinearLayoutManager.
     */
    private int layoutType = 1;                         // The layout type (linear or grid)

    private final class WallpaperSetReceiver extends BroadcastReceiver {    // Use BroadcastReceiver to show the toast message
        @Override
        public final void onReceive(Context context, Intent intent){
            // Wallpaper-changed broadcasts that arrive while no change is pending are ignored, and
            // each pending change gets one toast at most.
            if(wallpaperPending){
                Toast.makeText(context , R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and thumbnail file names come from the index-files string array, read once when
     * the adapter is built, so the list is fixed for the adapter's lifetime.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {          // The custom adapter for generating thumbnails
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoIndexArrayId = R.array.Gallery109388_photo_index_files;
        /**
         * Uses the enclosing activity's resources, so the adapter can only be built after the
         * activity has a context.
         */
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoIndexArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder)viewHolder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    // Thumbnails come from the index-files array, while getPhotoPath reads full
                    // images from a separate photo-files array; both are looked up by the same
                    // position, so the two arrays must stay in the same order.
                    String filepath = "Gallery109388/gallery_681977_675698_109388/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(thumbnailViewHolder.thumbnail, filepath);
                    // The tag marks the view as waiting for this path; it is cleared only when the
                    // cache hands back a drawable at once, and if getDrawable returns null the
                    // view keeps the tag and its current image.
                    thumbnailViewHolder.thumbnail.setTag(filepath);
                    BitmapDrawable result = imageCache.getDrawable(filepath, task);
                    if (result != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(result);
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the parent's context, not through the adapter's stored
            // inflater.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The listener is installed only when at least one action exists, so a long press
                // never opens a menu that has only a title.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout params use the size that onCreate computed, so every cell
                    // matches the column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder no longer
                // bound, and that value would be passed unchanged as the extra.
                int position = getAdapterPosition();
                Intent intent = null;
                try {
                    // The detail class is found by name at run time; if it cannot be loaded the
                    // tap does nothing.
                    Class cls = Class.forName("com.fast.mustangku.Gallery109388_Content");
                    intent = new Intent(Gallery109388.this, cls);
                } catch (ClassNotFoundException e) {
                    return;
                }
                // CLEAR_TOP makes an instance already on the task stack come to the front, with
                // the activities above it removed, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", position);
                ActivityLauncher.launch(Gallery109388.this, intent);
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the adapter position and the group id picks the action
                    // (1 wallpaper, 3 share); onContextItemSelected decodes both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * Returns null when the photo has no asset path, no target file could be made or the copy
     * fails.
     */
    private Uri copyPhotoToStorage(int index, boolean forWallpaper) {
        Uri newUri = null;
        File newFile = null;
        // The copy source is the full-size image from getPhotoPath, not the thumbnail shown in the
        // grid.
        String assetPath = getPhotoPath(index);
        if(assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot: for a last segment "car.jpg", lastIndexOf finds
                // index 3 and the result is ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                // Wallpaper copies always use the base name "wallpaper", so repeated wallpaper
                // requests produce wallpaper.jpg, wallpaper1.jpg and so on; other copies keep the
                // asset's own name.
                if(forWallpaper) {
                    if(filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if(filename == null || "".equals(filename)) {
                    extension = ".jpg";
                    filename = "image";
                    }
                }
                File dir = null;
                // From API 8 the public pictures folder comes from the platform call; before that
                // the same location is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper Fast Engines");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Car Wallpaper Fast Engines");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dirPath = dir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFilePath(dirPath, filename, extension);
                }
                if (dirPath != null) {
                    newUri = Uri.parse(dirPath);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }
                if (newFile != null) {
                    try {
                        // The media scanner broadcast uses the file URI, so the new picture is
                        // indexed for gallery and wallpaper apps.
                        copy(getResources().getAssets().openFd(assetPath), newFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result makes setAsWallpaper show the failure toast; the partly
                        // written file is not deleted here.
                        newUri = null;
                    }
                }
            }
        }
        return newUri;
    }

    /**
     * Returns "" when the array entry is empty, and callers check for that value before opening
     * any asset; an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String assetPath = "";
        int photoFilesArrayId = R.array.Gallery109388_photo_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoFilesArrayId);
        String fileName = photoFiles[index];
        if(!"".equals(fileName)) {
            assetPath = "Gallery109388/gallery_681977_675698_109388/" + fileName;
        }
        return assetPath;
    }

    private void setAsWallpaper(int index) {
        if(canSetWallpaper) {
            // Before API 9, and unless the helper forces the chooser, the asset is streamed
            // straight to WallpaperManager without touching external storage.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.forceChooser()) {    // Older devices get the wallpaper set directly from the asset
                String assetPath = getPhotoPath(index);
                if(assetPath != "") {
                    // The flag is raised before setStream so the broadcast caused by this change
                    // finds it set.
                    wallpaperPending = true;
                    try {
                        InputStream assetStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            // The stream is closed in finally, so it is released whether setStream
                            // succeeds or throws.
                            assetStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {    // Otherwise the image is copied to storage and offered through a chooser
                String assetPath = getPhotoPath(index);
                if(assetPath != "") {
                    Uri fileUri = copyPhotoToStorage(index, canSetWallpaper);
                    if(fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(fileUri.getPath());
                    String fullPath = file.getAbsolutePath();
                    Uri uri = null;
                    // Looks for an existing media store row whose DATA column equals the copied
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{fullPath}, null);
                    // A found row is reused by building its content URI from the _ID; otherwise a
                    // new row is inserted, but only if the file really exists, and uri stays null
                    // when neither applies.
                    if (cursor != null && cursor.moveToFirst()) {   // if it is already in the media store
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fullPath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if(uri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick which app
                        // applies the picture; NEW_TASK starts the chooser in its own task.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        wallpaperPending = true;
                                        try {
                                            InputStream assetStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(assetStream);
                                            } finally {
                                                assetStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioE) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFilePath(String dirPath, String fileName, String extension) {

        String name = fileName + extension;
        File file = new File(dirPath, name);

        // If the file exists, append a number to the end of the filename
        int number = 0;
        while (file.exists()) {
            number++;
            name = fileName + number + extension;
            file = new File(dirPath, name);
        }

        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Copies the asset in 8192-byte chunks until read returns -1; errors are logged and rethrown
     * to the caller, and both streams are closed in finally, input first.
     */
    private static void copy(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same resource string also sets the toolbar title in onCreate.
        return getString(R.string.Gallery109388_activity_title);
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
        // Parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Passes this activity and a fixed style key to the shared helper, which decides whether
        // the parent screen can be reached.
        return helper.isParentReachable(this, "material");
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
        boolean result = true;
        // The item id was set to the adapter position in onCreateContextMenu, so it names which
        // photo the action targets.
        int position = item.getItemId();
        if(position != -1) {
            switch(item.getGroupId()) {
                case 1:                                 // Wallpaper setting
                    if (canSetWallpaper) {
                        // Request code 2 must match the case in onRequestPermissionsResult, and
                        // pendingPosition keeps the photo index across the asynchronous permission
                        // prompt.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(pendingPosition);
                        } else {
                            // When a rationale is due, a dialog explains the request first; only
                            // its positive button asks again, so cancelling drops the wallpaper
                            // request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery109388.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    }
                    break;
                // No menu entry in onCreateContextMenu uses group 2, and the case only returns
                // true.
                case 2:
                    break;
                case 3:                                 // Share
                    if (canShare) {
                        Intent intent = null;
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            Uri newUri = Uri.parse("content://" + "com.fast.mustangku" + ".provider.FileAssetProvider/" + assetPath);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, newUri);
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                        if(intent != null) {
                            startActivity(intent);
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
        // The receiver is registered before the UI is built, so its lifetime matches onDestroy's
        // unregister.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);    // The broadcast receiver is used to show the toast message
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery109388_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The start size is one third of the shorter side, e.g. 1080x1920 gives min(360, 640)
            // = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);     // Thumbnail size
            columnCount = display.getWidth()/thumbnailSize;                          // If the layout type is grid
            // Rounds the column count up when width does not divide evenly: for a 1000 px width,
            // 333 px gives 3 columns, but 3 < 3.003, so 4 are used.
            if(columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount = columnCount + 1;
            }
            // Recomputing from the column count makes cells fill the width: 1080/3 = 360 px, or
            // 1000/4 = 250 px in the uneven example.
            thumbnailSize = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);

            // Set layout manager
            switch(layoutType) {
                case 0:                                                 // LinearLayoutManager
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:                                                 // GridLayoutManager
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:                                                // LinearLayoutManager by default
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            // Spacing decoration is added only for the grid layout.
            if(layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad container is looked up and passed on even when the recycler was missing.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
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

    /**
     * Both fields are written in onContextItemSelected before a permission request and read back
     * here when the result arrives.
     */
    int permissionRequestCode;
    private int pendingPosition;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only the first result is checked because only one permission is requested; a
                // denial or an empty result leaves the wallpaper unset without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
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
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up; a
        // missing recycler only skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
