/*
 * Builds a vertically centred layout at runtime from resource ids passed in the starting intent,
 * with up to two images first and then up to two texts, and finishes the activity on a click of
 * the layout.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-use guide of a beauty tool: its pictures (image_id, image_id_2) and texts (text_id,
 * text_id_2); a tap closes it.
 */
public class BeautifyGuideActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		for (String key : new String[] { "image_id", "image_id_2" }) {
			// An absent extra reads as 0, so a missing id adds no view and the layout can end up
			// with any number of views from none to four.
			int id = intent.getIntExtra(key, 0);
			if (id != 0) {
				ImageView image = new ImageView(this);
				image.setImageResource(id);
				layout.addView(image);
			}
		}
		for (String key : new String[] { "text_id", "text_id_2" }) {
			int id = intent.getIntExtra(key, 0);
			if (id != 0) {
				TextView text = new TextView(this);
				text.setText(id);
				layout.addView(text);
			}
		}
		// The one listener sits on the whole layout, so a tap on any part of it ends the guide.
		layout.setOnClickListener(this);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
