package com.baidu.panorama;

import com.baidu.supercamera.BaseActivity;

/**
 * 全景拍摄界面
 */
public class PanoramaActivity extends BaseActivity {
}
