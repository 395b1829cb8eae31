/*
 * Runs one-tap filters one at a time over the shared ground image. perform adds a BackProcess to a
 * static queue shared by every OneKeyEffect. runBackProcess starts the head of the queue only when
 * no task is running, so queued filters run in request order. Each task disables the return
 * button, shows the processing dialog except for OneKeyOriginalEffect, and passes the bitmap to
 * foregroundPerform off the UI thread. When it finishes, it refreshes the image, enables the
 * button, dismisses the dialog, clears sRunning and starts the next queued task.
 * getRealTimeEffectIcon applies the same filter on the calling thread to a given bitmap for
 * previews.
 */
package com.baidu.supercamera.expertedit.effect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.EffectController$OnEffectRealTimeDisplayListener;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.layout.LayoutController;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class OneKeyEffect extends Effect implements EffectController$OnEffectRealTimeDisplayListener {
	
	private static final String TAG = "OneKeyEffect";
	/**
	 * Static, so every subclass instance shares one queue and one sRunning flag. sRunning is
	 * cleared only in onPostExecute.
	 */
	private static Queue sQueue = new LinkedBlockingQueue();
	static boolean sRunning = false;
	
	protected GroundImage mGroundImage = ScreenControl.getSingleton().getGroundImage();
	protected abstract boolean foregroundPerform(Context context, Bitmap bitmap);
	protected Dialog mDialog = LayoutController.getSingleton().getEffectProcessingDialog();
	protected View topMenuBar = LayoutController.getSingleton().getTopBarLayout();
	
	final void runBackProcess(){
		if (! sRunning && !sQueue.isEmpty()){
			sRunning = true;
			BackProcess process = (BackProcess) sQueue.poll();
			// The bitmap is read when the task starts, not when it was queued, so each queued
			// filter gets whatever bitmap the ground image holds at that moment.
			process.execute(mGroundImage.getBitmap());
		}
	}
	
	/**
	 * Assumes the default Object.toString form. For example, "a.b.OneKeyOriginalEffect@1f2e" gives
	 * "OneKeyOriginalEffect", which BackProcess compares against.
	 */
	protected String getLabel(){
		String oneKeyName = this.toString();
		return oneKeyName.substring(oneKeyName.lastIndexOf('.') + 1, oneKeyName.lastIndexOf('@'));
	}

	@Override
	public boolean onCancel() {
		return true;
	}

	@Override
	public boolean onOk() {
		return true;
	}

	@Override
	public void perform() {
		mGroundImage.initializeData();
		
		sQueue.add(new BackProcess(this));
		runBackProcess();
	}
	
	@Override
	public Bitmap getRealTimeEffectIcon(Bitmap bitmap) {
		try {
			this.foregroundPerform(LayoutController.getSingleton().getActivity(), bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Returns the same bitmap object it was given, even when the filter ran out of memory.
		return bitmap;
	}

	public static class BackProcess extends AsyncTask<Bitmap, Void, Boolean> {
		
		final OneKeyEffect effect;
		
		protected BackProcess(OneKeyEffect e){
			effect = e;
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			Bitmap bitmap = params[0];
			// A null or recycled bitmap returns false, but onPostExecute still runs, so the next
			// queued task still starts.
			if (bitmap == null || bitmap.isRecycled()){
				return false;
			} 
			try {
				effect.foregroundPerform(LayoutController.getSingleton().getActivity(), bitmap);
				return true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IllegalStateException e){
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}

			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			effect.mGroundImage.refresh();
			effect.topMenuBar.findViewById(R.id.btn_return).setEnabled(true);
			effect.topMenuBar.findViewById(R.id.btn_return).setClickable(true);
			// The dialog is null-checked here, but onPreExecute calls show without the check.
			if (effect.mDialog != null && !effect.getLabel().equals("OneKeyOriginalEffect")){
				effect.mDialog.dismiss();
			}
			
			// Cleared before runBackProcess, which would otherwise see a task still running and
			// start nothing.
			OneKeyEffect.sRunning = false;
			effect.runBackProcess();
		}
		
		@Override
		protected void onPreExecute() {
			effect.topMenuBar.findViewById(R.id.btn_return).setEnabled(false);
			effect.topMenuBar.findViewById(R.id.btn_return).setClickable(false);
			if (!effect.getLabel().equals("OneKeyOriginalEffect")){
				effect.mDialog.show();
			}
			
			super.onPreExecute();
		}	
	}

}
