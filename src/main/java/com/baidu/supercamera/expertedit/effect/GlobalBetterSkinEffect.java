/*
 * Applies skin smoothing to the whole photo and lets a slider blend the result with the untouched
 * photo. perform copies the current screen bitmap, shows a copy, and starts a BetterSkinTask that
 * builds mPerformedBitmap from mOriginBitmap off the UI thread. When the task succeeds, update
 * merges mOriginBitmap and mPerformedBitmap by the slider value and shows the merge. Holding the
 * btn_original view shows mOriginBitmap, and releasing it restores the saved bitmap through
 * enterEditMode. onOk and onCancel cancel the task and hide the button, and onCancel also puts a
 * copy of the original back on screen.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.SmoothSkinProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.BeautifySeekLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;

public class GlobalBetterSkinEffect extends GlobalEffect implements View.OnTouchListener{

	private RelativeLayout mBtnOriginal;
	private BeautifySeekLayout mSeekLayout;
	private LayoutController mLayoutController = LayoutController.getSingleton();

	protected ScreenControl mScreenControl = ScreenControl.getSingleton();

	private Bitmap mNewBitmap;
	private boolean mIsReturnOrinigal = false;
	private static final int WHITE_DEGREE = 70;
	Bitmap mPerformedBitmap;
	private BetterSkinTask mTask;
	
	/**
	 * Runs on the background thread. The pixels go through template buffing, curve-driven face
	 * buffing, brightening by WHITE_DEGREE and a saturation shift of -10, in that order. Each step
	 * works in place on one ARGB int array, so a 1000x1000 photo needs a 4 MB array besides the
	 * bitmaps.
	 */
	final Bitmap getPerformBitmap(Bitmap mOriginBitmap){

		int width = mOriginBitmap.getWidth();
		int height = mOriginBitmap.getHeight();
		int[] pix = new int[width * height];

		mOriginBitmap.getPixels(pix, 0, width, 0, 0, width, height);

		//执行美化函数
		SmoothSkinProcessor.buffingTemplate(pix, width, height, 10, 0);

		// The red, green and blue curves for faceBuffing are loaded from the app asset path
		// through the activity.
		Curve curve = new Curve(LayoutController.getSingleton().getActivity(), "curves/skin_smooth.dat");
		SmoothSkinProcessor.faceBuffing(pix, width, height, curve.getCurveRed(),
				curve.getCurveGreen(), curve.getCurveBlue());

		// Called only after both smoothing passes, before the colour steps, which do not use
		// SmoothSkinProcessor.
		SmoothSkinProcessor.releaseSource();

		CMTProcessor.brightEffect(pix, width, height, WHITE_DEGREE);
		ImageProcessUtils.saturationPs(pix, width, height, -10);

		return Bitmap.createBitmap(pix, width, height, mOriginBitmap.getConfig());
	}

	@Override
	public void perform(){
		super.perform();

		// Turns back on the move and zoom that super.perform just turned off, so the user can pan
		// and zoom while comparing.
		mGroundImage.setFlagMove(true);
		mGroundImage.setFlagZoom(true);
		mGroundImage.setFlagDoubleZoom(true);

		mSeekLayout = (BeautifySeekLayout) mLayoutController.getBeautifySeekLayout();

		mSeekLayout.setBeautifyLabel(R.string.beautify_skin);

		mSeekLayout.setSeekbarType(true);
		mSeekLayout.setVisibility(View.VISIBLE);
		mSeekLayout.hideImage();
		mSeekLayout.getButton().setVisibility(View.GONE);
		// Starts the slider at 50 and makes this effect its listener, so update and stopUpdate get
		// its values.
		new SeekBarAction(mSeekLayout, this, 50);

		mBtnOriginal = (RelativeLayout)mSeekLayout.findViewById(R.id.btn_original);
		mBtnOriginal.setVisibility(View.VISIBLE);
		mBtnOriginal.setOnTouchListener(this);

		//之前最后的东西，要本次用
		try{
			mOriginBitmap = Bitmap.createBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
			mNewBitmap = Bitmap.createBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
			// The screen shows mNewBitmap from here on. onTouch and enterEditMode swap between it
			// and mOriginBitmap.
			ScreenControl.getSingleton().setGroundImageBitmap(mNewBitmap);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			//TODO alert
		}
		// mPerformedBitmap stays unset until doInBackground assigns it, so a merge is only shown
		// once onPostExecute calls update.
		mTask = new BetterSkinTask();
		mTask.execute(mOriginBitmap);
		
	}
	
	
	/**
	 * 点击后按下和松开执行的动作
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		boolean isConsumed = false;

		// Every event on btn_original is consumed, multi-touch included, but only single-pointer
		// presses and releases change the display.
		switch(v.getId()){
		case R.id.btn_original:
			isConsumed = true;
			mEvent.setEvent(motionEvent);
			int action = mEvent.getAction();
			pointerCnt = mEvent.getPointerCount();
			if (pointerCnt == 1) {
				if (action == MotionEvent.ACTION_DOWN) {
					//保存上次图片，并将上次图片显示到当前视图
					int paddingLeft = mBtnOriginal.getPaddingLeft();
					int paddingRight = mBtnOriginal.getPaddingRight();
					int paddingBottom = mBtnOriginal.getPaddingBottom();
					int paddingTop = mBtnOriginal.getPaddingTop();
					// The padding is read before setBackgroundResource and set again after it,
					// because a new background drawable can replace the view's padding.
					mBtnOriginal.setBackgroundResource(R.drawable.original_on);
					mBtnOriginal.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					mScreenControl.hideAllView();
					// Saves whatever ScreenControl shows now, so the release in enterEditMode can
					// put it back.
					mNewBitmap = ScreenControl.getSingleton().getGroundImageBitmap();
					ScreenControl.getSingleton().setGroundImageBitmap(mOriginBitmap);
					LayoutController.getSingleton().setTopBarTitle(R.string.original_photo);
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					enterEditMode();
				}
			}
			break;
		default:
			break;
		}
		return isConsumed;
	}
	
	public void enterEditMode(){
		// Same padding save and restore as on press, this time switching back to the normal button
		// background.
		int paddingLeft = mBtnOriginal.getPaddingLeft();
		int paddingRight = mBtnOriginal.getPaddingRight();
		int paddingBottom = mBtnOriginal.getPaddingBottom();
		int paddingTop = mBtnOriginal.getPaddingTop();
		mBtnOriginal.setBackgroundResource(R.drawable.original);
		mBtnOriginal.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// While mIsReturnOrinigal is false, the bitmap saved on press goes back on screen.
		if(! mIsReturnOrinigal){
			ScreenControl.getSingleton().setGroundImageBitmap(mNewBitmap);
		}
		LayoutController.getSingleton().setTopBarTitle(R.string.better_skin);		
	}
	
	@Override
	public void update(int newValue){

		// degree goes from 1 at slider 0 down to 0 at slider 100. For example, 30 gives 1 - 0.3 =
		// 0.7, which is passed as the weight to mergeBitmap.
		double degree = 1 - (double)newValue / 100;
		
		try{
			Bitmap bitmap = ImageProcessUtils.mergeBitmap(mOriginBitmap, mPerformedBitmap, degree);
		
			mGroundImage.setBitmap(bitmap);
			mGroundImage.refresh();
		
		}catch(Exception e){
			//TODO alert
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			//TODO alert			
		}
		
	}
	
	@Override
	public void stopUpdate(int progress, boolean fromUser){
		// Draws the final blend once more at the position where the user let go of the slider.
		update(progress);
	}

	@Override
	public boolean onCancel() {
		if (mTask != null) {
			// cancel(false) does not interrupt a running doInBackground, but it stops
			// onPostExecute from running, so a late result never calls update after the effect
			// closes.
			mTask.cancel(false);
		}
		// A copy: super.onCancel recycles mOriginBitmap.
		mGroundImage.setBitmap(mOriginBitmap.copy(mOriginBitmap.getConfig(), true));
		// Frees the processed bitmap and the shown copy. super.onCancel then recycles
		// mOriginBitmap.
		if(mPerformedBitmap !=null && ! mPerformedBitmap.isRecycled()){
			mPerformedBitmap.recycle();
		}
		if(mNewBitmap != null && !mNewBitmap.isRecycled()){
			mNewBitmap.recycle();
		}
		mBtnOriginal.setVisibility(View.GONE);
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		if (mTask != null) {
			mTask.cancel(false);
		}
		mBtnOriginal.setVisibility(View.GONE);
		return super.onOk();
	}

	/**
	 * 在后台线程生成处理后的图片
	 * 
	 * */
	private class BetterSkinTask extends AsyncTask<Bitmap, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Bitmap...params) {
			try{
				// Writes the outer field from the worker thread. onPostExecute reads it on the UI
				// thread only after this returns.
				mPerformedBitmap = getPerformBitmap(params[0]);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				// Out of memory returns false, so onPostExecute leaves the display unchanged.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// Shows the result at the slider's position without waiting for it to move.
			if (done) {
				update(mSeekLayout.getSeekBar().getProgress());
			}
		}
	}
}
