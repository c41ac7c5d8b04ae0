package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup shown over the bottom of the window of relyView; tapping outside closes it.
 */
public abstract class APopupWindow extends PopupWindow {

	/** Called when an item of the popup is tapped; the popup closes afterwards. */
	public interface onClickItemListener {
		void clickItem(View v);
	}

	/** Where an item sits in its group: first, last, or on its own. */
	public enum ItemPosition {
		TOP, BOTTOM, OTHER
	}

	protected final Context mContext;
	protected final View mRelyView;

	public APopupWindow(Context context, int animationStyle, View relyView) {
		super(context);
		mContext = context;
		mRelyView = relyView;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (animationStyle != 0)
			setAnimationStyle(animationStyle);
	}

	public void show() {
		showAtLocation(mRelyView, Gravity.BOTTOM, 0, 0);
	}
}
