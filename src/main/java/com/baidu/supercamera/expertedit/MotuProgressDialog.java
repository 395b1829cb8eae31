/*
 * A full-screen translucent dialog that shows a progress bar while a task runs, then a complete or
 * error image with a title and text, and dismisses itself after a delay. mStatus decides what is
 * shown. Views exist only after onCreate, so calls made earlier just store resource ids, and
 * onCreate applies them. When mCancelNet is set and the task is running, touches and the back key
 * open a stop-confirmation dialog. finish and error each schedule a Timer task after mDelayTime
 * milliseconds.
 */
package com.baidu.supercamera.expertedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.supercamera.R;

import java.util.Timer;

/**
 * 修图网络请求进度对话框
 * 
 */
public class MotuProgressDialog extends Dialog {
	/** 当前状态 **/
	static final int STATUS_FINISH = 0;
	/**
	 * STATUS_CANCEL is set only by cancel(). updateTitleAndText has no image case for it, so
	 * visibility stays as it was.
	 */
	static final int STATUS_ERROR = 1;
	static final int STATUS_RUNNING = 2;
	static final int STATUS_CANCEL = 3;
		
	/**
	 * Protected, so other packages use show() to get a configured instance.
	 */
	protected MotuProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	/** 标题 **/
	private TextView mTitle;
	/** 说明文字 **/
	private TextView mText;
	/** 是否允许中断网络请求 **/
	private boolean mCancelNet;

	// 这个东西要初始化才能设置
	private boolean mInit = false;

	/**
	 * When true, touches and the back key during STATUS_RUNNING ask for confirmation. show() sets
	 * it to false.
	 */
	public void setCancelNet(boolean cancelNet) {
		this.mCancelNet = cancelNet;
	}

	/** 图片 **/
	private ImageView mImage;

	/** 进度条 **/
	private ProgressBar mPbar;

	/** 确认退出当前对话框 **/
	private AlertDialog mConfirmDialog;

	/** 当前状态 **/
	int mStatus = STATUS_RUNNING;

	/** 标题和文字资源索引 **/
	private int mIdTitle, mIdText;

	/** 结束提示延迟时间 **/
	private int mDelayTime;

	public interface OnStatusListener {
		/** 完成对话框回调 **/
		public void onComplete();
		/** 取消对话框回调 **/
		public void onCancel();
	}

	/**
	 * Set through setOnStatusListener. Code in this class never calls it directly.
	 */
	OnStatusListener mOnStatusListener;

	public void setOnStatusListener(OnStatusListener onMotuStatusListener) {
		this.mOnStatusListener = onMotuStatusListener;
	}

	/**
	 * Delay in milliseconds passed to Timer.schedule. show() sets it to 2000.
	 */
	public void setDelayTime(int delayTime) {
		mDelayTime = delayTime;
	}

	/**
	 * 初始化对话框监听以及回调函数
	 * 
	 */
	private void initListeners() {
		
		// Installed in onCreate, after the views exist.
		this.setOnCancelListener(new DialogCancelListener(this));
		this.setOnDismissListener(new DialogDismissListener(this));
	}

	/**
	 * 设置标题和文字资源
	 * 
	 * @param idTitle
	 *            标题
	 * @param idText
	 *            说明文字
	 */
	private void setTitleAndText(int idTitle, int idText) {
		// Only stores the ids. They appear on the next updateTitleAndText call.
		mIdTitle = idTitle;
		mIdText = idText;
	}

	public static MotuProgressDialog show(Context context, int idTitle,
			int idText) {
		// Configures the dialog before show(). show() triggers onCreate, which then displays the
		// stored title and text.
		MotuProgressDialog dialog = new MotuProgressDialog(context);
		dialog.setCancelNet(false);
		dialog.setTitleAndText(idTitle, idText);
		dialog.setDelayTime(2000);
		dialog.show();
		
		return dialog;
	}

	/**
	 * 显示确认对话框
	 * 
	 */
	private void showConfirmStopDialog() {
		// Builds a new confirmation only if none is showing, so repeated touches do not stack
		// dialogs. The null negative listener simply closes it.
		if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
			mConfirmDialog = new AlertDialog.Builder(getContext())
					.setMessage(R.string.motu_net_confirm_stop_content)
					.setPositiveButton(R.string.motu_net_confirm_stop_confirm,
							new ConfirmStopClickListener(this))
					.setNegativeButton(R.string.motu_net_confirm_stop_cancel,
							null).create();

			mConfirmDialog.show();
		}
	}

	/**
	 * 设置标题和文字
	 */
	private void updateTitleAndText() {
		// mInit is false until onCreate has found the views, which prevents null dereferences on
		// earlier calls.
		if (mInit) {
			// 控制图片
			switch (mStatus) {
			case STATUS_FINISH:
				mPbar.setVisibility(View.GONE);
				mImage.setVisibility(View.VISIBLE);
				mImage.setBackgroundResource(R.drawable.motu_progress_complete);
				break;

			case STATUS_ERROR:
				mPbar.setVisibility(View.GONE);
				mImage.setVisibility(View.VISIBLE);
				mImage.setBackgroundResource(R.drawable.motu_progress_error);
				break;

			case STATUS_RUNNING:
				mPbar.setVisibility(View.VISIBLE);
				mImage.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			// 标题
			if (mIdTitle == 0) {
				mTitle.setVisibility(View.GONE);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(mIdTitle);
			}

			// 文字
			if (mIdText == 0) {
				mText.setVisibility(View.GONE);
			} else {
				mText.setVisibility(View.VISIBLE);
				mText.setText(mIdText);
			}
		}
	}

	@Override
	public void cancel() {
		// Cancels only from STATUS_RUNNING. Later calls, or calls after finish or error, are
		// ignored.
		if (mStatus == STATUS_RUNNING) {
			mStatus = STATUS_CANCEL;
			super.cancel();
		}
	}

	/**
	 * Called to process touch screen events. Touch
	 * 事件会被转发到这里
	 * 
	 * @param ev
	 *            触摸消息
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Always returns true, so every touch is consumed and content behind the dialog never
		// receives touches.
		if (mCancelNet && mStatus == STATUS_RUNNING) {
			showConfirmStopDialog();
		}
		return true;
	}

	/**
	 * 结束当前任务
	 * 
	 * @param errorIdTitle
	 *            错误提示标题资源索引
	 * @param errorIdText
	 *            错误提示文本索引
	 */
	public void error(int errorIdTitle, int errorIdText) {
		// Example: error(t, x) on a dialog made by show() switches to the error image and text,
		// then runs ErrorStatusTask on the Timer's background thread 2000 ms later.
		mStatus = STATUS_ERROR;
		setTitleAndText(errorIdTitle, errorIdText);
		updateTitleAndText();

		// 延迟消除提示框
		mTimer = new Timer();
		mTimer.schedule(new ErrorStatusTask(this), mDelayTime);
	}

	/** 定时器 **/
	Timer mTimer;

	/**
	 * 任务结束
	 * 
	 * @param finishIdTitle
	 *            任务结束信号标题
	 * @param finishIdText
	 *            任务结束提示文本
	 */
	public void finish(int finishIdTitle, int finishIdText) {
		// Same flow as error, but with the complete image and FinishStatusTask.
		mStatus = STATUS_FINISH;
		setTitleAndText(finishIdTitle, finishIdText);
		updateTitleAndText();

		// 延迟消除提示框
		mTimer = new Timer();
		mTimer.schedule(new FinishStatusTask(this), mDelayTime);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motu_progress_dialog);

		// 标题
		mTitle = (TextView) findViewById(R.id.motu_progress_title);

		// 文字
		mText = (TextView) findViewById(R.id.middleTxt);

		// 图片
		mImage = (ImageView) findViewById(R.id.motu_progress_img);

		mPbar = (ProgressBar) findViewById(R.id.progress_dialog_progress_bar);
		
		// Set only after every view is found, so updateTitleAndText can use them safely.
		mInit = true;

		// 设置文字
		updateTitleAndText();

		// 设置点击外部不取消，默认是可以的
		setCanceledOnTouchOutside(false);

		// 初始化对话框监听
		initListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so the dialog's own onKeyDown handling is
		// skipped for every key.
		if (mCancelNet && mStatus == STATUS_RUNNING && keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmStopDialog();
		}
		return false;
	}
}
