/*
 * Shows the frame shop in a grid backed by a cached server list. Each onResume reloads the cached
 * shop frames from FrameRepository into the adapter. When the cache is empty or a new-data
 * preference flag is set, it starts a FrameShopLoader thread. loadShopData fetches frames, saves a
 * non-empty result, clears that flag and reports the outcome to handler as code 1, 2 or 3.
 */
package com.baidu.supercamera.frameshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.NetworkUtils;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.frameshop.data.FrameRepository;
import com.baidu.supercamera.utils.Utility;

import java.util.ArrayList;

public class PhotoFrameShopActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton backButton;// 返回
	private TextView manageButton;// 管理
	ArrayList frames;
	GridView gridView; // 美框列表的视图
	FrameShopAdapter adapter; // 美框列表的数据
	/**
	 * Constructed with the activity on the main thread, so it is bound to that looper;
	 * loadShopData posts its results here from a worker thread.
	 */
	Handler handler = new FrameShopHandler(this);

	/**
	 * 从服务器加载美框商店数据，并通过handler通知界面
	 */
	static void loadShopData(PhotoFrameShopActivity activity) {
		if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
			ArrayList list = FrameShopClient.getInstance().fetchFrames(
					activity.getApplicationContext());
			// Only a non-empty fetch replaces the cache and clears the flag; a null or empty list
			// sends code 2 and leaves both unchanged, so a later resume tries again.
			if (list != null && list.size() > 0) {
				FrameRepository.getInstance(activity.getApplicationContext())
						.saveShopFrames(list);
				// 清除有新数据的标记
				Utility.putPrefString(activity.getApplicationContext(),
						Utility.photoFrameShopCheckNewKey(), "");
				Message message = new Message();
				message.what = 1;
				message.obj = list;
				activity.handler.sendMessage(message);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} else {
			LogUtils.w("java_bing",
					"load photoframe shop data but the network is not aviable!");
			// Code 3 means no fetch was attempted because the network was unavailable.
			activity.handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_frame_shop_back:
			finish();
			break;
		case R.id.tv_frame_shop_manage:
			startActivity(new Intent(PhotoFrameShopActivity.this,
					PhotoFrameShopManagerActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定界面的控制属性Id
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_frame_shop_view);

		// 绑定管理监听器
		manageButton = (TextView) findViewById(R.id.tv_frame_shop_manage);
		manageButton.setOnClickListener(this);
		// 绑定返回监听器
		backButton = (ImageButton) findViewById(R.id.iv_frame_shop_back);
		backButton.setOnClickListener(this);

		// 设置gridView显示数据
		gridView = (GridView) findViewById(R.id.photoframeshop_gridview);
		// frames is still null here; it is first assigned in onResume, which runs after onCreate.
		adapter = new FrameShopAdapter(PhotoFrameShopActivity.this, frames);
		gridView.setAdapter(adapter);

	}

	/**
	 * activity销毁时的操作
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkUtils.release();
	}

	/**
	 * 继续当前activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		frames = FrameRepository.getInstance(getApplicationContext()).getShopFrames();
		if (frames != null) {
			adapter.setFrames(frames);
			adapter.notifyDataSetChanged();
		}
		if (frames == null || frames.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				LogUtils.w("java_bing",
						"load photoframe shop data but the network is not aviable!");
				Toast.makeText(
						getApplicationContext(),
						R.string.material_offline,
						Toast.LENGTH_SHORT).show();
			}
		}
		// 检查是否有新的美框数据的标记
		String lastModified = Utility.getPrefString(
				getApplicationContext(), Utility.photoFrameShopCheckNewKey(), "");

		// Example: with 12 cached frames and an empty flag, no thread starts; with 0 frames or a
		// non-empty flag a loader starts, and a successful load clears the flag so the next resume
		// skips it.
		if (frames == null || frames.size() == 0 || !TextUtils.isEmpty(lastModified)) {
			new Thread(new FrameShopLoader(this)).start();
		}

	}
}
