// Stand-in for the maker's QR-code scanner screen (outside code that can't be had); issue 12 makes it decode preview frames with zxing.
package com.baidu.baiducamera.zxing;

import android.app.Activity;

/**
 * QR-code scanner screen.
 */
public class CaptureActivity extends Activity {
}
