/*
 * Owns the views of the photo editing screen and switches them between the main menu state and the
 * editing state of one effect. initWithActivity inflates the screen into the activity, caches its
 * sub-views in static fields and applies the start mode. The show, hide and set methods then
 * toggle visibility on those cached views, and release or releaseAll clear them. The view fields
 * are static and the instance is a lazily built singleton, so all callers share one set of views,
 * and any view method called before initWithActivity or after release meets null fields.
 * toBeReturned decides on back navigation whether to ask about saving or to finish with a result.
 */
package com.baidu.supercamera.expertedit.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.EffectController;
import com.baidu.supercamera.expertedit.FileControl;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.OperationQueue;
import com.baidu.supercamera.expertedit.PhotoWonder;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.action.BottomMenuAction;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.expertedit.action.HorizontalListViewGalleryAction;
import com.baidu.supercamera.expertedit.action.TopMenuAction;
import com.baidu.supercamera.widgets.AlertDialogBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 控制和管理布局，单例，注意在不使用的时候执行release()方法。
 *
 */
public class LayoutController {
    
	/**
	 * The view fields are static, so every instance sees the same views; they stay set until
	 * release() nulls them.
	 */
	private static RelativeLayout mBarLayout;// 功能栏
	private static BeautifySeekLayout mBeautifySeekLayout;
	private static View mTopBarLayout;
	private static View mTopMenuLayout;// 文件操作栏
	private static View mBottomMenuLayout;// 底部菜单功能栏上面的第一层大按钮
	private static View mShapeLayout;// --形状--
	private static View mBlackEyeLayout;// --消除红眼--
	private static View mLightenEyeLayout;// --亮眸--
	private static ScrawlBarLayout mScrawlBarLayout;// --涂鸦--
	private static MosaicBarLayout mMosaicBarLayout;// --马赛克工具--
	private static MosaicUndoRedoLayout mMosaicUndoRedoLayout; // --马赛克撤销重做--
	private static CropBarLayout mCutBarLayout;
	private static AdapterView mBottomGallery;// 底部功能选择
	private static AdapterView mBounceGallery;// 缩略
	private static AdapterView mBottomMenuFace;// 底部菜单功能栏上面的第一层大按钮
	private static EffectMenuLayout mEffectMenuLayout; // 标签缩略图层

	private static LinearLayout mSubLayout;
	/**
	 * Built on the first getSingleton call and reset to null by release, so the next call makes a
	 * new instance that sees the static views as release left them, null until initWithActivity
	 * runs again.
	 */
	private static LayoutController mSingelton = null;
	private Activity mActivity = null;
	/**
	 * 0 is the normal start mode (see isNormolState) and 1 shows the face gallery instead of the
	 * bottom menu; setStartMode and setMenuModeFromEffectMode branch on it.
	 */
	private int mStartMode;
	private static View mMainView;
	/**
	 * Set true by setEffectMode and set back to false by setStartMode and
	 * setMenuModeFromEffectMode.
	 */
	private boolean mIsDoingEffect = false;
	/**
	 * Last view added through addMenuLayout, so hideAllLayout can hide it; both removeMenuLayout
	 * variants clear it.
	 */
	private View mCurrenMenuLayout = null;
	/**
	 * Parallel to mRotatePicNames: entry i gives the icon and mRotatePicNames[i] gives its label,
	 * so both arrays must keep the same length and order.
	 */
	private int[] mRotatePicIDs = {
	        R.drawable.expert_edit_function_rotate_left,
	        R.drawable.expert_edit_function_rotate_right,
			R.drawable.expert_edit_function_mirror_left,
			R.drawable.expert_edit_function_mirror_right,};
	private int[] mRotatePicNames = {
	        R.string.expert_edit_function_rotate_counter_clockwise,
	        R.string.expert_edit_function_rotate_clockwise,
			R.string.expert_edit_function_mirror_horizon,
			R.string.expert_edit_function_mirror_vertical,};
    /**
     * Read by toBeReturned: while true, no save prompt is shown, and an unsaved queue on its own
     * no longer counts as a reason to prompt.
     */
    public boolean isSaving = false;

	/**
	 * Creates the instance on first use, so it never returns null.
	 */
	public static LayoutController getSingleton() {		
		if (mSingelton == null) {
			mSingelton = new LayoutController();
		}
		return mSingelton;
	}
	
	/**
	 * 设置滤镜缩略图可见
	 */
	private void setBounceGalleryVisible() {
		mBounceGallery.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加入功能栏层
	 * 
	 * @param v
	 */
	public void addMenuLayout(View v) {
		addMenuLayout(v, null);
	}

	/**
	 * Does nothing once removeMenuLayout or release has cleared mBarLayout. Without params, the
	 * view wraps its content and is pinned to the bottom centre of the bar; in both cases it
	 * becomes the current menu layout.
	 */
	public void addMenuLayout(View v, RelativeLayout.LayoutParams params) {
		if (null == mBarLayout) {
			return;
		}
		if (null == params) {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		mBarLayout.addView(v, params);
		mCurrenMenuLayout = v;
	}

	/**
	 * Releases the background image held by ScreenControl first; when mActivity is null after
	 * release, only the finish step is skipped.
	 */
	public void finishActivity() {
		if (ScreenControl.getSingleton().getGroundImage() != null) {
			ScreenControl.getSingleton().getGroundImage().release();
		}
		if (mActivity != null) {
			mActivity.finish();
		}
	}
	
	/**
	 * 内存不足跳出高清编辑
	 */
	public void finishActivityMemory() {
		ToastUtils.show(R.string.common_out_of_memory);
		finishActivity();
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Returns null when the asset cannot be opened, after printing the stack trace; the caller
	 * owns any returned stream and must close it.
	 */
	public InputStream getAssetsResource(String path) {
		InputStream assetFile = null;
		try {
			assetFile = mActivity.getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return assetFile;
	}
	
	public View getBeautifySeekLayout() {
		return mBeautifySeekLayout;
	}

	public View getBlackEyeLayout() {
		return mBlackEyeLayout;
	}

	public AdapterView getBottomGallery() {
		return mBottomGallery;
	}

	/**
	 * 获取底层功能选择键所在的layout
	 * 
	 * @return 底层功能选择键所在的layout
	 */
	public View getBottomLayout() {
		return mBottomMenuLayout;
	}
	
	public AdapterView getBottomMenuFace() {
		return mBottomMenuFace;
	}
	
	public AdapterView getBounceGallery() {
		return mBounceGallery;
	}

	public View getCurrentMenuLayout(){
		return mCurrenMenuLayout;
	}

	public View getCutBarLayout() {
		return mCutBarLayout;
	}
	
	public EffectMenuLayout getEffectMenu() {
		return mEffectMenuLayout;
	}

	/**
	 * Builds a new non-cancelable full-screen progress dialog on every call; it is not shown here,
	 * so the caller must show and dismiss it.
	 */
	public Dialog getEffectProcessingDialog() {
		Dialog d = new Dialog(mActivity, R.style.Dialog_Fullscreen);
		d.setContentView(R.layout.dialog_progress);
		d.setCancelable(false);
		return d;
	}

	public boolean getIsDoingEffect() {
		return mIsDoingEffect;
	}

	public View getLightenEyeLayout() {
		return mLightenEyeLayout;
	}
	
	protected View getMainView() {
		return mMainView;
	}

	public View getMosaicBarLayout() {
		return mMosaicBarLayout;
	}

	public View getMosaicUndoRedoLayout() {
		return mMosaicUndoRedoLayout;
	}

	public int[] getResources(int id) {
		return mActivity.getResources().getIntArray(id);
	}

	public View getScrawlBarLayout() {
		return mScrawlBarLayout;
	}

	public View getShapeLayout() {
		return mShapeLayout;
	}

	public View getSubLayout() {
		return mSubLayout;
	}

	public View getTopBarLayout() {
		return mTopBarLayout;
	}

	public CharSequence getTopBarTitle() {
		// Looks up the title TextView inside the top bar on each call, so initWithActivity must
		// have run first.
		TextView title = (TextView)mTopBarLayout.findViewById(R.id.tool_mode_title);
		return title.getText();
	}

	public View getTopMenuLayout() {
		return mTopMenuLayout;
	}

	public View getViewById(int id){
		return mActivity.findViewById(id);
	}

	/**
	 * Uses GONE so the hidden bars give up their space; every cached view must be set, so this
	 * cannot run after release.
	 */
	protected void hideAllLayout() {
		mTopBarLayout.setVisibility(View.GONE);

		mShapeLayout.setVisibility(View.GONE);
		mBlackEyeLayout.setVisibility(View.GONE);
		mLightenEyeLayout.setVisibility(View.GONE);
		mScrawlBarLayout.setVisibility(View.GONE);
		mMosaicBarLayout.setVisibility(View.GONE);
		mMosaicUndoRedoLayout.setVisibility(View.GONE);
		mCutBarLayout.setVisibility(View.GONE);
		mBottomGallery.setVisibility(View.GONE);
		mBounceGallery.setVisibility(View.GONE);
		mSubLayout.setVisibility(View.GONE);
		mEffectMenuLayout.setVisibility(View.GONE);
		mBottomMenuFace.setVisibility(View.GONE);
		mBeautifySeekLayout.setVisibility(View.GONE);
		
		// The current menu layout is optional, so it is the only view checked for null.
		if (mCurrenMenuLayout != null){
			mCurrenMenuLayout.setVisibility(View.GONE);
		}
	}
	
	public void hideBounceGallery() {
		// INVISIBLE, unlike hideAllLayout, keeps the gallery's space in the layout.
		mBounceGallery.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 针对activity中的某个context初始化   两个LayoutController不可同时使用
	 * @param activity
	 */
	public void initWithActivity(Activity activity) {	
		// The activity is stored first because setStartMode and setUnReDo look up views through
		// it.
		mActivity = activity;
		
		LayoutInflater mainLayoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = mainLayoutInflater.inflate(R.layout.photo_wonder, null);		
		// The content view must be set before setStartMode runs, because its setUnReDo finds the
		// undo and redo buttons through the activity.
		mActivity.setContentView(mMainView);
		
		//导入一些公用的组件
		mBarLayout = (RelativeLayout)mMainView.findViewById( R.id.wonder_actionbar_bottom);
		
		mShapeLayout = mMainView.findViewById( R.id.wonder_shape_layout);
		mBlackEyeLayout = mMainView.findViewById( R.id.wonder_blackeye_layout);		
		mLightenEyeLayout = mMainView.findViewById( R.id.wonder_lightenEye_layout);
		
		//下面barlayout被被保存在mBarLayout里
		mScrawlBarLayout = (ScrawlBarLayout)mBarLayout.findViewById(R.id.wonder_scrawl_layout_seekBarLayout);
		mMosaicBarLayout = (MosaicBarLayout) mBarLayout.findViewById(R.id.wonder_mosaic_layout_seekBarLayout);
		mMosaicUndoRedoLayout = (MosaicUndoRedoLayout) mBarLayout.findViewById(R.id.wonder_mosaic_undo_redo);
		mCutBarLayout = (CropBarLayout)mBarLayout.findViewById(R.id.wonder_mosaic_layout_cutBarLayout);
		mBeautifySeekLayout = (BeautifySeekLayout) mBarLayout.findViewById(R.id.wonder_beautify_seek_layout);
		mBottomGallery = (AdapterView)mMainView.findViewById(R.id.wonder_bottom_gallery);
		mBounceGallery = (AdapterView)mMainView.findViewById( R.id.wonder_bottom_bounce_gallery);
		mBottomMenuFace = (AdapterView)mMainView.findViewById(R.id.wonder_bottom_main_menu_face);
		
		mSubLayout = (LinearLayout)mMainView.findViewById(R.id.wonder_bottom_sub_layout);
		mTopBarLayout = mMainView.findViewById(R.id.wonder_actionbar_top);
		mTopMenuLayout = mMainView.findViewById(R.id.wonder_main_menu_top_layout); 
		mBottomMenuLayout = mMainView.findViewById( R.id.wonder_main_menu_bottom_layout);
		
		mEffectMenuLayout = (EffectMenuLayout) mMainView.findViewById(R.id.wonder_effect_menu);		

		// Runs only after every field above has been found, because it touches the top menu, the
		// bottom menus and the top bar.
		setStartMode();
		mMainView.invalidate();
		//事件注册
		BounceGalleryAdapter.selectItem = 0;
		new BottomMenuAction();
		new TopMenuAction(mActivity);
	}
	
	public boolean isNormolState() {
		return mStartMode == 0;
	}
	
	public void release() {
		mTopBarLayout = null;
		mShapeLayout = null;
		mBlackEyeLayout = null;
		mLightenEyeLayout = null;
		mScrawlBarLayout = null;
		mMosaicBarLayout = null;
		mMosaicUndoRedoLayout = null;
		mCutBarLayout = null;
		mBottomGallery = null;
		mBounceGallery = null;
		mSubLayout = null;
		mEffectMenuLayout = null;
		mBottomMenuFace = null;
		mBeautifySeekLayout = null;
		mTopMenuLayout = null;
		mCurrenMenuLayout = null;
		// Must run while mBarLayout is still set, because it empties the bar and then nulls it.
		// Clearing mSingelton makes the next getSingleton build a new instance, which
		// initWithActivity must set up again.
		removeMenuLayout();
		mBottomMenuLayout = null; 	
		mActivity = null;	
		mMainView = null;
 		mSingelton = null;
	}

	public void releaseAll(){
		// Releases ScreenControl, OperationQueue and this controller, then detaches FileControl
		// and asks for garbage collection. An exception stops the remaining steps and is only
		// printed.
		try {
			if (ScreenControl.getSingleton()!=null) {
				ScreenControl.getSingleton().release();
			}
			if (OperationQueue.getSingleton()!=null) {
				OperationQueue.getSingleton().release();
			}
			if (LayoutController.getSingleton()!=null) {
				LayoutController.getSingleton().release();
			}
			FileControl.setContext(null);
			FileControl.setOnMainImageLoadedListener(null);
			System.gc();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 清除功能栏
	 */
	public void removeMenuLayout() {
		if (mBarLayout != null) {
			// Removing all children also detaches the scrawl, mosaic, crop and beautify bars found
			// inside the bar. With mBarLayout null, later addMenuLayout calls are ignored until
			// initWithActivity runs again.
			mBarLayout.removeAllViews();
			mCurrenMenuLayout = null;
			mBarLayout = null;
		}
	}

	public void removeMenuLayout(View view) {
		if (view != null && mBarLayout != null) {
			// Clears the current menu layout reference even when the removed view is a different
			// one.
			mBarLayout.removeView(view);
			mCurrenMenuLayout = null;
		}
	}
	
	public void setBackData(Uri uri) {
		Intent intent = new Intent();
        intent.setData(uri);
        mActivity.setResult(Activity.RESULT_OK, intent);
	}
	
	public void setEffectMode(String modeStr) {
		mTopMenuLayout.setVisibility(View.INVISIBLE);
		// If the effect menu is open in effect mode, the operation queue is reset instead of
		// hiding the thumbnail gallery. Either way, the file menu and both bottom menus are hidden
		// and the top bar shows modeStr.
		if(mEffectMenuLayout.getVisibility() == View.VISIBLE && mEffectMenuLayout.mIsEffectMode) {
			OperationQueue.getSingleton().reset();
		} else {
			mBounceGallery.setVisibility(View.INVISIBLE);
		}
		mBottomMenuLayout.setVisibility(View.GONE);
		mBottomMenuFace.setVisibility(View.GONE);
		mTopBarLayout.setVisibility(View.VISIBLE);
		setTopBarTitle(modeStr);
		mIsDoingEffect = true;
	}
	
	public void setMenuModeFromEffectMode() {
		// Read before hideAllLayout, which hides the effect menu and would otherwise make this
		// always false.
		boolean IsEffectMenuShow = mEffectMenuLayout.getVisibility() == View.VISIBLE;
		hideAllLayout();
		mTopMenuLayout.setVisibility(View.VISIBLE);
		
		// Traces: mode 0 with the effect menu closed ends with the bottom menu and the gallery
		// visible; mode 0 with it open leaves the gallery GONE from hideAllLayout; mode 1 always
		// ends with the face menu visible and the gallery INVISIBLE.
		if (mStartMode == 0) {
			mBottomMenuLayout.setVisibility(View.VISIBLE);
			mBottomMenuFace.setVisibility(View.INVISIBLE);
		} else {
			mBottomMenuFace.setVisibility(View.VISIBLE);
			mBottomMenuLayout.setVisibility(View.INVISIBLE);
			mBounceGallery.setVisibility(View.INVISIBLE);
		}
		if (IsEffectMenuShow == false) {
			mBounceGallery.setVisibility(View.VISIBLE);
		}
		if (mStartMode != 0) {
			mBounceGallery.setVisibility(View.INVISIBLE);
		}
		// Clears the shared current effect, so none stays selected after leaving effect mode.
		EffectController.mCurrentEffect = null;
		mIsDoingEffect = false;
	}
	
	public void setStartMode() {
		
		// Disables both the undo and redo buttons; this has no effect while mActivity is null.
		setUnReDo(false,false);		
		
		mTopMenuLayout.setVisibility(View.VISIBLE);
		
		if (mStartMode == 0) {
			mBottomMenuLayout.setVisibility(View.VISIBLE);
			mBottomMenuFace.setVisibility(View.INVISIBLE);
		} else if (mStartMode == 1) {
			// Mode 1 fills the face gallery with a new adapter built from the face array and wires
			// it to a new EffectController; that view must be a HorizontalListView for the cast. A
			// mode other than 0 or 1 leaves both bottom menus as they are.
			BounceGalleryAdapter bounceGalleryAdapter = new BounceGalleryAdapter(mActivity, R.array.photowonder_face_array, -1);
			mBottomMenuFace.setAdapter(bounceGalleryAdapter);
			new HorizontalListViewGalleryAction((HorizontalListView)mBottomMenuFace, new EffectController(),bounceGalleryAdapter);
			mBottomMenuLayout.setVisibility(View.INVISIBLE);
			mBottomMenuFace.setVisibility(View.VISIBLE);
			 
		}

		mTopBarLayout.setVisibility(View.INVISIBLE);
		mIsDoingEffect = false;

	}
	
	public void setTopBarTitle(int strId) {
		TextView title = (TextView)mTopBarLayout.findViewById(R.id.tool_mode_title);
		title.setText(mActivity.getString(strId));
	}
	
	public void setTopBarTitle(String newTitle) {
		TextView title = (TextView)mTopBarLayout.findViewById(R.id.tool_mode_title);
		title.setText(newTitle);
	}
	
	public void setUnReDo(Boolean unEnable, Boolean reEnable) {
		// The Boolean arguments are unboxed for setEnabled, so passing null throws a
		// NullPointerException; nothing happens before initWithActivity or after release.
		if(mActivity!=null){
	        View b1 = mActivity.findViewById(R.id.undo);
	        View b2 = mActivity.findViewById(R.id.redo);
	        b1.setEnabled(unEnable);
	        b2.setEnabled(reEnable);
		}
	}

	public AdapterView showBounceGallery() {
		setBounceGalleryVisible();
		return mBounceGallery;
	}

	public LinearLayout showRotateFuncSubLayout() {	
		// Rebuilds the sub layout from scratch on each call, with one labelled icon per entry in
		// mRotatePicIDs, four here. LayoutInfo.initLayoutParams must have run first, because these
		// shared params come from it; their weight of 1 splits the row evenly.
		ViewGroup.LayoutParams funcSubLayoutParams = LayoutInfo.getRotateFuncLayoutParams();
		mSubLayout.removeAllViews();
		for (int i = 0; i < mRotatePicIDs.length; ++i) {
			TextView rotateTextView = new TextView(mActivity);

			rotateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			rotateTextView.setTextColor(mActivity.getResources().getColor(R.color.action_bar_txt_color));
			rotateTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			rotateTextView.setPadding(0, 4, 0, 0);
			// Padding values are raw pixels; the drawable padding of -1 pulls the label one pixel
			// toward the icon above it.
			rotateTextView.setCompoundDrawablePadding(-1);
			rotateTextView.setLayoutParams(funcSubLayoutParams);
			Drawable drawable = mActivity.getResources().getDrawable(mRotatePicIDs[i]);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its
			// intrinsic size first, otherwise it would have zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rotateTextView.setCompoundDrawables(null, drawable, null, null);
			rotateTextView.setText(mRotatePicNames[i]);
			mSubLayout.addView(rotateTextView);
		}
		mSubLayout.setVisibility(View.VISIBLE);
		return mSubLayout;
	}

    /**
     * 保存对话框
     * 
     * @param uri
     */
    public void showSaveDailg(Uri uri) {
        ((PhotoWonder) mActivity).showSaveDailg(uri);
    }
    
    // 有未保存的修改时弹出保存提示框，否则直接退出
    public boolean toBeReturned() {
    	// A prompt is needed when ScreenControl reports a change, or when the queue is unsaved and
    	// no save is running. Example: isChange false, saved false and isSaving true give false,
    	// so the activity finishes; isChange true with isSaving true gives true, but no dialog is
    	// shown.
    	boolean bShowMessageBox = ScreenControl.getSingleton().isChange;
    	boolean saved = OperationQueue.getSingleton().getSavedFlag();
    	bShowMessageBox = (!saved && !isSaving) || bShowMessageBox;
		// With a null activity, the prompt branch is skipped and the finishing branch runs
		// instead. An orientation other than landscape or portrait shows no dialog but still
		// returns true.
		if (bShowMessageBox && mActivity != null) {
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				// The landscape and portrait dialogs differ in their builder flags and in which
				// exit listener handles the save button.
				AlertDialogBuilder dialog = new AlertDialogBuilder(
						mActivity, false, R.style.custom_dialog,
						true, R.layout.custom_dialog_with_title_header);
				dialog.setMessage(R.string.common_alert_save).setPositiveButton(
						R.string.is_alert_save_yes,
						new ExitEffectPositiveListener(this)).setNegativeButton(
						R.string.common_cancel, null);
				if (!isSaving) {
					dialog.show();
				}
			}
			else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				AlertDialogBuilder dialog = new AlertDialogBuilder(
						mActivity, true, R.style.custom_dialog,
						false, R.layout.custom_dialog_with_title_header);
				dialog.setMessage(R.string.common_alert_save).setPositiveButton(
						R.string.is_alert_save_yes,
						new ExitEffectNegativeListener(this)).setNegativeButton(
						R.string.common_cancel, null);
				if (!isSaving) {
					dialog.show();
				}
			}
		} else {
			// When ScreenControl is in mode 3, the current effect is cancelled, panning and
			// zooming of the background image are turned back on, and the menu state is restored
			// before leaving.
			if (ScreenControl.getSingleton().currentMode == 3) {
				ScreenControl.getSingleton().mCurEffect.onCancel();
				GroundImage groundImage = ScreenControl.getSingleton()
						.getGroundImage();
				groundImage.setFlagMove(true);
				groundImage.setFlagZoom(true);
				ScreenControl.getSingleton().mIsEffectMode = false;
				LayoutController.getSingleton().setMenuModeFromEffectMode();
				ScreenControl.getSingleton().obtainControl();
				BounceGalleryAdapter.selectItem = 0;
				ScreenControl.getSingleton().isChange = false;
			}

			// Returns the last saved URI with needRefresh set to false as an OK result; returning
			// false tells the caller that no prompt is pending.
			if (mActivity != null) {
				Intent intent = new Intent();
				intent.setData(OperationQueue.getSingleton().getSavedUri());
				intent.putExtra("needRefresh", false);
				mActivity.setResult(Activity.RESULT_OK, intent);
			}
			finishActivity();
			return false;
		}
		return bShowMessageBox;
    }
}
