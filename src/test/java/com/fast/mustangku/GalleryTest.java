package com.fast.mustangku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collection;

/**
 * The jobs of each of the seven galleries, run as a user would.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
	public static Collection<Object[]> galleries() {
		return Arrays.asList(new Object[][] { { "107255", "Gallery 1" }, { "109386", "Gallery 2" },
				{ "109388", "Gallery 3" }, { "109394", "Gallery 4" }, { "109395", "Gallery 5" },
				{ "109465", "Gallery 6" }, { "109753", "Gallery 7" } });
	}

	private final String id;
	private final String title;
	private AndromoActivity gallery;

	public GalleryTest(String id, String title) {
		this.id = id;
		this.title = title;
	}

	@Before
	public void openGallery() throws Exception {
		// Thumbnails decode at once on the main thread, shown when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		gallery = Robolectric.setupActivity(Class.forName("com.fast.mustangku.Gallery" + id).asSubclass(AndromoActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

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
		assertEquals(3, grid.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
			Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			assertTrue(shown.sameAs(decode(i)));
		}
	}

	@Test
	public void upReturnsToTheLauncher() {
		assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void tapOpensThePhotoDetails() throws Exception {
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent tap = shadowOf(gallery).getNextStartedActivity();
		assertEquals("com.fast.mustangku.Gallery" + id + "_Content", tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("index_position", -1));

		AndromoActivity details = Robolectric.buildActivity(
				Class.forName(tap.getComponent().getClassName()).asSubclass(AndromoActivity.class), tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, details.getSupportActionBar().getTitle());
		ImageView photo = (ImageView) details.findViewById(R.id.photo);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(decode(1)));
		details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(gallery.getClass().getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
