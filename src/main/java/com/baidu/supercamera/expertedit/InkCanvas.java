/*
 * An image view that lays a transparent bitmap, the size of the ground image, over that image and
 * draws touch strokes into it through a swappable drawing state (pen, eraser or mosaic).
 * One-finger touches are mapped through the ground image's matrix and passed to the current state
 * as down, move and up. Two or more fingers end any stroke and hand the event to ScreenControl.
 * Before each stroke, the view's display matrix and the drawing canvas's matrix are brought into
 * step with the ground image. A state must be set through setBitmapState, setPenState or
 * setEraserState before touch, width or color calls, because those use mDrawState directly.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.layout.ScrawlBarLayout;

public class InkCanvas extends ImageView implements View.OnTouchListener, IPaintUndoRedo {

    /**
     * Read from the ScreenControl singleton when the field is initialised, so the ground image
     * must exist before an InkCanvas is built.
     */
    private GroundImage mGroundImage = ScreenControl.getSingleton().getGroundImage();
    
    protected PwMotion mEvent = new PwMotionHigh();
    
    public MyPoint mCurPoint = new MyPoint();

    public boolean mIsDown = false;

    public boolean mIsSeekBarDown = false;
    /**
     * mPenWidth holds the width after mosaic zoom scaling; mPenWidthOri keeps the width as it was
     * requested, so the width can be rescaled later.
     */
    private int mPenWidth = 50;
    private int mPenWidthOri = 50;
    public boolean mIsScale = false;

    private MyPaint mPaint = new MyPaint();
    public Context mContext;

    public Bitmap pathBitmap;
    private Canvas canvas;

    private DrawState mDrawState; // 当前涂鸦
    private DrawState mPreDrawState;// 高级笔，橡皮撤销到的上一次状态
    private boolean mIsMosaic;// 是否马赛克涂鸦层
    public float mInitialScale; // 默认不做缩放的情况下的缩放比率

    public InkCanvas(Context context, boolean isMosaic) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mContext = context;
        mIsMosaic = isMosaic;
        pathBitmap = Bitmap.createBitmap(mGroundImage.getBitmap().getWidth(), mGroundImage.getBitmap()
                .getHeight(), Bitmap.Config.ARGB_8888);
        setImageBitmap(pathBitmap);
        canvas = new Canvas(pathBitmap);
        final float[] values = new float[9];
        mGroundImage.getImageMatrix().getValues(values);
        // The ground image's x scale at creation time; setScalePenWidth divides this by the
        // current scale.
        mInitialScale = values[Matrix.MSCALE_X];
    }
    
    /** 根据matrix缩放设置画笔相对应的缩放 */
    private int setScalePenWidth(int curPenWidth) {
        float[] values = new float[9];
        mGroundImage.getImageMatrix().getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Scales the width inversely with zoom, e.g. an initial scale of 2, a current scale of 4
        // and a width of 50 give 25. The floor of 1 keeps a deep zoom from producing 0, e.g. 1 * 2
        // / 4 truncates to 0 and becomes 1.
        int resultWidth = (int) (curPenWidth * (mInitialScale / scale));
        resultWidth = resultWidth > 1 ? resultWidth : 1;
        
        return resultWidth;
    }
    
    /** 对变换之后当前画笔粗细做调整 */
    public void adjustPenWidth() {
        // Re-applies the last requested width so that the mosaic scaling is recomputed against the
        // current matrix.
        setPenWidth(mPenWidthOri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isEraser = mDrawState instanceof EraserState;
        // The brush preview shows only when two fingers are not down, and only while the width
        // seek bar is held or a finger is down on the mosaic layer or with the eraser.
        if (!mIsScale && (mIsSeekBarDown || (mIsDown && (mIsMosaic || isEraser)))) {
            float[] values = new float[9];
            mGroundImage.getImageMatrix().getValues(values);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.argb(0x7F, 0xff, 0xff, 0xff));
            // Screen radius is scale times pen width over 2, e.g. scale 2 and width 25 give 25 px.
            // The extra 2 px makes the translucent fill extend past the blue outline.
            canvas.drawCircle(mCurPoint.x, mCurPoint.y, values[Matrix.MSCALE_X]
                    * mDrawState.getPenWidth() / 2 + 2, mPaint);

            mPaint.setStrokeWidth(5);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.argb(0xff, 0x52, 0x99, 0xff));
            canvas.drawCircle(mCurPoint.x, mCurPoint.y, values[Matrix.MSCALE_X]
                    * mDrawState.getPenWidth() / 2, mPaint);
            // Calling invalidate inside onDraw requests another frame, so the circle keeps
            // following mCurPoint while the condition holds.
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mEvent.setEvent(event);
        if (mEvent.getPointerCount() == 1) {
            mIsScale = false;
            // If the gesture detector consumes the event, no stroke is drawn.
            if (ScreenControl.getSingleton().getGestureDetector().onTouchEvent(event)) {
                return true;
            }
            // Once the ground image has been panned or zoomed, this view takes that matrix for
            // display, and the drawing canvas gets its inverse.
            if (!getImageMatrix().equals(mGroundImage.getImageMatrix())) {
                Matrix mOldMatrix = new Matrix();
                mGroundImage.getImageMatrix().invert(mOldMatrix);
                getLayoutParams().height = ScreenControl.mLayoutHeight;
                getLayoutParams().width = ScreenControl.mLayoutWidth;
                setImageMatrix(mGroundImage.getImageMatrix());
                canvas.setMatrix(mOldMatrix);
            }
    
            mEvent.setEvent(event);
            if (mEvent.getPointerCount() != 1) {
                return true;
            }
    
            MyPoint point = new MyPoint();
            point.x = mEvent.getX();
            point.y = mEvent.getY();
            // mCurPoint keeps screen coordinates for the preview circle; point is then converted
            // with the ground image's matrix for the draw state.
            mCurPoint = point;
            point = point.givePointBeforeTransform(ScreenControl.getSingleton().getGroundImage().getImageMatrix());
    
            switch (mEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDown = true;
                ScrawlBarLayout scrawlBar = (ScrawlBarLayout) LayoutController.getSingleton().getScrawlBarLayout();
                scrawlBar.hideColorPicker();
    
                mDrawState.mouseDown(point);
                break;
    
            case MotionEvent.ACTION_MOVE:
                // Moves and ups are ignored unless a down started the stroke here, e.g. leftover
                // moves after a two-finger gesture do not draw.
                if (mIsDown) {
                    mDrawState.mouseMove(point, mEvent.getPointerCount());
                }
                break;
    
            case MotionEvent.ACTION_UP:
                if (mIsDown) {
                    mIsDown = false;
                    mDrawState.mouseUp(point, mEvent.getPointerCount());
                }
                break;
            }
        } else {
            // A multi-finger touch closes any open stroke at the last single-finger point, clears
            // the state's path, then forwards the event for zooming.
            mIsScale = true;
            MyPoint point = null;
            if (mIsDown) {
                point = mCurPoint.givePointBeforeTransform(ScreenControl.getSingleton().getGroundImage()
                        .getImageMatrix());
                mDrawState.mouseUp(point, 1);
            }

            mIsDown = false;
            mDrawState.resetPath();
            ScreenControl.getSingleton().onTouch(v, event);
        }
        return true;
    }

    /**
     * Recycles the bitmap and drops both states; drawing needs a new bitmap and a new state
     * afterwards.
     */
    public void release() {
        if (pathBitmap != null && !pathBitmap.isRecycled()) {
            pathBitmap.recycle();
            pathBitmap = null;
        }
        if (mDrawState != null) {
            mDrawState.recycle();
            mDrawState = null;
        }
        if (mPreDrawState != null) {
            mPreDrawState.recycle();
            mPreDrawState = null;
        }
    }

    @Override
    public void reset(Bitmap b) {
        // Only the view's image and the canvas are pointed at b here.
        pathBitmap = b;
        setImageBitmap(pathBitmap);
        canvas.setBitmap(pathBitmap);
        invalidate();
    }

    public void setBitmapState(Bitmap bmap) {
        mDrawState = new MosaicState(bmap, canvas, this, pathBitmap, mIsMosaic);
    }

    public void setEraserState() {
        if (mIsMosaic) {
            // Only a non-eraser state is saved, so repeated eraser calls keep the pen or mosaic
            // state that setPrePenState returns to.
            if (!(mDrawState instanceof EraserState)) {
                mPreDrawState = mDrawState;
            }
            mDrawState = new EraserState(canvas, this, pathBitmap, mIsMosaic);
        } else {
            if (!(mDrawState instanceof EraserState)) {
                mPreDrawState = mDrawState;
            }
            // Off the mosaic layer, the eraser draws on the BitmapInkCanvas's canvas and bitmap
            // held by ScreenControl rather than on this view's.
            BitmapInkCanvas mi = ScreenControl.getSingleton().mBitmapInkCanvas;
            mDrawState = new EraserState(mi.canvas, this, mi.pathBitmap, mIsMosaic);
        }
    }

    public void setPenColor(int color) {
        mDrawState.setPenColor(color);
    }

    public void setPenState(int type) {
        mDrawState = new PenState(canvas, this, pathBitmap, mIsMosaic);
        // A new pen also becomes the state that setPrePenState restores.
        mPreDrawState = mDrawState;
    }

    public void setPenWidth(int penWidth) {
        mPenWidthOri = penWidth;
        
        if(mIsMosaic) {
            penWidth = setScalePenWidth(penWidth);  
        }
        
        mPenWidth = penWidth;
        
        mDrawState.setPenWidth(penWidth);
    }

    // 将高级笔，橡皮擦切换到上一次，橡皮预先设置好了
    public void setPrePenState() {
        // This is null if neither setPenState nor setEraserState has stored a previous state.
        mDrawState = mPreDrawState;
    }
}
