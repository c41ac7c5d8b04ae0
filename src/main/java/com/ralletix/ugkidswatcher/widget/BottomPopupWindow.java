package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletix.ugkidswatcher.R;

/**
 * A bottom action sheet: items stacked in a column, grouped by their ItemPosition (TOP and BOTTOM
 * round the group's ends, OTHER stands alone), each a tappable text that runs its listener and
 * closes the sheet.
 */
public class BottomPopupWindow extends APopupWindow {

	private final LinearLayout mItems;

	public BottomPopupWindow(Context context, int animationStyle, View relyView) {
		super(context, animationStyle, relyView);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(10);
		mItems.setPadding(pad, 0, pad, pad);
		setContentView(mItems);
	}

	public void addItem(String text, onClickItemListener listener, ItemPosition position) {
		addItem(text, listener, 0, R.color.theme_blue, 18, null, position, 0);
	}

	public void addCancelItem(String text, onClickItemListener listener, int marginTopDp) {
		addItem(text, listener, 0, R.color.theme_blue, 18, null, ItemPosition.OTHER, marginTopDp);
	}

	/**
	 * @param iconRes    drawable left of the text, 0 for none
	 * @param colorRes   text colour resource
	 * @param textSizeSp text size
	 * @param tag        set as the item view's tag
	 * @param marginTopDp gap above the item
	 */
	public void addItem(String text, final onClickItemListener listener, int iconRes, int colorRes,
			int textSizeSp, Object tag, ItemPosition position, int marginTopDp) {
		TextView item = new TextView(mContext);
		item.setText(text);
		item.setTag(tag);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(mContext.getResources().getColor(colorRes));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		item.setMinHeight(dp(48));
		item.setPadding(dp(12), dp(8), dp(12), dp(8));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		float r = dp(8);
		float top = position == ItemPosition.BOTTOM ? 0 : r;
		float bottom = position == ItemPosition.TOP ? 0 : r;
		bg.setCornerRadii(new float[] { top, top, top, top, bottom, bottom, bottom, bottom });
		item.setBackground(bg);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.clickItem(v);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(marginTopDp);
		mItems.addView(item, lp);
	}

	private int dp(int value) {
		return Math.round(value * mContext.getResources().getDisplayMetrics().density);
	}
}
