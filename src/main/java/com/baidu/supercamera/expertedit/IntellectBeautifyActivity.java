/*
 * Shows a picture from the intent's data URI so the user can compare it before and after an
 * automatic beautify step, and save the result. onCreate builds the views, computes a target size,
 * and then starts LoadImageTask on the URI. The container's touch listener handles the
 * before/after comparison, and the save button starts SaveImageTask. mBefore and mAfter hold the
 * shared bitmaps, and release recycles both. A guide overlay is inflated once, only while its
 * config flag is "true", and the back key hides it before normal handling.
 */
package com.baidu.supercamera.expertedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.file.ExifInfo;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.manager.FilterSaveManager;
import com.baidu.supercamera.utils.ClickUtils;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

import uk.co.senab.photoview.PhotoView;

public class IntellectBeautifyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * AppConfig key for the guide flag. A missing value reads as "true", so the guide appears
	 * until the stored value changes.
	 */
	String intell_beatufy_guide_key = "intell_beatufy_guide";
	Bitmap mBefore;
	Bitmap mAfter;
	PhotoView mPhotoView;
	private ProgressDialog mProgressDialog;
	View intellBeatufyLayout;
	int mImageSize;
	ExifInfo mExif;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intellect_beatufy);
		initView();
		// Only the first element of the returned size array is kept. It is computed before the
		// load task starts.
		mImageSize = FilterSaveManager.getTargetPicSize(false, 2)[0];
		Intent intent = getIntent();
		Uri uri = intent.getData();
		new LoadImageTask(this).execute(uri);
	}
	
	private void initView(){
		RelativeLayout top = (RelativeLayout) findViewById(R.id.intell_beautify_title);
		View cancel = top.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		View save = top.findViewById(R.id.right_image_btn);
		save.setOnClickListener(this);
		TextView center = (TextView)top.findViewById(R.id.title_center_tv);
		center.setText(R.string.intell_beautify_title);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.intell_beautify_container);
		container.setOnClickListener(this);
		// The container has both a click listener and a touch listener. onClick has no case for
		// its id, so only the touch listener does work there.
		container.setOnTouchListener( new BeforeAfterTouchListener(this));
		mPhotoView = (PhotoView) findViewById(R.id.zoom_photo_view);
		if(AppConfig.getString(intell_beatufy_guide_key, "true").equals("true")){
			ViewStub stub = (ViewStub) findViewById(R.id.intell_beautify_stub);
			// findViewById returns null for the stub once it has been inflated, because inflation
			// replaces it in the hierarchy.
			if(stub!=null){	
				intellBeatufyLayout = stub.inflate();
				intellBeatufyLayout.setVisibility(View.VISIBLE);
				intellBeatufyLayout.setOnTouchListener(new GuideTouchListener(this));
			}
		}
	}
	
	/**
	 * Nulling each field after recycling makes repeat calls harmless.
	 */
	final void release(){
		if (mBefore != null) {
			mBefore.recycle();
			mBefore = null;
		}
		if (mAfter != null) {
			mAfter.recycle();
			mAfter = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// isFastClick filters rapid repeat taps, so a double tap cannot start two save tasks.
		if(!ClickUtils.isFastClick()){
			switch(v.getId()){
			case R.id.right_image_btn:
				new SaveImageTask(this).execute();
				//统计该行为
				Utility.onEvent(this, EventIds.intellBeautifyEvent, EventIds.intellBeautifyEvent);
				LogStoreUtils.storeDataCommitOnce(EventIds.intellBeautifyEvent);
				break;
			case R.id.cancel:
				Intent intent = new Intent();
				// Cancel still reports RESULT_OK, with an intent that carries no extras.
				this.setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	final void showProgressDialog() {
		try {
			if (isFinishing() || this == null) {
				return;
			}
			if (mProgressDialog == null) {
				// The dialog is created once, non-cancelable and indeterminate, and later calls
				// reshow it. Any exception is printed and ignored.
				mProgressDialog = ProgressDialog.show(this, null, getString(R.string.saving_text), true, false);
			} else if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing() || this == null) {
			return;
		}
		// Hides the saving dialog on pause unless the activity is finishing.
		hideProgressDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the guide is visible, any key hides it and consumes the event.
		if( intellBeatufyLayout!=null && intellBeatufyLayout.getVisibility() == View.VISIBLE){
			intellBeatufyLayout.setVisibility(View.GONE);
			result = true;
		}else{		
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
