/*
 * Stand-in replacement for the pull-to-refresh library's base view (the app uses a modified copy that
 * no registry serves). A vertical LinearLayout holding a header, the refreshable view and a footer.
 * Dragging down while the view is at its start, or up while it is at its end, and releasing after a
 * short distance shows the header (or footer) and calls the OnRefreshListener; onRefreshComplete hides
 * it again. isHeaderShown()/isFooterShown() tell which end is showing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled: both, or none. */
	public enum Mode {
		BOTH, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far, in dp, an end must be pulled before releasing refreshes. */
	private static final int PULL_DISTANCE_DP = 48;

	protected final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mInitialX, mInitialY;
	/** The end being pulled by the current drag (header or footer), or null. */
	private TextView mPulledEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);
		mHeader = createEndView(context);
		mFooter = createEndView(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createEndView(Context context) {
		TextView end = new TextView(context);
		end.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		end.setPadding(pad, pad, pad, pad);
		end.setVisibility(GONE);
		return end;
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isHeaderShown() {
		return mHeader.getVisibility() == VISIBLE;
	}

	public final boolean isFooterShown() {
		return mFooter.getVisibility() == VISIBLE;
	}

	/** Ends a refresh: hides the header and footer and lets the next pull start. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulledEnd = null;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackPull(ev, true) || super.onTouchEvent(ev);
	}

	/**
	 * Follows a vertical drag and answers whether this view takes the touch stream. ownTouch is true
	 * when the event came to onTouchEvent, i.e. no child took the touch (an empty list, say).
	 */
	private boolean trackPull(MotionEvent ev, boolean ownTouch) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float dx = ev.getX() - mInitialX;
		float dy = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulledEnd = null;
			return ownTouch;
		case MotionEvent.ACTION_MOVE:
			if (mPulledEnd == null && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && isReadyForPullStart()) {
					mPulledEnd = mHeader;
				} else if (dy < 0 && isReadyForPullEnd()) {
					mPulledEnd = mFooter;
				}
			}
			if (mPulledEnd == null) {
				return ownTouch;
			}
			mPulledEnd.setText(pulledDistance(dy) >= mPullDistance ? "Release to refresh" : "Pull to refresh");
			mPulledEnd.setVisibility(VISIBLE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			TextView end = mPulledEnd;
			if (end == null) {
				return ownTouch;
			}
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pulledDistance(dy) >= mPullDistance;
			mPulledEnd = null;
			if (release) {
				mRefreshing = true;
				end.setText("Loading...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				end.setVisibility(GONE);
			}
			return true;
		default:
			return ownTouch;
		}
	}

	/** The drag distance toward the pulled end: down for the header, up for the footer. */
	private float pulledDistance(float dy) {
		return mPulledEnd == mHeader ? dy : -dy;
	}
}
