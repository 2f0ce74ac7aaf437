package com.fast.mustangku;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells evenly: 1dp on each side of every cell, so 2dp between two cells.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context) {
		spacing = Math.round(context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
