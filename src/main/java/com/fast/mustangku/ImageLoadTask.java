package com.fast.mustangku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset in the background, puts it in the ImageCache and shows it in the view while
 * the view's tag still names this path, then clears the tag.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream in = view.getContext().getAssets().open(path);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null) {
			ImageCache.getInstance(view.getContext()).put(path, drawable);
			// A recycled view waits for another path by now and keeps its tag.
			if (path.equals(view.getTag())) {
				view.setImageDrawable(drawable);
				view.setTag(null);
			}
		}
	}
}
