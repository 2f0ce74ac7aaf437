/*
 * Checks two rules under Robolectric. First, a finished ImageLoadTask fills the cache but does not
 * touch a view tagged for another path. Second, the asset provider turns a path with no asset into
 * FileNotFoundException.
 */
package com.fast.mustangku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileNotFoundException;

/**
 * The rules that loading and serving the photo assets rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aLoadedPhotoSkipsAViewRecycledForAnotherPathButFillsTheCache() {
		// Runs doInBackground inline at execute(); onPostExecute is still posted to the main
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String path = "Gallery109386/gallery_681977_675698_109386/car03.jpg";
		ImageView recycled = new ImageView(app);
		recycled.setTag("Gallery109386/gallery_681977_675698_109386/car01.jpg");
		new ImageLoadTask(recycled, path).execute();
		// Idling the main looper runs the posted onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
		// The view's tag names car01, so the car03 result is not shown and the tag stays in place.
		assertNull(recycled.getDrawable());
		assertEquals("Gallery109386/gallery_681977_675698_109386/car01.jpg", recycled.getTag());
		// A cache hit returns the drawable without running the new task, so a non-null result
		// proves that onPostExecute stored it.
		assertNotNull(ImageCache.getInstance(app).getDrawable(path, new ImageLoadTask(recycled, path)));
	}

	@Test(expected = FileNotFoundException.class)
	public void theProviderFindsNoFileForAPathWithNoAsset() throws Exception {
		// The path lacks the inner gallery_… folder, so openFd finds no asset and the provider's
		// FileNotFoundException reaches the caller.
		app.getContentResolver().openInputStream(
				Uri.parse("content://com.fast.mustangku.provider.FileAssetProvider/Gallery107255/car09.jpg"));
	}
}
