/*
 * Runs the user-facing jobs of one gallery screen, once for each gallery id in the parameter list.
 * Before every test, openGallery drives that gallery's activity to resumed, flushes the inline
 * thumbnail loads and registers MediaStoreRows under MediaStore's authority. Two test classes
 * replace platform services: a WallpaperManager shadow that records what setStream receives, and a
 * provider that keeps image rows in an in-memory SQLite table. Static fields on both carry results
 * from the code under test to the assertions. Helpers build asset paths, decode reference bitmaps,
 * open the context menu on the second cell and unwrap chooser intents.
 */
package com.fast.mustangku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

/**
 * The jobs of each of the seven galleries, run as a user would.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = GalleryTest.WallpaperService.class)
public class GalleryTest {

	/**
	 * Each row is a gallery id and its expected toolbar title, and the run is named after the id,
	 * for example "Gallery107255".
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
	public static Collection<Object[]> galleries() {
		return Arrays.asList(new Object[][] { { "107255", "Gallery 1" }, { "109386", "Gallery 2" },
				{ "109388", "Gallery 3" }, { "109394", "Gallery 4" }, { "109395", "Gallery 5" },
				{ "109465", "Gallery 6" }, { "109753", "Gallery 7" } });
	}

	private static final String WRITE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final String id;
	private final String title;
	/**
	 * The gallery activity opened fresh by openGallery before each test.
	 */
	private AndromoActivity gallery;

	public GalleryTest(String id, String title) {
		this.id = id;
		this.title = title;
	}

	@Before
	public void openGallery() throws Exception {
		// Thumbnails decode at once on the main thread, shown when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The class is found by name, so "109386" opens com.fast.mustangku.Gallery109386.
		// setupActivity drives it through create, start and resume, which lays out the grid.
		gallery = Robolectric.setupActivity(Class.forName("com.fast.mustangku.Gallery" + id).asSubclass(AndromoActivity.class));
		// Idling runs the posted onPostExecute calls, so the thumbnails are in their views before
		// any test looks.
		shadowOf(Looper.getMainLooper()).idle();
		// Resolver calls to MediaStore URIs now reach MediaStoreRows instead of the framework's
		// provider.
		Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's wallpaper, as setStream sets it. (Robolectric 4.18.1's own shadow needs a class
	 * of SDK 36 and fails on SDK 35.)
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * The decoded bitmap from the last setStream call, compared with the asset's pixels.
		 */
		static Bitmap wallpaper;
		/**
		 * Kept so a test can check that the code closed the stream after setting it.
		 */
		static InputStream given;

		@Implementation
		protected void setStream(InputStream stream) {
			given = stream;
			// Decoding reads the whole stream, so any later read shows only whether it was closed.
			wallpaper = BitmapFactory.decodeStream(stream);
		}

		@Resetter
		public static void reset() {
			wallpaper = null;
			given = null;
		}
	}

	/**
	 * The device's MediaStore as the wallpaper job uses it: image rows of _id and _data. (Robolectric's
	 * own refuses a _data value, which MediaStore takes from apps with legacy storage.)
	 */
	public static class MediaStoreRows extends ContentProvider {
		/**
		 * In memory only: SQLiteDatabase.create(null) gives each provider instance an empty table.
		 */
		private SQLiteDatabase rows;
		/**
		 * The cursor from the last collection query, so a test can check that the code closed it.
		 */
		static Cursor lookup;

		@Override
		public boolean onCreate() {
			rows = SQLiteDatabase.create(null);
			rows.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A row URI such as …/images/media/5 ignores the caller's selection and becomes a
			// lookup of _id 5.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				selection = "_id=?";
				selectionArgs = new String[] { uri.getLastPathSegment() };
				return rows.query("images", projection, selection, selectionArgs, null, null, sortOrder);
			}
			// Collection queries pass the caller's selection through unchanged.
			return lookup = rows.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new rowid is appended to the collection URI, so later row queries find the row
			// by _id.
			return ContentUris.withAppendedId(uri, rows.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Positions start at 0 and the file number is position + 1 after "car0". For example, id
	 * 109386 at position 1 gives "Gallery109386/gallery_681977_675698_109386/car02.jpg". Only
	 * positions 0 to 8 give a single digit.
	 */
	private String asset(int position) {
		return "Gallery" + id + "/gallery_681977_675698_" + id + "/car0" + (position + 1) + ".jpg";
	}

	private Bitmap decode(int position) throws Exception {
		return BitmapFactory.decodeStream(gallery.getAssets().open(asset(position)));
	}

	@Test
	public void gridShowsEachPhotoAsAThumbnail() throws Exception {
		assertEquals(title, gallery.getSupportActionBar().getTitle());
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		// Every gallery holds three photos.
		assertEquals(3, grid.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
			Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			// sameAs compares size, configuration and every pixel, so the thumbnail must be the
			// whole decoded asset.
			assertTrue(shown.sameAs(decode(i)));
		}
	}

	@Test
	public void upReturnsToTheLauncher() {
		// The arrow is shown because isParentReachable found the gallery's last parent class.
		assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		// The gallery's last parent is the launcher, and CLEAR_TOP returns to the launcher already
		// on the stack rather than stacking a new one.
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void tapOpensThePhotoDetails() throws Exception {
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		// Tapping the second cell must send index_position 1 to the details screen.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent tap = shadowOf(gallery).getNextStartedActivity();
		assertEquals("com.fast.mustangku.Gallery" + id + "_Content", tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("index_position", -1));

		// The details screen is built from the very intent the tap started, so its onCreate sees
		// index_position 1.
		AndromoActivity details = Robolectric.buildActivity(
				Class.forName(tap.getComponent().getClassName()).asSubclass(AndromoActivity.class), tap).setup().get();
		// Idling lets an ImageLoadTask started on a cache miss post its result before the photo is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, details.getSupportActionBar().getTitle());
		ImageView photo = (ImageView) details.findViewById(R.id.photo);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(decode(1)));
		details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The details screen's parent list ends with the gallery class, so Up targets the gallery
		// itself.
		assertEquals(gallery.getClass().getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds the context menu of the second cell and checks its header and its two entries: index
	 * 0 sets the wallpaper, and index 1 shares.
	 */
	private MenuItem longPressSecondPhoto(int item) {
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		grid.findViewHolderForAdapterPosition(1).itemView.createContextMenu(menu);
		assertEquals("Photo", menu.getHeaderTitle());
		assertEquals(2, menu.size());
		return menu.getItem(item);
	}

	/**
	 * Checks the "Set as" chooser and returns the ATTACH_DATA intent it wraps, whose data is the
	 * MediaStore row.
	 */
	private Intent attachDataIn(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		return attach;
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreRow() throws Exception {
		// With the permission granted, the wallpaper job goes on without a request or a dialog.
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		MenuItem wallpaper = longPressSecondPhoto(0);
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(1, wallpaper.getItemId());
		assertEquals("Set as wallpaper", wallpaper.getTitle());
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Car Wallpaper Fast Engines");
		// The first copy's row is in MediaStore already and is found; the second one's is inserted.
		ContentValues known = new ContentValues();
		known.put(MediaStore.Images.Media.DATA, new File(folder, "wallpaper.jpg").getAbsolutePath());
		// The returned row URI is the one the first copy's lookup must find.
		Uri knownRow = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, known);
		byte[] photo = readAll(gallery.getAssets().open(asset(1)));
		// The first choice writes wallpaper.jpg. The second finds that name taken and writes
		// wallpaper1.jpg.
		for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
			assertTrue(gallery.onContextItemSelected(wallpaper));
			// The job must close the cursor from its MediaStore lookup.
			assertTrue(MediaStoreRows.lookup.isClosed());
			File copy = new File(folder, name);
			assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
			Uri row = attachDataIn(shadowOf(gallery).getNextStartedActivity()).getData();
			// The offered row must exist and point at this copy's file.
			Cursor cursor = gallery.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			assertTrue(cursor.moveToFirst());
			assertEquals(copy.getAbsolutePath(), cursor.getString(0));
			// Only the first copy reuses the prepared row; the second gets a newly inserted one.
			assertEquals(name.equals("wallpaper.jpg"), row.equals(knownRow));
		}
	}

	@Test
	public void withoutPermissionTheChoiceRequestsItAndOnlyAGrantGoesOn() {
		// No permission has been granted, so choosing the wallpaper item asks for it with request
		// code 2.
		gallery.onContextItemSelected(longPressSecondPhoto(0));
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Clears the started-activity queue, so the null check below sees only what the results
		// start.
		shadowOf(gallery).clearNextStartedActivities();

		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// Both a denial and an empty result array, as from a cancelled request, must start
		// nothing.
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// Only a grant resumes the job, and the job then starts the chooser.
		attachDataIn(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void aDueRationaleShowsTheDialogWhosPositiveButtonRequests() {
		// With a rationale due, the job shows the dialog instead of requesting at once.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		gallery.onContextItemSelected(longPressSecondPhoto(0));
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted, so the looper must idle before the request shows up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppForTheChooserThePhotoIsSetDirectlyAndReportedOnce() throws Exception {
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		// With activity checking on, startActivity throws when no app resolves the intent. The
		// chooser therefore fails, and the code sets the photo through WallpaperManager.setStream
		// instead.
		shadowOf(gallery.getApplication()).checkActivities(true);
		gallery.onContextItemSelected(longPressSecondPhoto(0));
		assertTrue(WallpaperService.wallpaper.sameAs(decode(1)));
		assertClosed(WallpaperService.given);
		// No toast appears until the system reports the change.
		assertNull(ShadowToast.getLatestToast());
		// The change is broadcast twice, yet only one toast may follow: the code reports the
		// change once.
		for (int i = 0; i < 2; i++) {
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoThatCannotBeCopiedIsReportedAndNotOffered() throws Exception {
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		// A file stands where the folder for the copies goes, so no copy can be written.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Car Wallpaper Fast Engines");
		// mkdirs ensures that the Pictures directory exists, so createNewFile can put a plain file
		// at the folder's path.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		gallery.onContextItemSelected(longPressSecondPhoto(0));
		// A failed copy starts no chooser and shows the failure toast.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A read on a closed stream must throw IOException or, for some streams,
	 * IllegalStateException. A read that returns means the stream is still open.
	 */
	private static void assertClosed(InputStream stream) throws Exception {
		try {
			stream.read();
			fail("the stream is still open");
		} catch (IllegalStateException | IOException closed) {
		}
	}

	@Test
	public void shareHandsThePhotosBytesToTheReceivingApp() throws Exception {
		MenuItem share = longPressSecondPhoto(1);
		// Share is group 3 with item id 1, while the wallpaper item is group 1 with item id 1.
		assertEquals(3, share.getGroupId());
		assertEquals(1, share.getItemId());
		assertTrue(gallery.onContextItemSelected(share));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is read through the content resolver, and its bytes must equal the
		// asset's bytes exactly.
		assertArrayEquals(readAll(gallery.getAssets().open(asset(1))), readAll(gallery.getContentResolver().openInputStream(stream)));
	}

	/**
	 * Reads 8 KB chunks until read returns -1, then closes the stream and returns every byte read.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
