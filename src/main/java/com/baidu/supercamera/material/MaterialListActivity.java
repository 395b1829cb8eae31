/*
 * Lists photo-frame materials kept in a local database and refreshes them from the network. Each
 * onResume reads all items from PhotoFrameShopDbAdapter into the adapter and starts a new thread
 * running MaterialLoadTask. loadMaterials fetches from MaterialFetcher, saves a non-empty result
 * to the database and reports the outcome to the handler as a message code. finish releases the
 * adapter and, after a launch from a notification, reopens MainActivity.
 */
package com.baidu.supercamera.material;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.AppInitializer;
import com.baidu.supercamera.BaseActivity;
import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.utils.Utility;

import java.util.ArrayList;

public class MaterialListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	ListView listView;
	ArrayList materials;//material data
	MaterialListAdapter adapter;
	/**
	 * loadMaterials posts its results here, so they are handled on the handler's thread rather
	 * than the caller's.
	 */
	Handler handler = new MaterialListHandler(this);
	private boolean fromNotification;

	// 从网络拉取数据并存入数据库，结果通过handler通知界面
	static void loadMaterials(MaterialListActivity activity) {
		if (MaterialImageLoader.isNetworkAvailable(activity.getApplicationContext())) {
			ArrayList list = MaterialFetcher.getInstance().fetchMaterials(activity.getApplicationContext());
			if (list != null && list.size() > 0) {
				PhotoFrameShopDbAdapter.getInstance(activity.getApplicationContext()).saveList(list);
				// A successful fetch clears the same preference that onCreate clears.
				Utility.putPrefString(activity.getApplicationContext(), Utility.photoFrameShopCheckNewKey(), "");
				Message message = new Message();
				message.what = 1;
				activity.handler.sendMessage(message);
			} else if (activity.materials != null && activity.materials.size() != 0) {
				Message message = activity.handler.obtainMessage();
				message.what = 4;
				message.arg1 = 1;
				activity.handler.sendMessage(message);
			} else {
				activity.handler.sendEmptyMessage(3);
			}
		} else {
			LogUtils.w("java_bing", "load photoframe shop data but the network is not aviable!");
			if (activity.materials != null && activity.materials.size() != 0) {
				Message message = activity.handler.obtainMessage();
				message.what = 4;
				message.arg1 = 2;
				activity.handler.sendMessage(message);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (adapter != null) {
			adapter.release();
		}
		if (fromNotification) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.material_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.supercamera.R.layout.photoframe_shop_detail);
		backButton = (ImageButton) findViewById(R.id.material_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.material_list);
		// materials is still null at this point; onResume later supplies the items through
		// setItems.
		adapter = new MaterialListAdapter(this, materials);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		if (intent != null) {
			//用户点击通知
			if (intent.getBooleanExtra("from_notify", false)) {
				fromNotification = true;
			}
		}
		if (fromNotification) {
			AppInitializer.getInstance().setForeground(true);
		}
        Utility.putPrefString(this, Utility.photoFrameShopCheckNewKey(), "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so items saved to the database by a background load appear the
		// next time the screen resumes.
		materials = PhotoFrameShopDbAdapter.getInstance(getApplicationContext()).findAllItems();
		if (materials != null) {
			adapter.setItems(materials);
			adapter.notifyDataSetChanged();
		}
		if ((materials == null) || (materials.size() == 0)) {
			if (!MaterialImageLoader.isNetworkAvailable(this.getApplicationContext())) {
				LogUtils.w("java_bing", "load photoframe shop data but the network is not aviable!");
				// With nothing to show and no network, code 2 is sent at once rather than waiting
				// for the background thread.
				handler.sendEmptyMessage(2);
			}
		}
		new Thread(new MaterialLoadTask(this)).start();
	}
}
