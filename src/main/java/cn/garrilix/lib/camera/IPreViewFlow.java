package cn.garrilix.lib.camera;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Contract for a camera preview flow: open, switch or free the camera, take a picture, and follow
 * activity resume and pause.
 */
public interface IPreViewFlow {
	/**
	 * Open Camera 
	 * @param activity	The activity taking photo
	 * @param isUseSecondCamera	true for front camera, false for back camera. 
	 */
	public boolean openCamera(Activity activity, boolean isUseSecondCamera);
	public boolean switchCamera(Activity activity);
	public boolean isOpenFront();
	public void free();
	public boolean retake(final Activity activity);
	public void takePictureImmediately(CameraManager.ICameraControl control);
	public void initCameraView();
	public Camera getCamera();
	public void onResume(Activity activity);
	public void onPause();
	public void initCameraGlSurfaceView();
}
