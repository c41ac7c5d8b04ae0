package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralletix.ugkidswatcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per fragment added, that switches a ViewPager between those fragments: a
 * checked tab shows its page and a swiped page checks its tab. The checked tab is underlined.
 */
public class FragmentRadioGroup extends RadioGroup {

	private final List<Fragment> mFragments = new ArrayList<Fragment>();
	private final Paint mLinePaint = new Paint();
	private int mLineDistance;
	private ViewPager mViewPager;

	public FragmentRadioGroup(Context context) {
		this(context, null);
	}

	public FragmentRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mLinePaint.setColor(getResources().getColor(R.color.theme_blue));
	}

	/** The gap, in pixels, between each end of the checked tab and its underline. */
	public void setButtonLineDistanceWidth(int distance) {
		mLineDistance = distance;
		invalidate();
	}

	/** Adds a fragment as the next page, with a tab titled title. */
	public void addFragment(Fragment fragment, String title) {
		mFragments.add(fragment);
		RadioButton tab = new RadioButton(getContext());
		tab.setId(View.generateViewId());
		tab.setText(title);
		tab.setButtonDrawable(null);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 20, 0, 20);
		tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} }, new int[] {
				getResources().getColor(R.color.theme_blue), getResources().getColor(R.color.gray) }));
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null)
					mViewPager.setCurrentItem(indexOfChild(v));
				invalidate();
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (mViewPager != null && mViewPager.getAdapter() != null)
			mViewPager.getAdapter().notifyDataSetChanged();
	}

	/** Shows the added fragments in viewPager, through the activity's fragment manager. */
	public void init(FragmentActivity activity, ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				check(getChildAt(position).getId());
				invalidate();
			}
		});
		if (getChildCount() > 0)
			check(getChildAt(viewPager.getCurrentItem()).getId());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View checked = findViewById(getCheckedRadioButtonId());
		if (checked != null) {
			int h = Math.max(2, getHeight() / 16);
			canvas.drawRect(checked.getLeft() + mLineDistance, getHeight() - h, checked.getRight() - mLineDistance,
					getHeight(), mLinePaint);
		}
	}
}
