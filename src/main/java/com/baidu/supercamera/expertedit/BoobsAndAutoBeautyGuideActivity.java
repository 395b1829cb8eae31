/*
 * Shows a full-screen guide layout with one button, and that button closes the activity. On
 * creation it records through SettingUtil that the automatic tip has been shown, even if the user
 * never presses the button.
 */
package com.baidu.supercamera.expertedit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;

public class BoobsAndAutoBeautyGuideActivity extends BaseActivity implements View.OnClickListener{
	private void initListeners() {
		findViewById(R.id.boobs_guide_btn).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is stretched to fill the screen in both directions, which overrides any
		// smaller window size the theme gives.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.boobs_and_autobeauty_guide_layout);
	
		initListeners();
		SettingUtil.setAutoBoobsTipShowed(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.boobs_guide_btn:
			this.finish();
			break;
		}		
	}

}
