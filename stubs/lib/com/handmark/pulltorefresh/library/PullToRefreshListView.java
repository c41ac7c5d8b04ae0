/*
 * Stand-in replacement for the pull-to-refresh library's list view (the app uses a modified copy that
 * no registry serves). Wraps a ListView: pulling down at its top refreshes with the header shown,
 * pulling up at its bottom refreshes with the footer shown (see PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}

	/** An empty list (hidden behind its empty view, or with no rows) is at both its ends. */
	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getVisibility() != VISIBLE || !mRefreshableView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return mRefreshableView.getVisibility() != VISIBLE || !mRefreshableView.canScrollList(1);
	}

	/** Answers for the list, so an enclosing SwipeRefreshLayout lets the list scroll back up. */
	@Override
	public boolean canScrollVertically(int direction) {
		return mRefreshableView.canScrollVertically(direction);
	}
}
