/*
 * Shows a captured photo with one-key face-beautify presets or color filters, letting the user
 * preview, compare, tune and save the result. onCreate reads the intent extras, inflates the
 * control stub for the opening mode and loads the image asynchronously. Each selection goes
 * through applyEffect, which starts an async task and records the index in mFilterIndexes: slot 0
 * for face, slot 1 for filter. mOriginalBitmap keeps the unprocessed image and mBitmap the
 * processed preview, and both are recycled before the expert editor opens and on destroy. Saving
 * goes through a lazily created FilterSaveManager, and while its status is 1 new saves, effect
 * clicks and closing are refused.
 */
package com.baidu.supercamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.file.ImageFile;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.filters.onekey.CameraSelf2;
import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyProcessor;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.common.FilterItem;
import com.baidu.supercamera.common.MaterialParams;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.expertedit.PhotoWonder;
import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.manager.FilterSaveManager;
import com.baidu.supercamera.task.BackgroundExecutor;
import com.baidu.supercamera.utils.ClickUtils;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.SoundPlayer;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.material.MaterialInfo;
import com.baidu.supercamera.widgets.EffectStateProvider;
import com.baidu.supercamera.widgets.FaceFilterHorizontalScrollView;
import com.baidu.supercamera.widgets.SlideCheckLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FiltersActivity extends BaseActivity implements View.OnClickListener, EffectStateProvider {

	/**
	 * Request code for DefineFaceParamsActivity. onActivityResult matches it to take over the
	 * custom preview and reload the custom preset row.
	 */
	private int DEFINE_FACE_REQUEST_CODE = 133;

	private ViewStub mSelfDefineStub;

	private View mSelfDefineView;

	// 美颜预览参数
	public static int[][] BEAUTIFY_PRESETS = {
			{0, 0, 100, 0},
			{0, 0, 70, 15},
			{25, 25, 70, 25},
			{35, 35, 90, 30},
			{50, 50, 95, 45},
			{70, 70, 100, 55},
			{35, 35, 90, 30}
	};

	public static int sDefaultBeautifyValue = 0x7a;

	/**
	 * Pixel spacing around each filter item. showModeControls doubles it on the outer side of the
	 * first and last items.
	 */
	public static int getItemMarginPx(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.filter_item_margin);
	}

	/**
	 * Passed with mFaceDetectResultCode into CameraSelf2.applyBeautify and
	 * BeautifyProcessor.prepare. applyFaceEffect stores the returned status, so later calls are
	 * handed the latest detection outcome.
	 */
	FaceDetectorResults mFaceDetectResult = new FaceDetectorResults();
	FaceDetectionStatus mFaceDetectResultCode = FaceDetectionStatus.UNKNOWN;
	Uri mUri;

	/**
	 * True only when the "mode" extra is 2. It picks the inflated stub, decides whether the tab
	 * switch is shown and whether filter mode preselects the original.
	 */
	private boolean mDefaultFaceMode = true;

	private final static String LOG_TAG = "FiltersActivity";

	/**
	 * Filled from AppConfig.getDeviceLevel in onCreate and passed as both size arguments to
	 * ImageFile.loadImageAsync.
	 */
	private static int sDeviceLevel;
	private View mBeautifyView;
	ActivityHelper mActivityHelper;
	SlideCheckLayout mSlideLayout;
	/**
	 * Set true in saveAndFinish just before FlipSaveRunnable is queued. While it is true,
	 * saveAndFinish does not call finish().
	 */
	boolean mFlipSaving = false;

	View mTabFaceBtn;
	View mTabFilterBtn;

	ImageView mPreviewImageView;
	//保持当前预览的模式
	EditMode mCurrentMode = EditMode.face;
	private LinearLayout mButtonLayout;
	Handler mHandler = new UIHandler(this);

	//是否播放美颜动画
	boolean mPlayAnimation;
	ImageView mSparkView;
	ImageView mGlowView;

	View mLoadingView;

	FaceFilterHorizontalScrollView mScrollView;

	Animation mLoadingAnim;

	Bitmap mOriginalBitmap;
	Bitmap mBitmap;

	boolean mIsFlipEnable = false;

	/*
	 * 是否是第三方应用
	 */
	boolean mIsThirdParty = false;

	/*
	 * 第三方应用传递过来的 requestAction
	 */
	public int mRequestAction = 0;

	boolean mIsSaveOriginal; //照片是否永久保存

	private EffectTask mFilterTask;

	private String mFilterLabel = null;

	ProgressDialog mProgressDialog = null;

	/**
	 * 两种模式下面板的滚动位置
	 */
	int[] mScrollX = new int[2];

	/**
	 * 人脸档位和滤镜的index
	 */
	int[] mFilterIndexes = {-1, -1};

	private LayoutInflater mInflater;
	// 统计人脸档位和滤镜在分档页面的点击次数
	private int mFaceSettingCount;
	private int mGoodLookSettingCount;

	private TextView mTitle;

	/**
	 * True when the launching intent carries a non-null "material_info" extra.
	 */
	static boolean hasMaterialInfo(FiltersActivity activity) {
		return (MaterialInfo) activity.getIntent().getSerializableExtra("material_info") != null;
	}

	/**
	 * With no material extra the bitmap comes back unchanged. Otherwise the deserialized info gets
	 * the enabled flag, and the "screendirection" extra (default 0) is used both as the params
	 * orientation and as the direction argument. The result is whatever
	 * BeautifyManager.addMaterial returns.
	 */
	static Bitmap addMaterial(FiltersActivity activity, Bitmap bitmap, boolean enabled) {
		Intent intent = activity.getIntent();
		MaterialInfo info = (MaterialInfo) intent.getSerializableExtra("material_info");
		if (info != null) {
			info.enabled = enabled;
			MaterialParams params = new MaterialParams();
			params.setMaterial(info);
			int direction = params.screenOrientation = intent.getIntExtra("screendirection", 0);
			bitmap = BeautifyManager.getSingleTon(activity.getApplicationContext()).addMaterial(params, bitmap, direction, false);
		}
		return bitmap;
	}

	/**
	 * Scales with integer math, multiplying before dividing to keep precision. For example (300,
	 * 200) scaled from 600 to 400 gives (200, 133). A null point gives null, and from must not be
	 * zero.
	 */
	static Point scalePoint(FiltersActivity activity, Point point, int from, int to) {
		return point == null ? null : new Point(point.x * to / from, point.y * to / from);
	}

	/**
	 * Reports under the current tab's category. The filter slot is checked first, so 0 or -1 there
	 * always counts as no filter. For example face 0 with filter 2 gives SAVE_FACE_ORIGINAL, and
	 * face 4 with filter 2 gives SAVE_WITH_FACE.
	 */
	static void logSelectionEvent(FiltersActivity activity) {
		int faceIndex = activity.mFilterIndexes[0];
		int filterIndex = activity.mFilterIndexes[1];
		String category;
		if (activity.mCurrentMode == EditMode.face) {
			category = EventIds.TAB_FACE;
		} else {
			category = EventIds.TAB_FILTER;
		}
		if (filterIndex <= 0) {
			Utility.onEvent(activity, category, EventIds.SAVE_NO_FILTER);
		} else if (faceIndex == 0) {
			Utility.onEvent(activity, category, EventIds.SAVE_FACE_ORIGINAL);
		} else {
			Utility.onEvent(activity, category, EventIds.SAVE_WITH_FACE);
		}
	}

	/**
	 * Copies a preset row so later edits to mBeautifyValues leave the shared table alone. When
	 * keepThirdValue is false the third value is zeroed, so index 2 becomes {25, 25, 0, 25}. index
	 * must be 0 to 6, and a null bitmap makes the call do nothing.
	 */
	static void applyFaceEffect(FiltersActivity activity, int index, Bitmap bitmap, boolean keepThirdValue) {
		if (bitmap != null) {
			activity.mBeautifyValues = Utility.copyOf(BEAUTIFY_PRESETS[index]);
			if (!keepThirdValue) {
				activity.mBeautifyValues[2] = 0;
			}
			LogUtils.d(LOG_TAG,
					String.format("applyFaceEffect current mBeautifyValues is:%d,%d,%d,%d",
							Integer.valueOf(activity.mBeautifyValues[0]), Integer.valueOf(activity.mBeautifyValues[1]),
							Integer.valueOf(activity.mBeautifyValues[2]), Integer.valueOf(activity.mBeautifyValues[3])));
			activity.mFaceDetectResultCode = CameraSelf2.applyBeautify(activity.getApplicationContext(),
					activity.mOriginalBitmap, bitmap, activity.mBeautifyValues,
					activity.mFaceDetectResultCode, activity.mFaceDetectResult);
		}
	}

	/**
	 * Index 0 (the original) and -1 (none chosen) leave the bitmap untouched. An index of 1 or
	 * more applies the labelled one-key filter in place.
	 */
	static void applyFilterEffect(FiltersActivity activity, Bitmap bitmap, int index) {
		if (bitmap != null && index > 0) {
			// getFilterItem goes through List.get, so an index past the end of the filter list
			// throws.
			FilterFactory.createOneKeyFilter(activity, activity.getFilterItem(index).label)
					.apply(activity.getApplicationContext(), bitmap);
		}
	}

	/**
	 * Cross-fades the preview from the first bitmap to the second over 200 ms, then logs a
	 * statistics event.
	 */
	static void showTransition(FiltersActivity activity, Bitmap from, Bitmap to) {
		TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
				new BitmapDrawable(activity.getResources(), from),
				new BitmapDrawable(activity.getResources(), to)});
		activity.mPreviewImageView.setImageDrawable(drawable);
		drawable.startTransition(200);
		Utility.onEvent(activity, "\u6ee4\u955c\u9875\u57fa\u672c\u884c\u4e3a\u7edf\u8ba1",
				"\u6ee4\u955c\u9875\u70b9\u51fb\u6bd4\u8f83\u539f\u56fe");
	}

	/**
	 * Both bitmaps are recycled and the preview is cleared before the editor starts. This keeps
	 * the ImageView from drawing a recycled bitmap. onActivityResult reloads them when request 22
	 * returns without a save. The capture's EXIF goes to the editor through the application.
	 */
	static void openExpertEdit(FiltersActivity activity, Uri uri) {
		if (activity.mOriginalBitmap != null && !activity.mOriginalBitmap.isRecycled()) {
			activity.mOriginalBitmap.recycle();
			activity.mOriginalBitmap = null;
		}
		if (activity.mBitmap != null && !activity.mBitmap.isRecycled()) {
			activity.mBitmap.recycle();
			activity.mBitmap = null;
		}
		// The preview is cleared after both recycles so the ImageView stops referencing either
		// bitmap.
		activity.mPreviewImageView.setImageBitmap(null);
		activity.hideFaceBar();
		Intent intent = new Intent(activity, PhotoWonder.class);
		intent.setData(uri);
		if (activity.mUri != null) {
			intent.putExtra("original_uri", activity.mUri.getPath());
		}
		intent.putExtra("start_mode", 1);
		intent.putExtra("isFromThird", activity.mIsThirdParty);
		intent.putExtra("getBitmapFromApplication", true);
		((BaiduCameraApplication) activity.getApplication()).setExifInfo(ExifUtils.getFileExifInfo(activity.mUri.getPath()));
		activity.startActivityForResult(intent, 22);
	}

	/**
	 * commit writes synchronously. applyDefaultFace reads "beautify_pos" back, defaulting to 3.
	 */
	static void saveBeautifyPosition(FiltersActivity activity, int position) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("beautify_pos", position).commit();
	}

	static Uri getTempUri(FiltersActivity activity) {
		// Points at the same temp file that saveAndFinish deletes on every close.
		return Uri.fromFile(new File(StoragePaths.getTempDir(), "baiducameratmp.tmp"));
	}

	static void playBeautifyAnimation(FiltersActivity activity) {
		// The sound plays only when feature 22 is on. The glow starts on the next frame through
		// post while the spark runs mLoadingAnim. Their end runnables are scheduled for 400 ms
		// (spark) and 850 ms (glow).
		if (AppConfig.isFeatureOn(22)) {
			SoundPlayer.getInstance(activity).play("raw/meihua.mp3");
		}
		activity.mGlowView.setVisibility(View.VISIBLE);
		activity.mSparkView.setVisibility(View.VISIBLE);
		activity.mGlowView.post(new GlowStartRunnable(activity));
		activity.mSparkView.startAnimation(activity.mLoadingAnim);
		activity.mGlowView.postDelayed(new GlowEndRunnable(activity), 850L);
		activity.mSparkView.postDelayed(new SparkEndRunnable(activity), 400L);
	}

	static void dismissProgressDialog(FiltersActivity activity) {
		// Does nothing when no progress dialog was ever shown.
		if (activity.mProgressDialog != null) {
			activity.mProgressDialog.dismiss();
		}
	}

	static void applyDefaultFace(FiltersActivity activity) {
		// Acts only in face mode. A request_action of 1 forces preset 0. Otherwise the stored
		// position is used, and values of 7 or more fall back to 3: a stored 9 gives preset 3. The
		// loading view is shown first, and FaceReadyRunnable runs 300 ms later.
		int defaultPosition = 3;
		if (activity.mCurrentMode == EditMode.face) {
			activity.mLoadingView.setVisibility(View.VISIBLE);
			if (activity.mRequestAction == 1) {
				activity.applyEffect(activity.mCurrentMode, 0);
			} else {
				EditMode mode = activity.mCurrentMode;
				int position = PreferenceManager.getDefaultSharedPreferences(activity).getInt("beautify_pos", 3);
				activity.applyEffect(mode, position < BEAUTIFY_PRESETS.length ? position : defaultPosition);
			}
			activity.mHandler.postDelayed(new FaceReadyRunnable(activity), 300L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsThirdParty = getIntent().getBooleanExtra("isFromThird", false);
		mIsSaveOriginal = getIntent().getBooleanExtra("save_original", false);

		setContentView(R.layout.fragment_edit_mode);

		// Defaults to 101. Only 2 opens in face mode, and any other value opens in filter mode.
		int mode = getIntent().getIntExtra("mode", 101);
		if (mode == 2) {
			mDefaultFaceMode = true;
			mCurrentMode = EditMode.face;
		} else {
			mDefaultFaceMode = false;
			mCurrentMode = EditMode.filter;
		}

		mPlayAnimation = getIntent().getBooleanExtra("playAnimation", false);
		mIsFlipEnable = getIntent().getBooleanExtra("flip", false);

		mRequestAction = getIntent().getIntExtra("request_action", 0);
		mFilterLabel = getIntent().getStringExtra("filter_label");

		// Filters are loaded before the label search so getFilterList finds them. The first item
		// whose label matches goes into slot 1. With no match or no label extra, slot 1 stays -1.
		FilterItem.load(FiltersActivity.this, 2, false);
		List filters = getFilterList();
		for (int i = 0; i < filters.size(); i++) {
			FilterItem item = (FilterItem) filters.get(i);
			if (item.label.equals(mFilterLabel)) {
				mFilterIndexes[1] = i;
				break;
			}
		}

		//将美化的功能按钮添加到预览布局
		if (mBeautifyView == null) {
			// Only the stub for the opening mode is inflated. The other stub stays uninflated for
			// the life of this screen.
			ViewStub vsFilter;
			if (mDefaultFaceMode) {
				vsFilter = (ViewStub) findViewById(R.id.vs_edit_facecontrol);
			} else {
				vsFilter = (ViewStub) findViewById(R.id.vs_edit_goodlook);
			}

			mBeautifyView = vsFilter.inflate();
		}

		mPreviewImageView = (ImageView) findViewById(R.id.img_preview);

		mTitle = (TextView) findViewById(R.id.edit_title_text);

		mButtonLayout = (LinearLayout) findViewById(R.id.edit_button_bar);
		mScrollView = (FaceFilterHorizontalScrollView) findViewById(R.id.edit_horizontal_scroll);
		// The scroll view gets the button bar as its container, and both modes add their items to
		// that bar.
		mScrollView.setContainer(mButtonLayout);
		mSparkView = (ImageView) findViewById(R.id.sparkView);
		mGlowView = (ImageView) findViewById(R.id.glowBack);
		mGlowView.setBackgroundResource(R.anim.photoedit_light_bg);

		mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.img_loading_rotate);
		mLoadingView = findViewById(R.id.layout_loading);
		mTabFaceBtn = findViewById(R.id.tab_face_btn);
		mTabFilterBtn = findViewById(R.id.tab_filter_btn);

		findViewById(R.id.edit_title_ok).setOnClickListener(this);
		findViewById(R.id.edit_title_back).setOnClickListener(this);
		findViewById(R.id.edit_expert_btn).setOnClickListener(new ExpertEditClickListener(this));
		mTabFaceBtn.setOnClickListener(this);
		mTabFilterBtn.setOnClickListener(this);
		findViewById(R.id.selfdefine_layout).setOnClickListener(this);
		mSelfDefineStub = (ViewStub) findViewById(R.id.selfdefine_param);
		mSlideLayout = (SlideCheckLayout) findViewById(R.id.face_tab_switch);

		// Filter-only sessions hide the tab switch. Face sessions highlight the face tab and route
		// slide changes through TabSwitchListener.
		if (!mDefaultFaceMode) {
			mSlideLayout.setVisibility(View.GONE);
		} else {
			updateTabSelection(R.id.tab_face_btn);
			mSlideLayout.setOnStateChangedListener(new TabSwitchListener(this));
		}

		// Releases CameraSelf2 and resets the status, so the first applyBeautify for this image is
		// handed UNKNOWN.
		CameraSelf2.release();
		mFaceDetectResultCode = FaceDetectionStatus.UNKNOWN;
		sDeviceLevel = AppConfig.getDeviceLevel();

		// mUri must be set before loadOriginalBitmap, which loads from it. It is also read by the
		// expert editor, the save path and saveAndFinish.
		mUri = getIntent().getData();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updateTitle();
		loadOriginalBitmap();

		mActivityHelper = new ActivityHelper(this);
		mPreviewImageView.setOnTouchListener(new PreviewTouchListener(this));

		// 加载自定义美颜值
		loadSelfDefineValues(true);
		// 延时通知 handler 进行初始化
		mHandler.sendEmptyMessageDelayed(11, 1000L);
	}

	@Override
	public final EditMode getCurrentMode() {
		return mCurrentMode;
	}

	@Override
	public final int[] getFilterIndexes() {
		return mFilterIndexes;
	}

	void switchTab(int id) {
		// The switch is skipped while the loading view is visible. The trailing block that
		// highlights the tab for mCurrentMode and logs a click still runs either way.
		if (mLoadingView.getVisibility() != View.VISIBLE) {
			updateTabSelection(id);
			if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
				mFilterTask.cancel(true);
				LogUtils.d("notification", "mFilterTask cancel true");
			}

			// Slot 0 is face and slot 1 is filter, the same order as mFilterIndexes. The scroll
			// position of the panel being left is saved.
			int index = mCurrentMode == EditMode.face ? 0 : 1;
			mScrollX[index] = mScrollView.getScrollX();
			// Leaving filter mode drops the filter item views built by showModeControls. Leaving
			// face mode hides and resets the face bar.
			if (mCurrentMode == EditMode.filter) {
				mButtonLayout.removeAllViews();
			} else {
				if (mCurrentMode == EditMode.face) {
					hideFaceBar();
					mScrollView.reset();
				}
			}

			mCurrentMode = mCurrentMode == EditMode.face ? EditMode.filter
					: EditMode.face;
			// 标题变化
			updateTitle();
			showModeControls(mCurrentMode);

			if (mCurrentMode == EditMode.face) {
				// The bar slides up from twice half its height, which is about its full height. A
				// height of 181 gives a baseline of 90 and a start offset of 180 px.
				final int baseline = mScrollView.getHeight() / 2;
				TranslateAnimation transAnim = new TranslateAnimation(0, 0, (baseline << 1), 0);
				transAnim.setInterpolator(new LinearInterpolator());
				transAnim.setDuration(500);
				transAnim.setFillAfter(false);
				mScrollView.startAnimation(transAnim);
			}

			// The custom-parameter entry appears only in face mode, and only with preset 6
			// selected. Row 6 is the one loadSelfDefineValues fills.
			if (mCurrentMode == EditMode.filter) {
				findViewById(R.id.selfdefine_layout).setVisibility(View.GONE);
				hideSelfDefine();
			} else {
				if (mFilterIndexes[0] == 6) {
					showSelfDefine();
				}
			}

			(mFilterTask = new RefreshFilterTask(this, false, false)).execute();
		}

		// Runs even when the switch was skipped, so the tab highlight always matches mCurrentMode.
		if (mCurrentMode == EditMode.face) {
			mTabFaceBtn.setSelected(true);
			mTabFilterBtn.setSelected(false);
			Utility.onEvent(this, EventIds.TAB_FACE,
					EventIds.TAB_CLICK);
		} else {
			mTabFilterBtn.setSelected(true);
			mTabFaceBtn.setSelected(false);
			Utility.onEvent(this, EventIds.TAB_FILTER,
					EventIds.TAB_CLICK);
		}
	}

	void showModeControls(EditMode mode) {
		// In face mode the scroll view builds its own items. In filter mode one container is
		// inflated per FilterItem and tagged with its list index, which onClick's default branch
		// reads back.
		switch (mode) {
			case face:
				mScrollView.setVisibility(View.VISIBLE);
				mScrollView.setBackgroundResource(R.drawable.scrollbar_translucent_bg);
				mButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
				mScrollView.showFaceItems(this);
				break;

			case filter:
				mScrollView.setVisibility(View.VISIBLE);
				mScrollView.setBackgroundResource(R.drawable.filter_scrollbar_translucent_bg);
				mButtonLayout.setGravity(Gravity.BOTTOM);
				List items = getFilterList();
				for (int i = 0; i < items.size(); i++) {
					FilterItem item = (FilterItem) items.get(i);
					View filterContainer = mInflater.inflate(R.layout.filter_item_container, null);
					filterContainer.setTag(i);
					filterContainer.setOnClickListener(this);
					String label = getString(item.labelRes);

					int resource = item.iconRes;
					ImageView iconView = (ImageView) filterContainer.findViewById(R.id.img_preview);
					iconView.setImageResource(resource);

					TextView labelView = (TextView) filterContainer.findViewById(R.id.filter_item_label);
					labelView.setText(label);

					filterContainer.setBackgroundColor(getResources().getColor(item.colorRes));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					int margin = getItemMarginPx(this);
					// Outer items get double margin. With a margin of 8 and three items the
					// margins are (16, 8), (8, 8) and (8, 16).
					int l = i == 0 ? margin << 1 : margin;
					int r = i == getFilterList().size() - 1 ? margin << 1 : margin;
					params.setMargins(l, 0, r, 0);
					mButtonLayout.addView(filterContainer, params);

					Animation animation = AnimationUtils.loadAnimation(this, R.anim.filter_icon_fadein_slideup);
					// Items start INVISIBLE and fade in 70 ms apart, so item 4 starts at 280 ms.
					filterContainer.postDelayed(new ItemAnimRunnable(this, filterContainer, animation), i * 70);
					filterContainer.setVisibility(View.INVISIBLE);
				}
				mScrollView.refreshItems();
				// 打开滤镜，默认选择原滤镜(索引 0)
				if (mDefaultFaceMode) {
					// Only in face-default sessions with no real filter chosen yet (-1 or 0) is
					// the original, index 0, selected and recorded.
					if (mFilterIndexes[1] <= 0) {
						mScrollView.select(0);
						mFilterIndexes[1] = 0;
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 处理滤镜效果
	 */
	final void applyEffect(final EditMode mode, final int index) {

		// When select returns true, no task runs: the loading view is hidden and the index is not
		// recorded. Otherwise any running task is cancelled before a new one starts.
		if (mScrollView.select(index)) {
			mLoadingView.setVisibility(View.GONE);
		} else {
			if (mode == EditMode.face) {
				mScrollView.markSelected(index);
			}

			if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
				mFilterTask.cancel(true);
			}

			// The same task class is used for face and filter selections. The index is stored in
			// the slot of mCurrentMode, not of the mode argument.
			mFilterTask = new FaceEffectTask(this);

			mFilterTask.execute(index);
			if (EditMode.face == mCurrentMode) {
				mFilterIndexes[0] = index;
			} else {
				mFilterIndexes[1] = index;
			}
		}
	}

	/**
	 * 获取指定位置的滤镜
	 */
	final FilterItem getFilterItem(int index) {
		// Throws for indexes outside the list, including -1.
		return (FilterItem) getFilterList().get(index);
	}

	private void loadOriginalBitmap() {
		// Shows the loading view and decodes mUri off the UI thread into ImageCallback. It is
		// called from onCreate and after returning from the expert editor, whose launch recycled
		// both bitmaps.
		mLoadingView.setVisibility(View.VISIBLE);
		new ImageFile().loadImageAsync(this, mUri, sDeviceLevel, sDeviceLevel, new ImageCallback(this));
	}

	/**
	 * 保存控制器
	 */
	private FilterSaveManager mSaveControler;

	private FilterSaveManager getSaveManager() {
		// Created on first use, sharing mHandler. onDestroy and onClick's default branch read the
		// field directly, so neither of them creates the manager.
		if (mSaveControler == null) {
			mSaveControler = new FilterSaveManager(mHandler, getApplicationContext(), new StatusCallback(this));
		}
		return mSaveControler;
	}

	//美颜参数
	int[] mBeautifyValues;

	private void updateTabSelection(int id) {
		// Any id other than the face button highlights the filter tab.
		if (id == R.id.tab_face_btn) {
			mTabFaceBtn.setSelected(true);
			mTabFilterBtn.setSelected(false);
		} else {
			mTabFaceBtn.setSelected(false);
			mTabFilterBtn.setSelected(true);
		}
	}

	// isCancel 为 true 表示点叉关闭，false 表示保存
	private void reportUsageStats(boolean isCancel) {
		// Each counter is bucketed as 0, 1, 2, 3 to 5, or above 5, and the bucket decides the
		// event string. For example 4 clicks fall in the 3 to 5 bucket and 6 clicks in the top
		// one. Every branch assigns a non-empty string, so both events are always sent. isCancel
		// only picks the close or save wording.
		String goodLookUsageStatsOnlyDiscard = null;
		// 滤镜的使用情况
		if (mGoodLookSettingCount > 5) {
			if (isCancel) goodLookUsageStatsOnlyDiscard = "用户点击5次及以上滤镜点叉";
			else goodLookUsageStatsOnlyDiscard = "用户点击5次及以上滤镜保存";
		} else if (mGoodLookSettingCount >= 3) {
			if (isCancel) goodLookUsageStatsOnlyDiscard = "用户点击3到5次滤镜点叉";
			else goodLookUsageStatsOnlyDiscard = "用户点击3到5次滤镜保存";
		} else if (mGoodLookSettingCount == 2) {
			if (isCancel) goodLookUsageStatsOnlyDiscard = "用户点击两次滤镜点叉";
			else goodLookUsageStatsOnlyDiscard = "用户点击两次滤镜保存";
		} else if (mGoodLookSettingCount == 1) {
			if (isCancel) goodLookUsageStatsOnlyDiscard = "用户点击一次滤镜点叉";
			else goodLookUsageStatsOnlyDiscard = "用户点击一次滤镜保存";
		} else {
			if (isCancel) goodLookUsageStatsOnlyDiscard = "用户一次滤镜没点直接点叉";
			else goodLookUsageStatsOnlyDiscard = "用户一次滤镜没点直接保存";
		}

		String faceUsageStatsOnlyDiscard = null;
		// 档位的使用情况
		if (mFaceSettingCount > 5) {
			if (isCancel) faceUsageStatsOnlyDiscard = "在分档页点击5次档位以上点叉";
			else faceUsageStatsOnlyDiscard = "在分档页点击5次档位以上并保存";
		} else if (mFaceSettingCount >= 3) {
			if (isCancel) faceUsageStatsOnlyDiscard = "在分档页点击3到5次档位点叉";
			else faceUsageStatsOnlyDiscard = "在分档页点击3到5次档位并保存";
		} else if (mFaceSettingCount == 2) {
			if (isCancel) faceUsageStatsOnlyDiscard = "在分档页点击两次档位点叉";
			else faceUsageStatsOnlyDiscard = "在分档页点击两次档位并保存";
		} else if (mFaceSettingCount == 1) {
			if (isCancel) faceUsageStatsOnlyDiscard = "在分档页点击一次档位点叉";
			else faceUsageStatsOnlyDiscard = "在分档页点击一次档位并保存";
		} else {
			if (isCancel) faceUsageStatsOnlyDiscard = "一个档位没选直接点叉";
			else faceUsageStatsOnlyDiscard = "在分档页直接保存";
		}

		// 统计事件上报
		if (!TextUtils.isEmpty(faceUsageStatsOnlyDiscard)) {
			Utility.onEvent(this, "分档页保存或关闭档位选择统计", faceUsageStatsOnlyDiscard);
		}

		if (!TextUtils.isEmpty(goodLookUsageStatsOnlyDiscard)) {
			Utility.onEvent(this, "分档页滤镜行为统计", goodLookUsageStatsOnlyDiscard);
		}
	}

	/**
	 * 隐藏效果面板
	 */
	final void hideFaceBar() {
		// Scrolls back to the start before hiding, so a later show begins at offset 0. The item
		// views are then recycled.
		mScrollView.scrollBy(-mScrollView.getScrollX(), 0);
		mScrollView.setVisibility(View.GONE);
		mScrollView.recycle();
	}

	/**
	 * 显示自定义面板
	 */
	final void showSelfDefine() {
		// The entry layout is shown and animated on every call. The hint stub is inflated on the
		// first call only while "never_use_self_define" is still true, and later calls make the
		// existing view visible again.
		findViewById(R.id.selfdefine_layout).setVisibility(View.VISIBLE);

		View view = findViewById(R.id.selfdefine_layout);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.filter_selfdefine_fadein);
		animation.setFillAfter(false);
		view.startAnimation(animation);

		// 判断用户是否首次使用自定义功能
		boolean bool = Utility.getPrefBoolean(this, "never_use_self_define", true);

		try {
			if (bool) {
				if (mSelfDefineView == null) {
					mSelfDefineView = mSelfDefineStub.inflate();
				} else {
					// 已经inflate了
					mSelfDefineView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 隐藏自定义面板
	 */
	final void hideSelfDefine() {
		// Hides only the hint view. The entry layout is left as it is.
		if (mSelfDefineView != null) {
			if (mSelfDefineView.getVisibility() == View.VISIBLE) {
				mSelfDefineView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取所有滤镜
	 *
	 * @return 滤镜列表
	 */
	private List getFilterList() {
		// Reloads once if the static list is missing and falls back to an empty list, so callers
		// never receive null.
		List list = FilterItem.getFilters();
		if (list == null) {
			FilterItem.load(FiltersActivity.this, 2, false);
			list = FilterItem.getFilters();
			if (list == null) {
				list = new ArrayList();
			}
		}
		return list;
	}

	final void updateTitle() {
		// Any mode other than face gets the filter title.
		switch (mCurrentMode) {
			case face:
				mTitle.setText(getString(R.string.face_beautify_title));
				break;
			default:
				mTitle.setText(getString(R.string.filter_title));
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 如果自定义档位页是展开状态，先关闭自定义档位
		if (mSelfDefineView != null) {
			if (mSelfDefineView.getVisibility() == View.VISIBLE) {
				mSelfDefineView.setVisibility(View.GONE);
				return;
			}
		}

		saveAndFinish();
	}

	private void saveAndFinish() {
		// A running effect task is cancelled first. Nothing else happens while a save is in
		// progress (status 1). A capture in a ".tmp" file is kept under the ORIGINAL suffix,
		// re-saved in the background when flip is on, or deleted when the original is not to be
		// kept.
		if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
			mFilterTask.cancel(true);
			mLoadingView.setVisibility(View.GONE);
		}
		// 正在保存时，显示toast并不处理
		if (getSaveManager().getStatus() == 1) {
			ToastUtils.show(R.string.is_saving);
		} else {

			String path = mUri.getPath();
			if (!TextUtils.isEmpty(path) && path.endsWith(".tmp")) {
				File tmp = null;
				if (mIsSaveOriginal) {
					if (!mIsFlipEnable) {
						tmp = new File(path);
						Utility.logTrace("func renameTMPtoOriginal");
						// Orientation is read before renameTo because the .tmp path no longer
						// exists afterwards. It is then written back to the renamed file.
						int orientation = ImageFile.getImageOrientation(FiltersActivity.this,
								Uri.fromFile(tmp));
						String jpegpath = tmp.getAbsolutePath().replace(".tmp", FileSuffix.ORIGINAL);
						tmp.renameTo(new File(jpegpath));
						ImageFile.setFileOrientation(this, jpegpath, AppConfig.getOrientationMode(), orientation);
					} else { //如果使用了flip功能，需要重新保存原图
						mProgressDialog = ProgressDialog.show(this, getString(R.string.app_name),
								getString(R.string.pictures_processing), true, false);
						mFlipSaving = true;
						BackgroundExecutor.execute(new FlipSaveRunnable(this), "saveflip");
					}
				} else {
					//删除美颜滤镜的原图
					File f = new File(mUri.getPath());
					if (f.exists()) {
						f.delete();
					}
				}
			}

			// The shared temp file from getTempUri is removed on every close, whether or not the
			// capture was a .tmp.
			String tmPath = StoragePaths.getTempDir() + "/baiducameratmp.tmp";
			File tmpPath = new File(tmPath);
			if (tmpPath.exists()) {
				tmpPath.delete();
			}

			// Closing is always reported as a cancel, even when the original was kept.
			reportUsageStats(true);

			// 翻转保存进行中时，由保存完成后结束页面
			if (!mFlipSaving) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Fast repeated clicks are dropped for every view handled here.
		if (ClickUtils.isFastDoubleClick()) {
			LogUtils.d(LOG_TAG, "double click now");
			return;
		}
		switch (view.getId()) {
			case R.id.tab_face_btn:
			case R.id.tab_filter_btn: {
				// Switches to whichever tab is not highlighted, then moves the slide switch to
				// match the resulting mode (0 face, 1 filter).
				int resId = mTabFaceBtn.isSelected() ? R.id.tab_filter_btn
						: R.id.tab_face_btn;
				switchTab(resId);
				mSlideLayout.setChecked(mCurrentMode == EditMode.face ? 0 : 1);
				break;
			}

			case R.id.edit_title_back: {
				saveAndFinish();
				break;
			}

			case R.id.edit_title_ok: {
				// OK is ignored while an effect task is still running, so a half-applied preview
				// is never saved.
				if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				// EXIF is read from the capture on the first save and cached in the manager for
				// later saves.
				if (getSaveManager().getExif() == null) {
					ExifInfo info = ExifUtils.getFileExifInfo(mUri.getPath());
					getSaveManager().setExif(info);
				}

				// 人脸模式下没有选中档位时不保存
				int indicator = mScrollView.getSelectedIndex();
				// Saves only when no save is in progress. In face mode a preset must also be
				// selected, since -1 means none. SaveRunnable runs on its own thread alongside
				// savePicAysc.
				if (getSaveManager().getStatus() != 1
						&& (mCurrentMode != EditMode.face || indicator != -1)) {
					new Thread(new SaveRunnable(this)).start();
					getSaveManager().savePicAysc(mCurrentMode, mUri, mBitmap, false, mIsFlipEnable);

					// 保存美化操作的次数统计
					reportUsageStats(false);
				}
				break;
			}

			case R.id.selfdefine_layout: {
				// Opens only when no effect is loading, and hands BeautifyProcessor both bitmaps,
				// row 6 and the detection state first. The hint flag is cleared and the hint
				// hidden whether or not the page opened.
				if (mLoadingView.getVisibility() != View.VISIBLE) {

					FaceParamsCallback callback = new FaceParamsCallback(this);
					BeautifyProcessor.getInstance().prepare(callback, mOriginalBitmap, mBitmap,
							BEAUTIFY_PRESETS[6], mFaceDetectResultCode, mFaceDetectResult);

					Intent intent = new Intent(this, DefineFaceParamsActivity.class);
					startActivityForResult(intent, DEFINE_FACE_REQUEST_CODE);
					Utility.onEvent(this,
							EventIds.SELF_DEFINE, EventIds.SELF_DEFINE_ENTER);
				}
				Utility.putPrefBoolean(this, "never_use_self_define", false);
				//点击进入后，直接隐藏掉自定义提示
				hideSelfDefine();
				break;
			}

			default: {
				LogUtils.d(LOG_TAG, "onFilterViewSelect");
				//正在保存时不处理
				if (mSaveControler != null && mSaveControler.getStatus() == 1) {
					LogUtils.d(LOG_TAG, "click now,but i am saving");
				} else if (mLoadingView.getVisibility() == View.VISIBLE) {
					LogUtils.d(LOG_TAG, "effect loading now, please wait");
				} else {
					mLoadingView.setVisibility(View.VISIBLE);
					// Every view that reaches this branch must carry an Integer tag holding its
					// item index.
					int index = (Integer) view.getTag();
					applyEffect(mCurrentMode, index);
					if (mCurrentMode == EditMode.face) {
						mFaceSettingCount++;
					} else {
						mGoodLookSettingCount++;
					}
				}
				break;
			}
		}
	}

	/**
	 * 加载自定义美颜值
	 */
	private void loadSelfDefineValues(boolean init) {
		// Parses the stored "self_define_values" strings into ints and replaces row 6 of the
		// static table, which affects every instance. An empty list keeps the current row, and a
		// non-numeric entry makes parseInt throw. When init is false the new row is also copied
		// into mBeautifyValues.
		int[] array = BEAUTIFY_PRESETS[6];
		int i = 0;

		int[][] allFilterBeautyPreset = BEAUTIFY_PRESETS;
		BeautifyProcessor.getInstance();
		List strList = Utility.getStringList(
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), "self_define_values");
		int length = strList.size();
		if (length != 0) {
			array = new int[length];

			for (i = 0; i < length; i++) {
				array[i] = Integer.parseInt((String) strList.get(i));
			}
		}

		allFilterBeautyPreset[6] = array;

		// 从自定义页面返回后，更新当前美颜参数
		if (!init) {
			mBeautifyValues = Utility.copyOf(BEAUTIFY_PRESETS[6]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0x16 is the 22 used by openExpertEdit. An edit the editor saved (needRefresh,
		// the capture's .tmp deleted) is passed back and this screen closes; leaving the editor
		// without a save also answers RESULT_OK, with needRefresh false, and the shot stays here.
		if (requestCode == 0x16 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("needRefresh", false)) {
			setResult(resultCode, data);
			finish();
			return;
		}

		// Any other return from the editor reloads the image, because openExpertEdit recycled both
		// bitmaps before leaving.
		if (requestCode == 0x16) {
			loadOriginalBitmap();
		}
		else if (requestCode == DEFINE_FACE_REQUEST_CODE) {
			// The preview switches to the processor's bitmap before the old mBitmap is recycled,
			// so the view never draws a recycled bitmap. The original is never recycled here. The
			// processor is released, row 6 is reloaded, and a refresh task reapplies the chosen
			// filter.
			if (resultCode == RESULT_OK) {
				//从自定义页面返回，直接取缓存图片预览
				Bitmap b = BeautifyProcessor.getInstance().getResultBitmap();
				mPreviewImageView.setImageBitmap(b);
				if (isBitmapValid(mBitmap) && mBitmap != mOriginalBitmap) {
					mBitmap.recycle();
					mBitmap = null;
				}
				mBitmap = b;
				BeautifyProcessor.getInstance().release();
				//再从预存中加载自定义美颜数值
				loadSelfDefineValues(false);
				// The custom values with the chosen filter and material, as every other preset.
				(mFilterTask = new RefreshFilterTask(this, false, false)).execute();
			}
		}
	}

	private static boolean isBitmapValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles both bitmaps, recycles the scroll view's items and clears the save manager only
		// if it was created.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
			mOriginalBitmap.recycle();
			mOriginalBitmap = null;
		}
		mScrollView.recycle();
		if (mSaveControler != null) {
			mSaveControler.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While a task is still running, the CameraSelf2 release is deferred 3 s through
		// ReleaseRunnable. Otherwise it happens at once.
		if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
			mHandler.postDelayed(new ReleaseRunnable(this), 3000);
		} else {
			CameraSelf2.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
