/*
 * Adds vertical space above the first grid row and below the last one, and none at the sides or
 * between inner rows.
 */
package com.elrelin.DJFX.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int numColumns = -1; // span count, looked up once on first use
	private int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	/**
	 * Casts to GridLayoutManager and caches the span count, so later span changes are not seen.
	 */
	private int numColumns(RecyclerView parent) {
		if (numColumns < 0) {
			numColumns = ((GridLayoutManager) parent.getLayoutManager())
					.getSpanCount();
		}
		return numColumns;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.left = 0;
		outRect.right = 0;
		outRect.top = 0;
		outRect.bottom = 0;

		if (parent.getChildLayoutPosition(view) < numColumns(parent)) {
			outRect.top = space;
		}
		// The last numColumns positions get bottom space: with 4 columns and 10 items that is
		// positions 6 to 9.
		if (parent.getChildLayoutPosition(view) >= parent.getAdapter()
				.getItemCount() - numColumns(parent)) {
			outRect.bottom = space;
		}
	}
}
