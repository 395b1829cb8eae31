/*
 * SeekBar drawn and touched vertically. onDraw rotates the horizontal bar so that it starts at the
 * bottom edge, and onSizeChanged swaps width and height for the base class. Touch handling turns
 * the y position into progress, with the bottom as 0 and the top as max. The change listener is
 * stored here and called by this class's own start, progress and stop methods. The measured size
 * comes from setSize or from a fixed default.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar
{
	private Drawable mThumb;
	private int width = 0;
	private int height = 0;
	
	static String TAG = "VerticalSeekBar";

	static final int imagePadding = 10;

	public VerticalSeekBar(Context context)
	{
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas c)
	{
		// Turning the canvas by -90 degrees makes the base class's x axis point up, and shifting
		// by -height moves its origin to the bottom edge. This uses the stored height field, not
		// getHeight.
		c.rotate(-90);
		c.translate(-height, 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Without setSize, the size falls back to 350 high by 60 wide; the parent's measure specs
		// are ignored.
		if (width == 0 || height == 0)
		{
			height = 350;
			width = 60;
		}
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Height comes first in the parameters; the new size applies only at the next measure, because
	 * this method does not request a layout itself.
	 */
	public void setSize(int height, int width)
	{
		this.height = height;
		this.width = width;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Passes height and width swapped, so the base class sizes its track along the view's
		// height.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	void onProgressRefresh(float scale, boolean fromUser)
	{
		Drawable thumb = mThumb;
		if (thumb != null)
		{
			// The view's height is the track length, since the bar runs vertically;
			// Integer.MIN_VALUE keeps the thumb's current top and bottom bounds.
			setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);
			/*
			 * Since we draw translated, the drawable's bounds that it signals
			 * for invalidation won't be the actual bounds we want invalidated,
			 * so just invalidate this whole view.
			 */
			invalidate();
		}
		if (mOnSeekBarChangeListener != null)
		{
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	private void setThumbPos(int w, Drawable thumb, float scale, int gap)
	{
		// Example: a track of 350 with no padding and a thumb 30 wide leaves 350 - 30 - 20 = 300,
		// so scale 0.5 puts the thumb at 150.
		int available = getPaddingLeft() + w - getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		available -= thumbWidth;

		// Twice the image padding is kept off the track
		available -= 20;

		int thumbPos = (int) (available * scale);

		int topBound, bottomBound;
		if (gap == Integer.MIN_VALUE)
		{
			Rect oldBounds = thumb.getBounds();
			topBound = oldBounds.top;
			bottomBound = oldBounds.bottom;
		}
		else
		{
			topBound = gap;
			bottomBound = gap + thumbHeight;
		}

		// Canvas will draw w.r.t. top left corner
		thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
	}

	@Override
	public void setThumb(Drawable thumb)
	{
		mThumb = thumb;
		super.setThumb(thumb);
	}

	/**
	 * Stored here only: the override below does not pass it to the base class, so callbacks reach
	 * it through this class's dispatch methods.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	/**
	 * On touch, this offsets the track's coordinates to match the offset drawn
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}

		// Returns true for every action while enabled, so this view receives the rest of the
		// gesture.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			attemptClaimDrag();
			break;
		case MotionEvent.ACTION_UP:
			trackTouchEvent(event);
			onStopTrackingTouch();
			setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			break;
		}
		return true;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
	{
		mOnSeekBarChangeListener = listener;
	}

	void onStartTrackingTouch()
	{
		if (mOnSeekBarChangeListener != null)
		{
			mOnSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch()
	{
		if (mOnSeekBarChangeListener != null)
		{
			mOnSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

	private void trackTouchEvent(MotionEvent event)
	{
		// Example: height 350 with top and bottom padding of 10 gives 330 usable pixels. A touch
		// at y 175 yields (350 - 10 - 175) / 330 = 0.5, and with max 100 the progress becomes 50.
		// Touches below the bottom padding clamp to 0, and touches above the top padding clamp to
		// max.
		final int height = getHeight();
		final int availableHeight = height - getPaddingBottom() - getPaddingTop();
		final int y = (int) event.getY();
		float scale;
		if (y > height - getPaddingBottom())
		{
			scale = 0.0f;
		}
		else if (y < getPaddingTop())
		{
			scale = 1.0f;
		}
		else
		{
			scale = (float) (height - getPaddingBottom() - y) / (float) availableHeight;
		}

		final int max = getMax();
		float progress = scale * max;

		setProgress((int) progress);
		// Moves the thumb and notifies the listener with fromUser set to true.
		onProgressRefresh(scale, true);
	}

	private void attemptClaimDrag()
	{
		if (getParent() != null)
		{
			// Stops parent views from taking over the touch stream once the drag moves.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
}
