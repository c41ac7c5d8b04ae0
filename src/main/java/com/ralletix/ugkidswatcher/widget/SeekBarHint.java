/*
 * Wraps SeekBar so that one internal change listener both refreshes a hint text and forwards every
 * event to the listener the caller sets; onDraw paints the latest hint centred above the thumb.
 */
package com.ralletix.ugkidswatcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that shows a hint text above its thumb. On every change of progress, by the user or by
 * setProgress, the hint listener gives the text to show.
 */
public class SeekBarHint extends SeekBar {

	public interface OnSeekBarHintProgressChangeListener {
		String onHintTextChanged(SeekBarHint seekBarHint, int progress);
	}

	private OnSeekBarHintProgressChangeListener mHintListener;
	private OnSeekBarChangeListener mListener;
	private String mHint;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekBarHint(Context context) {
		this(context, null);
	}

	public SeekBarHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setColor(0xFF1565C0);
		// This is registered through super because this class overrides setOnSeekBarChangeListener
		// to only store the caller's listener, so the internal one stays attached for the bar's
		// life.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mHintListener != null) {
					// A null from the hint listener hides the hint, since onDraw skips a null
					// text.
					mHint = mHintListener.onHintTextChanged(SeekBarHint.this, progress);
					invalidate();
				}
				if (mListener != null)
					mListener.onProgressChanged(seekBar, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mListener != null)
					mListener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mListener != null)
					mListener.onStopTrackingTouch(seekBar);
			}
		});
	}

	public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
		mHintListener = listener;
	}

	/** The listener is called after the hint has been updated. */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHint != null && getThumb() != null) {
			Rect thumb = getThumb().getBounds();
			// Thumb bounds are relative to the padded track, so adding the left padding and
			// removing the thumb offset gives view coordinates; the baseline sits the descent plus
			// 2px above the thumb's top.
			canvas.drawText(mHint, getPaddingLeft() - getThumbOffset() + thumb.centerX(),
					getPaddingTop() + thumb.top - mPaint.descent() - 2, mPaint);
		}
	}
}
