/*
 * Lists the frames already downloaded, read from FrameRepository. onCreate builds the adapter
 * before any data exists, fills it through refreshFrames, then shows either the grid or the
 * no-content tips depending on whether the list is empty.
 */
package com.baidu.supercamera.frameshop;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.frameshop.data.FrameRepository;

import java.util.ArrayList;

public class PhotoFrameShopManagerActivity extends BaseActivity {
	private GridView gridView;
	private ManagerFrameAdapter adapter;
	ArrayList frames;
	private ImageButton backButton;// 返回

	final void refreshFrames() {
		ArrayList arraylist = FrameRepository.getInstance(getApplicationContext()).getDownloadedFrames();
		// A null result keeps the previous list, and the adapter is notified either way; grid and
		// tips visibility is set only in onCreate, not here.
		if (arraylist != null) {
			frames = arraylist;
			adapter.setFrames(frames);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle imagepipelinefactory) {
		super.onCreate(imagepipelinefactory);
		setContentView(R.layout.photo_frame_shop_manager_view);
		// 绑定返回监听器
		backButton = (ImageButton) findViewById(R.id.iv_frame_shop_back);
		backButton.setOnClickListener(new ManagerBackListener(this));

		gridView = (GridView) findViewById(R.id.photoframeshop_gridview);
		// frames is null until refreshFrames runs below.
		adapter = new ManagerFrameAdapter(this, this, frames);
		gridView.setAdapter(adapter);

		refreshFrames();
		if (frames == null || frames.size() == 0) {
			gridView.setVisibility(GridView.GONE);
			(findViewById(R.id.rl_photoframe_manager_no_content_tips))
					.setVisibility(RelativeLayout.VISIBLE);
		} else {
			gridView.setVisibility(GridView.VISIBLE);
			(findViewById(R.id.rl_photoframe_manager_no_content_tips))
					.setVisibility(RelativeLayout.GONE);
		}
	}
}
