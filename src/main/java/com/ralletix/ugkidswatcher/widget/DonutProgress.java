/*
 * Draws a ring in the view's largest centred square, grey underneath and blue clockwise from the
 * top for the progress share of 100, with text shrunk to fit its hole; setters store the value and
 * redraw.
 */
package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress (0 to 100), with a text in its middle.
 * Tapping it calls the step listener.
 */
public class DonutProgress extends View {

	public interface SetStepListener {
		boolean onClickListener();
	}

	private int mProgress;
	private String mText = "";
	private float mTextSize = 40;
	private SetStepListener mStepListener;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xFF333333);
		setClickable(true);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	/** In pixels; a text too wide for the ring is drawn smaller. */
	public void setTextSize(float size) {
		mTextSize = size;
		invalidate();
	}

	public void setStepListener(SetStepListener listener) {
		mStepListener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (mStepListener != null) {
			// The listener's boolean answer is ignored; a set listener always makes the click
			// count as handled.
			mStepListener.onClickListener();
			return true;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		mRingPaint.setStrokeWidth(stroke);
		// The oval is inset by half the stroke so the stroke, centred on the oval's edge, stays
		// inside the square: a 200px view has stroke 20 and an oval from 10 to 190.
		mOval.set((getWidth() - size + stroke) / 2, (getHeight() - size + stroke) / 2,
				(getWidth() + size - stroke) / 2, (getHeight() + size - stroke) / 2);
		mRingPaint.setColor(0xFFDDDDDD);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		mRingPaint.setColor(0xFF1565C0);
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mRingPaint);
		mTextPaint.setTextSize(mTextSize);
		// The room left for text is the ring's inner diameter less one stroke; for size 200 that
		// is 140px, so text measuring 280px at size 40 is drawn at 20. Math.max(1, ...) avoids
		// dividing by zero on empty text.
		float fit = (size - 3 * stroke) / Math.max(1, mTextPaint.measureText(mText));
		if (fit < 1)
			mTextPaint.setTextSize(mTextSize * fit);
		canvas.drawText(mText, getWidth() / 2f,
				getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}
}
