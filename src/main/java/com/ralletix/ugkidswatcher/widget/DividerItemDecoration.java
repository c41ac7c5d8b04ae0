/*
 * Draws a one-pixel divider beneath every visible child of a RecyclerView, reserving that pixel
 * through the item offsets.
 */
package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralletix.ugkidswatcher.R;

/**
 * A 1px line under each row of a vertical RecyclerView; a null divider draws it in gray.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	public DividerItemDecoration(Context context, Drawable divider) {
		mDivider = divider != null ? divider : new ColorDrawable(context.getResources().getColor(R.color.gray));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Reserves one pixel below each item, so the line drawn in onDraw sits in space that no
		// child covers.
		outRect.set(0, 0, 0, 1);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Starting below the child's bottom margin puts the line inside the reserved pixel; it
			// spans the parent's width inside its horizontal padding.
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			mDivider.setBounds(left, top, right, top + 1);
			mDivider.draw(c);
		}
	}
}
