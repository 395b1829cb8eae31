// Stand-in for the maker's QR-code scanner screen (outside code that can't be had): decodes QR codes in camera preview frames with zxing and shows their text.
package com.baidu.baiducamera.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR-code scanner screen: reads each preview frame's luminance (the Y plane of NV21) until a QR
 * code decodes, then shows its text.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView previewView;
    private TextView resultView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        previewView = new SurfaceView(this);
        layout.addView(previewView, new LinearLayout.LayoutParams(-1, 0, 1f));
        resultView = new TextView(this);
        resultView.setText(R.string.qr_scan_hint);
        layout.addView(resultView);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            resultView.setText(e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            resultView.setText(result.getText());
            camera.setPreviewCallback(null);
        } catch (ReaderException e) {
            reader.reset();
        }
    }
}
