/*
 * Inflates the scrawl bar into this RelativeLayout and runs the drawing tool bar. The pen and
 * eraser buttons switch the tool through the registered OnScrawlTypeChangeListener, and each loads
 * its stored width from DrawState into the degree bar's seek bar. A pen style's alpha entry
 * decides whether color picking is allowed, and a pen-color swatch is painted into a bitmap
 * created on first use. The listener must be set before any button click, touch, color change or
 * resetState, since those paths call it without a null check.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ColorPickerDialog$OnColorChangedListener;
import com.baidu.supercamera.expertedit.DrawState;
import com.baidu.supercamera.expertedit.MyPaint;

public class ScrawlBarLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, ColorPickerDialog$OnColorChangedListener
{
	public static final String PEN_RES_ID = "pen_res_id";
	private boolean isDrawed = false;
	public boolean isChangeByButton = false;

	private Context mContext;

	public DegreeBarLayout degreeBarLayout;
	
	private ImageView mScrawlBarPen;
	private ImageView mScrawlBarEraser;
	private OnScrawlTypeChangeListener mScrawlTypeChangeListener;
	
	private int mSelectedColor;
	private int[] mColorList;

	private Canvas mPreviewCanvas = null;
	private MyPaint mPreviewPaint = null;
	private int mPreviewSize = 0;
	
	private Canvas mPenColorCanvas = null;
	private Bitmap mPenColorBitmap = null; 
	private Paint mPenColorPaint = new MyPaint();
	private boolean mAllowPickColor = true;

	public enum DrawType
	{
		Pen, Eraser
	}

	public interface OnScrawlTypeChangeListener
	{
		void changeBlurType(DrawType bluringType);

		void changeColor(int color);
		
		public void Undo();
		
		public void Redo();
	}

	public ScrawlBarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.scrawl_bar, this);
		
		degreeBarLayout = (DegreeBarLayout) view.findViewById(R.id.scrawl_bar_degree_bar);
		// The degree bar's minus and plus buttons are hidden, leaving only its seek bar to set the
		// width.
		degreeBarLayout.mImageMinus.setVisibility(View.GONE);
		degreeBarLayout.mImagePlus.setVisibility(View.GONE);
		
		mScrawlBarPen = (ImageView)view.findViewById(R.id.scrawl_bar_pen);
		mScrawlBarEraser = (ImageView)view.findViewById(R.id.scrawl_bar_eraser);

		mScrawlBarPen.setOnClickListener(this);
		mScrawlBarEraser.setOnClickListener(this);
		
		// The pen starts selected, but the listener is not called here, so no tool-change callback
		// fires during construction.
		mScrawlBarPen.setSelected(true);

		initPenColorPicker();
		
		hideColorPicker();
	}
	
	private void initPenColorPicker()
	{
		TypedArray colorArray = getResources().obtainTypedArray(R.array.doodle_color);
		mColorList = new int[colorArray.length()];
		for (int i = 0; i < colorArray.length(); i++)
		{
			// Entries that are not defined fall back to color 0; the typed array is recycled once
			// all colors are copied out.
			mColorList[i] = colorArray.getColor(i, 0x0);
		}
		colorArray.recycle();

	}

	public void hideColorPicker()
	{
	}
	
	private void updatePreviewPosition(int x, int y)
	{
	}
	
	private void updatePreviewColor(int color)
	{
	}

	/**
	 * Restores the pen as the active tool and takes the pen color from DrawState.
	 * updatePenStyleButton then clicks the pen button, which notifies the listener, and the final
	 * call redraws the swatch with the restored color.
	 */
	public void resetState()
	{
		mScrawlBarPen.setSelected(true);
		mScrawlBarEraser.setSelected(false);
		mSelectedColor = DrawState.penColor;

		updatePenStyleButton(R.array.doodle_pen_style_data4);

		updatePenColorButton();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.scrawl_bar_pen:
			switchToPen();
			break;
		case R.id.scrawl_bar_eraser:
			switchToEraser();
			break;
		default:
			break;
		}
	}
	
	private void switchToPen()
	{
		// Notifies the listener first, then updates the button selection and moves the seek bar to
		// the stored pen width.
		mScrawlTypeChangeListener.changeBlurType(DrawType.Pen);
		mScrawlBarPen.setSelected(true);
		mScrawlBarEraser.setSelected(false);
		
		restoreSeekProgress(DrawState.penWidth);
	}
	
	private void switchToEraser()
	{
		mScrawlTypeChangeListener.changeBlurType(DrawType.Eraser);
		mScrawlBarPen.setSelected(false);
		mScrawlBarEraser.setSelected(true);
		
		restoreSeekProgress(DrawState.eraserWidth);
	}
	
	
	private void restoreSeekProgress(int penWidth)
	{
		degreeBarLayout.mSeekBar.setProgress(penWidth);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Always returns true, so this view consumes the whole gesture. Only ACTION_UP inside the
		// picker area changes state: it switches to the pen and sends the currently selected
		// color.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int)event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isWithinColorPicker(event.getX(), event.getY()))
			{
				x = (int) event.getX();
				y = (int)event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isWithinColorPicker(event.getX(), event.getY()))
			{
				switchToPen();
				
				mScrawlTypeChangeListener.changeColor(mSelectedColor);
				
				updatePenColorButton();
			}
			break;
		}
		return true;
	}
	
	private boolean isWithinColorPicker(float x, float y)
	{
		// Only a negative x counts as outside, and y is never checked, so any touch at or to the
		// right of the left edge passes.
		if (x < 0)
		{
			return false;
		}
		return true;
	}

	public void setOnScrawlTypeChangeListener(OnScrawlTypeChangeListener scrawlTypeChangeListener)
	{
		mScrawlTypeChangeListener = scrawlTypeChangeListener;
	}

	private void updatePenColorButton()
	{
		// When the pen style sets alpha to 100, picking is off and the swatch is left as it was.
		if(mAllowPickColor)
		{
			int size = (int)getResources().getDimension(R.dimen.scrawl_bar_pen_width);
			// The bitmap and canvas are made on the first call, sized from the
			// scrawl_bar_pen_width dimension, and reused on every later call.
			if(mPenColorCanvas == null)
			{
				mPenColorBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				mPenColorCanvas = new Canvas(mPenColorBitmap);
			}
			mPenColorPaint.setColor(mSelectedColor);
			// Fills the whole square in the selected color, with corners of radius 3.
			mPenColorCanvas.drawRoundRect(new RectF(0, 0, size, size), 3, 3, mPenColorPaint);
		}
	}

	@Override
	public void colorChanged(int color)
	{
		// Passes a picked color straight to the listener; mSelectedColor and the swatch are not
		// changed here.
		mScrawlTypeChangeListener.changeColor(color);
	}
	
	public void updatePenStyleButton(int penResID)
	{
		// Clicking the pen button runs onClick, so the tool switches to the pen and the listener
		// is notified before the style is read.
		mScrawlBarPen.performClick();
		
		TypedArray array = mContext.getResources().obtainTypedArray(penResID);
		array.getDrawable(0);
		
		// Index 2 of the style array holds the alpha value, with 1 as the default when it is
		// absent. Only exactly 100 turns color picking off: for example, 100 disables it and 99
		// keeps it on.
		int alphaValue = array.getInt(2, 1);
		array.recycle();
		if (alphaValue == 100)
		{
			mAllowPickColor = false;
		}
		else
		{
			mAllowPickColor = true;
		}
		updatePenColorButton();		
	}
}
